package com.dd.cc;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
