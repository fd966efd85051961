package com.AltaLix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
