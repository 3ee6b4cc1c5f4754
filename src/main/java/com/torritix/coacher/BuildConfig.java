package com.torritix.coacher;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
