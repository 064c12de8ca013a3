package com.lanvezo.XFHactivity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
