/*
 * Robolectric tests of AppUpgradeAgent against CityServer. A check whose reply carries the same
 * version gives a toast and no dialog. A newer version opens a dialog whose negative button
 * downloads the APK, and updataApp downloads an APK straight to a given file. Each test waits on
 * the listener's collected results, a toast or the agent's updating flag, then compares downloaded
 * bytes with the served file. Tests that swap the served version record rely on the @After step to
 * restore it.
 */
package com.taltetec.eframe.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetec.eframe.bean.BaseAppUdataBean;
import com.taltetec.eframe.listener.AppUpgradeListener;
import com.taltetec.eframe.net.http.RequestParams;
import com.taltetec.eframe.parse.BaseParser;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cityservice.CityServer;
import cityservice.Content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The framework's upgrade agent, as a caller points it at the city service's upgrade call. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeAgentTest extends AppTestSupport {
    /**
     * Captured when the test instance is made, before any test swaps Content.version, so
     * restoreVersion can put the original back.
     */
    private final JSONObject published = Content.version;

    /** A caller's version bean, filled from the service's reply by the caller's parser. */
    public static class AppBean extends BaseAppUdataBean {
        /**
         * Getters over the BaseAppUdataBean fields that the parser below fills through its
         * setters. getUpdateTime reads the field udateTime.
         */
        public int getUpdateVersionCode() {
            return updateVersionCode;
        }

        public String getUpdateVersionName() {
            return updateVersionName;
        }

        public String[] getUpdateLog() {
            return updateLog;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public String getUpdateTime() {
            return udateTime;
        }

        public String getUpdateFileName() {
            return updateFileName;
        }
    }

    private static RequestParams params() {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/upgrade");
        params.setParser(new BaseParser() {
            public Object parseXml(String resString) {
                return null;
            }

            public Object parseJSON(String resString) {
                // Reads the reply's data object and maps versionCode, versionName, apkUrl and
                // appRemark onto the bean. The remark is split on newlines, giving one log line
                // each. A reply without data or appRemark throws NullPointerException.
                JSONObject data = JSON.parseObject(resString).getJSONObject("data");
                AppBean bean = new AppBean();
                bean.setUpdateVersionCode(data.getIntValue("versionCode"));
                bean.setUpdateVersionName(data.getString("versionName"));
                bean.setUpdateUrl(data.getString("apkUrl"));
                bean.setUpdateLog(data.getString("appRemark").split("\n"));
                return bean;
            }
        });
        return params;
    }

    /**
     * Successes add the parsed response and failures add the exception, so a test can wait for the
     * list to become non-empty and then inspect its first entry.
     */
    private final List<Object> results = new ArrayList<>();
    private final AppUpgradeListener listener = new AppUpgradeListener() {
        public void onSuccess(Object clientResponse) {
            results.add(clientResponse);
        }

        public void onFailure(Exception error, String content) {
            results.add(error);
        }
    };

    @After
    public void restoreVersion() {
        Content.version = published;
    }

    @Test
    public void sameVersionReportsNoUpdate() {
        AppUpgradeAgent.checkVersion(Robolectric.buildActivity(Activity.class).setup().get(), params(), listener);
        waitUntil(() -> !results.isEmpty());
        // The published record has versionCode 1. The bean reaching onSuccess carries that value,
        // the up-to-date toast shows, and no dialog opens.
        assertEquals(1, ((AppBean) results.get(0)).getUpdateVersionCode());
        assertEquals("已经是最新版！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionShowsTheChangeLogAndUpdateDownloadsTheApk() throws Exception {
        // The test changes a clone, so the published object itself stays untouched for
        // restoreVersion.
        JSONObject newer = (JSONObject) published.clone();
        newer.put("versionCode", 2);
        newer.put("versionName", "2.0");
        Content.version = newer;
        File dir = Files.createTempDirectory("apk").toFile();
        // The path given ends with a separator. The download lands in an apk folder under it,
        // which the test lists below.
        AppUpgradeAgent.setApkSavePath(dir + File.separator);
        AppUpgradeAgent.checkVersion(Robolectric.buildActivity(Activity.class).setup().get(), params(), listener);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());

        // Pressing the negative button starts the download. isAppUpdating turning false marks its
        // end, after which exactly one file must be in the folder.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        File apkDir = new File(dir, "apk");
        waitUntil(() -> !AppUpgradeAgent.isAppUpdating());
        File[] apks = apkDir.listFiles();
        assertEquals(1, apks.length);
        assertArrayEquals(Files.readAllBytes(new File(CityServer.HOME, "files/apk/cityinspect.apk").toPath()),
                Files.readAllBytes(apks[0].toPath()));
    }

    @Test
    public void updateWithoutACheckDownloadsTheApk() throws Exception {
        File apk = new File(Files.createTempDirectory("apk").toFile(), "cityinspect.apk");
        AppUpgradeAgent.updataApp(Robolectric.buildActivity(Activity.class).setup().get(),
                CityServer.url("apk/cityinspect.apk"), apk, listener);
        // The completion toast text marks the end of the download before its bytes are compared.
        waitUntil(() -> "下载完成，点击安装！".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(new File(CityServer.HOME, "files/apk/cityinspect.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }
}
