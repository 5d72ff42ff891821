package com.taltetec.gov.cityinspect.jn;

import android.os.Build;
import android.os.Looper;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.RequestParams;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

import org.junit.BeforeClass;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cityservice.CityServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the city-service stand-in, started once, and a wait that runs the main looper
 * while the app's HTTP calls go to it and come back.
 */
public abstract class AppTestSupport {
    protected static CityServer server;

    @BeforeClass
    public static void startServer() {
        server = CityServer.start();
    }

    /** Runs the main looper until the condition holds; the app's replies arrive from other threads. */
    public static void waitUntil(BooleanSupplier done) {
        // Each wait gives up after 15 seconds with an AssertionError, so a reply that never comes
        // fails the test rather than hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Replies are posted to the main looper from other threads, so it has to be run for a
            // condition that depends on them to change.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last run handles whatever the change that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one of the app's requests as its screens do and waits for the parsed reply. */
    @SuppressWarnings("unchecked")
    public static <T> ResultData<T> call(RequestParams params) {
        final AtomicReference<Object> reply = new AtomicReference<>();
        new HttpRequest().request(params, new RequestListener<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo, Object obj) {
                // An empty reply is stored as "" because null here means nothing came yet; the
                // check below then fails it.
                reply.set(obj == null ? "" : obj);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is stored too, so the wait ends and the assertion message shows the
                // error.
                reply.set(error);
            }
        });
        waitUntil(() -> reply.get() != null);
        if (!(reply.get() instanceof ResultData)) {
            throw new AssertionError("no reply: " + reply.get());
        }
        return (ResultData<T>) reply.get();
    }

    /** Registers a new user with the code the server sent, and keeps the session as the register screen does. */
    public static LoginBean signIn(String phone, String name) {
        // The server only knows a code for this phone after this request, and lastCode reads that
        // code back.
        call(HttpCustomParam.getRegCodeParam(phone));
        ResultData<LoginBean> reg = call(HttpCustomParam.getRegParam(phone, server.users.lastCode(phone),
                Build.SERIAL, name));
        // The user and the token are both stored, so later calls and screens see a signed-in
        // session.
        SharedPreUtils.getInstance().setUserMsg(reg.getData());
        SharedPreUtils.getInstance().setToken(reg.getData().getToken());
        return reg.getData();
    }
}
