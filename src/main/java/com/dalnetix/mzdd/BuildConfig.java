package com.dalnetix.mzdd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
