/*
 * UMSocialService here never creates one.
 */
package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK: the error handed to UMAuthListener.onError.
 */
public class SocializeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SocializeException(String message) {
        super(message);
    }
}
