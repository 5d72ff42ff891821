/*
 * Robolectric tests for HttpRequest, driven by request params that HttpCustomParam builds. They
 * cover a form POST for registration, a multipart complaint with one image part and one audio
 * part, and two failure cases. Every request goes through send, which records whatever reaches the
 * listener. If a callback ran off the main thread, send returns a marker string instead, so the
 * caller's cast or instanceof check fails. Server-side results are read back from the test
 * server's users and cases, and uploaded bytes are read from CityServer.UPLOADS.
 */
package com.taltetec.gov.cityinspect.jn.net;

import android.os.Looper;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.RequestParams;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.CommitBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.UploadBean;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cityservice.CityServer;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The framework's HTTP client as the screens use it: HttpCustomParam's requests reach the city service with
 * their fields and parts, and what the parser makes comes back to the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest extends AppTestSupport {

    /** Sends params as the screens do; returns what reached onSuccess or onFailure, on the main thread only. */
    private static Object send(RequestParams params) {
        // An AtomicReference is used because the callback and the waiting test may run on
        // different threads.
        final AtomicReference<Object> reply = new AtomicReference<>();
        final Thread main = Looper.getMainLooper().getThread();
        new HttpRequest().request(params, new RequestListener<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo, Object obj) {
                // On success, a null object set on the main thread leaves reply null, so the wait
                // does not end on it.
                reply.set(Thread.currentThread() == main ? obj : "onSuccess off the main thread");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                reply.set(Thread.currentThread() == main ? error : "onFailure off the main thread");
            }
        });
        // Either callback on any thread sets a non-null value, so the wait ends on whichever one
        // arrives, except for the null success case.
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void postBodyParametersReachServerAndResultDataComesBack() {
        String phone = phone();
        ResultData<?> code = (ResultData<?>) send(HttpCustomParam.getRegCodeParam(phone));
        // A status of 0 means the code request was accepted.
        assertEquals(0, code.getStatus());
        // The code is read back from the server's records, because no SMS is sent in tests.
        String sent = server.users.lastCode(phone);
        assertNotNull(sent);

        // Registering with the code that was sent must return a LoginBean with a token and store
        // the given name.
        ResultData<?> reg = (ResultData<?>) send(HttpCustomParam.getRegParam(phone, sent, "device-1", "王小明"));
        assertEquals(0, reg.getStatus());
        assertNotNull(((LoginBean) reg.getData()).getToken());
        assertEquals("王小明", server.users.byPhone(phone).username);
    }

    @Test
    public void multipartUploadCarriesFieldsAndFiles() throws Exception {
        String phone = phone();
        signIn(phone, "李四");
        File image = File.createTempFile("photo", ".jpg");
        File audio = File.createTempFile("voice", ".amr");
        // The contents only need to be exact, not real media, because they are compared byte for
        // byte after the upload.
        Files.write(image.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, 4});
        Files.write(audio.toPath(), "#!AMR\n voice".getBytes("UTF-8"));
        // The test expects the first UploadBean argument to choose the part kind: the 2 file must
        // land under images and the 3 file under audios.
        List<UploadBean> files = Arrays.asList(new UploadBean(2, image.getPath()), new UploadBean(3, audio.getPath()));

        ResultData<?> reply = (ResultData<?>) send(HttpCustomParam.getComplaintCommit("路灯不亮", "和平路12号",
                "117.02", "36.67", files));
        assertEquals(0, reply.getStatus());
        assertTrue(reply.getData() instanceof CommitBean);

        Map<String, Object> c = server.cases.all().get(0);
        assertEquals(phone, c.get("telphone"));
        assertEquals("路灯不亮", c.get("caseDesc"));
        assertEquals("和平路12号", c.get("addressDesc"));
        assertEquals("117.02", c.get("geoX"));
        assertEquals("36.67", c.get("geoY"));
        // Each list holds URLs that uploaded() turns into files in UPLOADS.
        List<?> images = (List<?>) c.get("images");
        List<?> audios = (List<?>) c.get("audios");
        assertEquals(1, images.size());
        assertEquals(1, audios.size());
        assertArrayEquals(Files.readAllBytes(image.toPath()), uploaded(images.get(0)));
        assertArrayEquals(Files.readAllBytes(audio.toPath()), uploaded(audios.get(0)));
    }

    private static byte[] uploaded(Object url) throws Exception {
        // Takes everything after the last '/'. A URL without '/' gives the whole string.
        String name = url.toString().substring(url.toString().lastIndexOf('/') + 1);
        return Files.readAllBytes(new File(CityServer.UPLOADS, name).toPath());
    }

    @Test
    public void transportFailureAndErrorStatusReachOnFailure() {
        RequestParams refused = HttpCustomParam.getTopicList();
        // Port 1 on the host gives a transport failure, with no response from the server.
        refused.setUrl("http://cityservice.example:1/publicservice/app/topic/list");
        assertTrue(send(refused) instanceof HttpException);

        RequestParams missing = HttpCustomParam.getTopicList();
        // A path the server does not serve gives an error status, which must also reach onFailure
        // and not onSuccess.
        missing.setUrl("http://cityservice.example/no/such/page");
        assertTrue(send(missing) instanceof HttpException);
    }
}
