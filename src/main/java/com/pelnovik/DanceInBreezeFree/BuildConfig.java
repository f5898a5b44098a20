package com.pelnovik.DanceInBreezeFree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
