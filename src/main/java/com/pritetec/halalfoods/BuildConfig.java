package com.pritetec.halalfoods;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
