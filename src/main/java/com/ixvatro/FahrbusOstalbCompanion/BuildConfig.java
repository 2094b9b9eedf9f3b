package com.ixvatro.FahrbusOstalbCompanion;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
