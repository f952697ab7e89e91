package com.midavio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
