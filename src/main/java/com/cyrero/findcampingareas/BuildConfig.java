package com.cyrero.findcampingareas;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
