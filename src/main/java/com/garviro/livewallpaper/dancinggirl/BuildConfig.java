package com.garviro.livewallpaper.dancinggirl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    // base address of the apps server
    public final static String APPS_SERVER = System.getProperty("apps.server", "http://203.0.113.10");
}
