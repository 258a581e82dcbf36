package com.garviro.livewallpaper.dancinggirl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
