package com.quatabex.grow;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
