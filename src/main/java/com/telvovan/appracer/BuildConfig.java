package com.telvovan.appracer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
