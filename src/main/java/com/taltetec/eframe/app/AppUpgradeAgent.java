/*
 * Checks a server for a newer app version and, when one exists, shows a change log dialog and
 * downloads the new APK, showing progress in a status bar notification. A check posts the request
 * params to the check URL, and the params' parser must return a BaseAppUdataBean, whose version
 * code is compared with the installed one. A higher code leads to showUpdataLogDialog, whose
 * update button calls updataApp. updataApp builds the save path and starts the download, and the
 * download callbacks feed updateProcess and publisNofitify. All state is static and shared by
 * every caller: the activity is held weakly for notifications, the application context serves
 * toasts, and isAppUpdating marks work in progress.
 */
package com.taltetec.eframe.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltetec.eframe.bean.BaseAppUdataBean;
import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.listener.AppUpgradeListener;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.RequestParams;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.client.HttpCustomRequest;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.utils.AppUtils;
import com.taltetec.eframe.utils.DateUtils;
import com.taltetec.eframe.utils.FileUtils;
import com.taltetec.eframe.utils.LOG;
import com.taltetec.eframe.widget.dialog.ChangeLogDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * app升级助手
 * 
 * 
 */
public class AppUpgradeAgent {

    /**
     * apk update state: downloading, download finished (not installed yet),
     * download started, download failed
     **/
    private static final int APP_UPDATE_STATE_DOWNLOADING = 0, APP_UPDATE_STATE_DOWNLOAD = 1, APP_UPDATE_STATE_DOWNLOAD_START = 2, APP_UPDATE_STATE_DOWNLOAD_ERROR = -1;

    private static final String TAG = AppUpgradeAgent.class.getName();

    /**
     * Application context of the last caller, used for toasts and the version code lookup so they
     * do not rely on an activity that may have finished.
     */
    private static Context mAppContext;

    /**
     * Default for showing download progress in the notification bar. The four-argument updataApp
     * reads it once and passes it on as a parameter.
     */
    public static boolean isShowNotify = true;

    /**
     * When true, the "click to install" toast is skipped, and the finished notification is removed
     * as soon as the install is started.
     */
    public static boolean isAutoInstallUdate = false;

    /**
     * Set at the start of checkVersion and cleared when the check, dialog or download ends in
     * success, failure or cancel, or when an argument is rejected. The download-only updataApp
     * paths clear it but never set it.
     */
    private static boolean isAppUpdating;

    /**
     * Directory used by updataApp(Context, String, AppUpgradeListener). When it is empty or the
     * text "null", the file cache path plus the package name is used instead.
     */
    private static String saveApkPath;

    /**
     * Tells an automatic check from a manual one. Only a manual check shows the "already the
     * latest version" toast.
     */
    private static boolean isAutoUpdata;

    /**
     * Params kept for checks that pass only a URL. It is set by setcheckVersionRequestParams and
     * by each autoUpdate and checkVersion overload that takes params.
     */
    private static RequestParams mcheckVersionRequestParams;

    /**
     * Weak reference to the last caller's context, so a pending download does not keep an activity
     * alive. Notifications are posted only while it is still reachable.
     */
    private static WeakReference<Context> mContextRef;

    private AppUpgradeAgent() {

    }

    /**
     * set app is show notify msg when download apk file(default is true)
     *
     * @param isShowNotify
     */
    public static void setShowNotify(boolean isShowNotify) {
        AppUpgradeAgent.isShowNotify = isShowNotify;
    }

    /**
     * if the app is updating,return true ,otherwise return false
     *
     * @return
     */
    public static boolean isAppUpdating() {
        return isAppUpdating;
    }

    /**
     * set if it is Auto install udate(default false)
     *
     * @param isAutoUdate
     */
    public static void setAutoInstallUdate(boolean isAutoUdate) {
        AppUpgradeAgent.isAutoInstallUdate = isAutoUdate;
    }

    /**
     * set app version update checkVersionRequestParams
     *
     * @param params
     */
    public static void setcheckVersionRequestParams(RequestParams params) {

        mcheckVersionRequestParams = params;
    }

    /**
     * the directory the apk file is saved in; the apk file name
     * (apk/appName_time.apk) is appended to it
     *
     * @param filePath
     */
    public static void setApkSavePath(String filePath) {

        saveApkPath = filePath;
    }

