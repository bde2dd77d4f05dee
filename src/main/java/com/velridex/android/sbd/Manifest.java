/*
 * Holds the name of the app's custom JPUSH_MESSAGE permission as a constant.
 */
package com.velridex.android.sbd;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.velridex.android.sbd.permission.JPUSH_MESSAGE";
    }
}
