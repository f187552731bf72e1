package com.dalviria.iqqijni.emoji.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