    /**
     * 自动检查版本更新
     *
     * @param context
     * @param rp      RequestParams 必须实现解析方法 return BaseAppUdataBean obj
     * @param l
     */
    public static void autoUpdate(final Context context, RequestParams rp, final AppUpgradeListener l) {

        // The params are stored first, so later URL-only checks reuse them.
        setcheckVersionRequestParams(rp);

        if (rp == null) throw new IllegalArgumentException("RequestParams can not be null");

        if (TextUtils.isEmpty(mcheckVersionRequestParams.getUrl())) throw new IllegalArgumentException("checkUrl can not be empty ");

        // The check URL is taken from the params themselves.
        autoUpdate(context, mcheckVersionRequestParams.getUrl(), mcheckVersionRequestParams, l);
    }

    /**
     * 自动检查版本更新
     *
     * @param context
     * @param checkUrl
     * @param l
     */
    public static void autoUpdate(final Context context, String checkUrl, AppUpgradeListener l) {

        // Reuses params stored by an earlier call. The four-argument checkVersion rejects them if
        // none were stored.
        autoUpdate(context, checkUrl, mcheckVersionRequestParams, l);
    }

    /**
     * 自动检查版本更新
     *
     * @param context
     * @param checkUrl
     * @param rp       RequestParams 必须实现解析方法 return BaseAppUdataBean obj
     * @param l
     */
    public static void autoUpdate(final Context context, String checkUrl, RequestParams rp, AppUpgradeListener l) {

        // Marks the check as automatic, so an up-to-date result shows no toast.
        AppUpgradeAgent.isAutoUpdata = true;

        checkVersion(context, checkUrl, rp, l);
    }

    /**
     * 手动检查版本更新
     *
     * @param context
     * @param rp      RequestParams 必须实现解析方法 return BaseAppUdataBean obj
     * @param l
     */
    public static void checkVersion(final Context context, RequestParams rp, AppUpgradeListener l) {

        setcheckVersionRequestParams(rp);

        AppUpgradeAgent.isAutoUpdata = false;

        // The manual check posts to the URL carried by the given params.
        checkVersion(context, mcheckVersionRequestParams.getUrl(), mcheckVersionRequestParams, l);

    }

    /**
     * 手动检查版本更新
     *
     * @param context
     * @param checkUrl
     * @param l
     */
    public static void checkVersion(final Context context, String checkUrl, AppUpgradeListener l) {

        // A URL-only manual check needs params set earlier, because the params carry the parser
        // that turns the response into a BaseAppUdataBean.
        if (mcheckVersionRequestParams == null) {
            throw new IllegalArgumentException("RequestParams can not be null,please setcheckVersionRequestParams");
        }

        AppUpgradeAgent.isAutoUpdata = false;

        checkVersion(context, checkUrl, mcheckVersionRequestParams, l);
    }

    /**
     * 手动检查版本更新
     *
     * @param context
     * @param checkUrl
     * @param rp       RequestParams 必须实现解析方法 return BaseAppUdataBean obj
     * @param l
     */
    public static void checkVersion(final Context context, String checkUrl, RequestParams rp, AppUpgradeListener l) {

        // Both contexts are recorded before any validation, so they reflect this caller even when
        // an argument is rejected.
        mContextRef = new WeakReference<Context>(context);

        AppUpgradeAgent.mAppContext = context.getApplicationContext();

        // The flag is set before the argument checks, so each rejected argument clears it again
        // before throwing.
        isAppUpdating = true;

        if (rp == null) {
            isAppUpdating = false;
            throw new IllegalArgumentException("RequestParams can not be null,please configcheckVersionRequestParams");
        }

        if (TextUtils.isEmpty(checkUrl)) {
            isAppUpdating = false;
            throw new IllegalArgumentException("checkUrl can not be empty ");
        }
        if (l == null) {
            isAppUpdating = false;
            throw new IllegalArgumentException("AppUpdataListener can't null");
        }

        final AppUpgradeListener listener = l;

        HttpRequest request = new HttpRequest();

        // Posts the params to the check URL. The params' parser produces the object that onSuccess
        // receives.
        request.request(HttpCustomRequest.HttpMethod.POST, checkUrl, rp, new RequestListener<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo, Object parseResponse) {

                // A null or wrongly typed parse result clears the flag, and an
                // IllegalArgumentException is thrown from inside the callback.
                if (parseResponse == null) {
                    isAppUpdating = false;
                    throw new IllegalArgumentException(" RequestParams's parser may be not null ");
                }

                if (!(parseResponse instanceof BaseAppUdataBean)) {
                    isAppUpdating = false;
                    throw new IllegalArgumentException("please check RequestParams's parser object's parseJSON method return must be BaseAppUdataBean ,it must be extends BaseAppUdataBean ");
                }

                BaseAppUdataBean appBean = (BaseAppUdataBean) parseResponse;

                try {
                    // Example: a server code of 12 against an installed 11 opens the dialog, and
                    // the flag stays set until the dialog is resolved. A server code of 11 or
                    // lower counts as up to date and calls onSuccess with the bean.
                    if (appBean.getUpdateVersionCode() > AppUtils.getVersionCode(mAppContext)) {
                        showUpdataLogDialog(context, (BaseAppUdataBean) parseResponse, listener);
                    } else {

                        if (!AppUpgradeAgent.isAutoUpdata) {
                            Toast.makeText(AppUpgradeAgent.mAppContext, "已经是最新版！", Toast.LENGTH_SHORT).show();
                        }
                        isAppUpdating = false;
                        listener.onSuccess(appBean);
                    }
                } catch (NameNotFoundException e) {
                    // If the installed version code can't be read, the flag is cleared and the
                    // error is only logged, with no listener callback.
                    isAppUpdating = false;
                    LOG.e(AppUpgradeAgent.TAG, e.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network or parse failure clears the flag and passes the error and message to
                // the listener.
                isAppUpdating = false;
                listener.onFailure(error, msg);
            }
        });

    }

