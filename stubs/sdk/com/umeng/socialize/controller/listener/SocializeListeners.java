/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * The listeners through which the service answers. Status codes are HTTP-like: 200 means done.
 */
public class SocializeListeners {

    private SocializeListeners() {
    }

    /** Answers a share. */
    public interface SnsPostListener {

        void onStart();

        void onComplete(SHARE_MEDIA platform, int stateCode, SocializeEntity entity);
    }

    /** Answers a client request such as deleting an authorization. */
    public interface SocializeClientListener {

        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }

    /** Answers an authorization. */
    public interface UMAuthListener {

        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** Answers a request for the signed-in user's platform data. */
    public interface UMDataListener {

        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }
}
