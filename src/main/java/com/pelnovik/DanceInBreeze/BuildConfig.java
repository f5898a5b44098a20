package com.pelnovik.DanceInBreeze;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
