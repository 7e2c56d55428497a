package com.tordetix.mzcity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