    /**
     * @param context
     * @param appBean
     * @param l
     */
    public static void showUpdataLogDialog(final Context context, final BaseAppUdataBean appBean, final AppUpgradeListener l) {
        // The first text and listener go to the dialog's negative button. "Update now" starts the
        // download, while "use old version" clears the flag and reports onCanceled.
        showUpdataLogDialog(context, appBean, l, "立刻更新", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Downloads from the bean's update URL into saveApkPath, or into the default cache
                // directory when that is unset.
                updataApp(context, appBean.getUpdateUrl(), l);

            }
        }, "使用旧版本", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isAppUpdating = false;
                l.onCanceled();
                dialog.dismiss();
            }
        });
    }

    /**
     * @param context
     * @param appBean
     * @param l
     * @param negativeButtonText     dialog left button  show content
     * @param netigatveListener      dialog left button 's click listener
     * @param positiveButtonText     dialog right button  show content
     * @param positiveButtonListener dialog right button's click listener
     */
    public static void showUpdataLogDialog(final Context context, final BaseAppUdataBean appBean, final AppUpgradeListener l, String negativeButtonText, final DialogInterface.OnClickListener netigatveListener, String positiveButtonText, final OnClickListener positiveButtonListener) {

        // The dialog needs an activity window, and the activity's isFinishing state is checked
        // below.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException(" context param is activity type");
        }

        ChangeLogDialog logDialog = new ChangeLogDialog(context, appBean);

        logDialog.setNegativeButton(negativeButtonText, netigatveListener);

        logDialog.setPositiveButton(positiveButtonText, positiveButtonListener);

        // Both buttons close the dialog; only closing it without a button (back, outside) cancels.
        logDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isAppUpdating = false;
                l.onCanceled();
            }
        });
        // A finishing activity cannot show the dialog, so each branch reports the update as
        // canceled and returns. On newer SDKs, an exception from the first isFinishing call is
        // caught and the check runs once more.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (((Activity) context).isFinishing()) {
                    isAppUpdating = false;
                    l.onCanceled();
                    return;
                }
            } catch (Exception e) {
                if (((Activity) context).isFinishing()) {
                    isAppUpdating = false;
                    l.onCanceled();
                    return;
                }
            }
        } else {
            if (((Activity) context).isFinishing()) {
                isAppUpdating = false;
                l.onCanceled();
                return;
            }
        }
        try {
            // A NameNotFoundException from showing the dialog is logged and not passed to the
            // listener.
            logDialog.show();
        } catch (NameNotFoundException e) {
            LOG.e(AppUpgradeAgent.TAG, e.getMessage());
        }
    }

    public static void updataApp(Context context, String updataUrl, AppUpgradeListener l) {
        try {

            // A NameNotFoundException while building the path is only logged, and no download
            // starts.
            updataApp(context, updataUrl, saveApkPath, l);

        } catch (NameNotFoundException e) {
            LOG.e(AppUpgradeAgent.TAG, e.getMessage());
        }
    }

    /**
     * 更新App
     *
     * @param updataUrl updata url
     * @param savePath,eg Download/softname/
     * @throws NameNotFoundException
     */
    public static void updataApp(Context context, String updataUrl, String savePath, AppUpgradeListener l) throws NameNotFoundException {

        // An unset path, or the text "null", falls back to the file cache path plus the package
        // name and a separator.
        if (TextUtils.isEmpty(savePath) || "null".equals(savePath)) {
            savePath = FileUtils.getFileCachePath(context) + AppUtils.getAppPackageName(context) + File.separator;
        }

        StringBuilder sb = new StringBuilder();

        // Nothing is inserted between the directory and "apk", so the directory must end with a
        // separator. Example: Download/softname/ with app name Foo gives
        // Download/softname/apk/Foo_<now>.apk, where <now> is DateUtils.getNowTime().
        sb.append("apk").append(File.separator).append((String) AppUtils.getAppName(context)).append("_").append(DateUtils.getNowTime()).append(".apk");

        savePath = savePath + sb.toString();

        LOG.d(AppUpgradeAgent.TAG, "update apk file save path:" + savePath);

        if (!savePath.endsWith(".apk")) {
            isAppUpdating = false;
            throw new IllegalArgumentException("check saveFile param ,must be contain .apk");
        }

        updataApp(context, updataUrl, new File(savePath), l);
    }

    /**
     * 更新App
     *
     * @param updataUrl
     * @param saveFile  demo:saveFileDir/softname/softname
     */
    public static void updataApp(final Context context, String updataUrl, final File saveFile, final AppUpgradeListener l) {

        // Passes the static flag's value at call time, so a later setShowNotify call does not
        // affect this download.
        updataApp(context, updataUrl, saveFile, l, isShowNotify);

    }

    /**
     * 更新App
     *
     * @param updataUrl
     * @param saveFile  demo:saveFileDir/softname/softname
     */
    public static void updataApp(final Context context, String updataUrl, final File saveFile, final AppUpgradeListener l, boolean isShowNotify) {

        // Recorded again because this path can be reached without a prior check, and the
        // notification code reads mContextRef.
        mContextRef = new WeakReference<Context>(context);

        AppUpgradeAgent.mAppContext = context.getApplicationContext();

        HttpRequest downloadRequest = new HttpRequest();

        // The file is written to saveFile's path, and the callbacks below report each stage to
        // updateProcess.
        downloadRequest.download(updataUrl, saveFile.toString(), new RequestListener<File>() {

            @Override
            public void onStart() {

                // Posts the initial 0% notification.
                if (isShowNotify) updateProcess(APP_UPDATE_STATE_DOWNLOAD_START, 0, 0, saveFile);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

                // Percent example: 512 of 2048 bytes gives (int)(0.25 * 100) = 25.
                LOG.d(AppUpgradeAgent.TAG, "downloading total:" + total + " current:" + current + "process percent:" + (int) ((float) current / (float) total * 100));
                // 更新通知栏提示
                if (isShowNotify) updateProcess(APP_UPDATE_STATE_DOWNLOADING, total, current, saveFile);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo, Object parseResponse) {
                // The flag clears when the download finishes, even though installation is still
                // pending.
                isAppUpdating = false;

                if (!isAutoInstallUdate) {
                    Toast.makeText(AppUpgradeAgent.mAppContext, "下载完成，点击安装！", Toast.LENGTH_SHORT).show();
                }

                // The finished notification also starts an automatic install.
                if (isShowNotify || isAutoInstallUdate) updateProcess(APP_UPDATE_STATE_DOWNLOAD, 0, 0, saveFile);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isAppUpdating = false;

                // The failure toast appears whether or not notifications are enabled.
                Toast.makeText(AppUpgradeAgent.mAppContext, "下载出错，请重试！", Toast.LENGTH_SHORT).show();
                if (isShowNotify) updateProcess(APP_UPDATE_STATE_DOWNLOAD_ERROR, 0, 0, saveFile);
            }

        });
    }

    /**
     * @param downloadState
     * @param total
     * @param current
     */
    private static void updateProcess(int downloadState, long total, long current, File filePath) {
        // Maps each known state to a notification post, and any other value is ignored.
        switch (downloadState) {
            case APP_UPDATE_STATE_DOWNLOADING:
                publisNofitify(APP_UPDATE_STATE_DOWNLOADING, total, current, filePath);
                break;
            case APP_UPDATE_STATE_DOWNLOAD:
                publisNofitify(APP_UPDATE_STATE_DOWNLOAD, total, current, filePath);
                break;
            case APP_UPDATE_STATE_DOWNLOAD_START:
                publisNofitify(APP_UPDATE_STATE_DOWNLOAD_START, total, current, filePath);
                break;
            case APP_UPDATE_STATE_DOWNLOAD_ERROR:
                publisNofitify(APP_UPDATE_STATE_DOWNLOAD_ERROR, total, current, filePath);
                break;
            default:
                break;
        }
    }

    /**
     * @param downloadState
     * @param total
     * @param current
     * @param filePath
     */
    private static void publisNofitify(int downloadState, long total, long current, File filePath) {

        // Nothing is posted once the caller's context has been collected.
        if (mContextRef.get() != null) {

            // Every state uses the same notification id, so each post replaces the previous one
            // instead of stacking.
            final int notiid = 0;

            NotificationManager notificationManager = (NotificationManager) mContextRef.get().getSystemService(android.content.Context.NOTIFICATION_SERVICE);

            Builder notificationBuilder = new Builder(mContextRef.get());

            Intent intent = AppUtils.getAppLaunchIntent(mContextRef.get());

            // Tapping the notification opens the app's launch activity by default.
            // FLAG_UPDATE_CURRENT updates the extras of an existing matching pending intent.
            PendingIntent contentintent = PendingIntent.getActivity(mContextRef.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The start state keeps these defaults. Progress updates clear them to 0 so frequent
            // posts stay silent, and the finished and failed states use only the default sound.
            notificationBuilder.setDefaults(51);

            try {
                // A failed icon lookup is only logged, and the builder is left without a small
                // icon.
                notificationBuilder.setSmallIcon(AppUtils.getAppIconResId(mContextRef.get()));
            } catch (NameNotFoundException e) {
                LOG.e(AppUpgradeAgent.TAG, e.getMessage());
            }

            switch (downloadState) {
                case APP_UPDATE_STATE_DOWNLOADING:

                    notificationBuilder.setDefaults(0);

                    try {
                        // Percent example: 300 of 1200 bytes shows "25 %".
                        notificationBuilder.setContentTitle(AppUtils.getAppName(mContextRef.get()) + "正在下载 ").setContentText("已下载：" + (int) (((float) current / (float) total) * 100) + " %").setContentIntent(contentintent);

                    } catch (NameNotFoundException e) {
                        LOG.e(AppUpgradeAgent.TAG, e.getMessage());
                    }
                    notificationManager.notify(notiid, notificationBuilder.build());

                    break;

                case APP_UPDATE_STATE_DOWNLOAD:

                    // Tapping the finished notification opens the file with the APK MIME type, so
                    // the package installer handles it. NEW_TASK is set because the intent starts
                    // outside an activity.
                    Uri uri = Uri.fromFile(filePath);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);

                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    contentintent = PendingIntent.getActivity(mContextRef.get(), 0, installIntent, 0);

                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

                    try {
                        notificationBuilder.setContentTitle(AppUtils.getAppName(mContextRef.get())).setContentText("下载完成,点击安装。").setContentIntent(contentintent);

                    } catch (NameNotFoundException e) {
                        LOG.e(AppUpgradeAgent.TAG, e.getMessage());
                    }
                    notificationManager.notify(notiid, notificationBuilder.build());

                    // With auto install on, the "click to install" notification is posted and then
                    // removed at once, since the install is launched directly.
                    if (isAutoInstallUdate) {
                        notificationManager.cancel(notiid);
                        AppUtils.installApp(filePath, mContextRef.get());
                    }

                    break;

                case APP_UPDATE_STATE_DOWNLOAD_START:

                    try {

                        // The ticker text announces the start of the download when the first
                        // notification appears.
                        notificationBuilder.setTicker(AppUtils.getAppName(AppUpgradeAgent.mAppContext) + "开始下载").setContentTitle(AppUtils.getAppName(mContextRef.get())).setContentText("已下载： 0%").setContentIntent(contentintent);

                    } catch (NameNotFoundException e) {
                        LOG.e(AppUpgradeAgent.TAG, e.getMessage());
                    }
                    notificationManager.notify(notiid, notificationBuilder.build());

                    break;

                case APP_UPDATE_STATE_DOWNLOAD_ERROR:

                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

                    try {
                        notificationBuilder.setContentTitle(AppUtils.getAppName(mContextRef.get())).setContentText("下载失败").setContentIntent(contentintent);

                    } catch (NameNotFoundException e) {
                        LOG.e(AppUpgradeAgent.TAG, e.getMessage());
                    }
                    // The earlier notification is removed first, so the failure is posted as a new
                    // notification rather than updated in place.
                    notificationManager.cancel(notiid);

                    notificationManager.notify(notiid, notificationBuilder.build());

                    break;

                default:
                    break;
            }

        }

    }

}
