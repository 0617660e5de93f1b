/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.dd.cc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dd.cc.permission.JPUSH_MESSAGE";
    }
}
