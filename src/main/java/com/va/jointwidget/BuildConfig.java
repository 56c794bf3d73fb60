package com.va.jointwidget;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
