/*
 * Declares two permission name strings as constants, grouped in a nested class so code can
 * reference them.
 */
package com.lanvezo.XFHactivity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lanvezo.XFHactivity.permission.JPUSH_MESSAGE";
        public static final String XFHactivity="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.sqt.XFHactivity";
    }
}
