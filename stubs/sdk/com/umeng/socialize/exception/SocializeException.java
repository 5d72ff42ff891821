/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.exception;

/**
 * Why a sign-in or request did not succeed.
 */
public class SocializeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SocializeException(String message) {
        super(message);
    }
}
