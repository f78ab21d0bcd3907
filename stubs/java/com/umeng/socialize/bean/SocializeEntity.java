/*
 * Holds only the descriptor.
 */
package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK: names the UMSocialService (its descriptor) that a share was
 * posted through.
 */
public class SocializeEntity {
    private final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }

    public String getDescriptor() {
        return mDescriptor;
    }
}
