/*
 * Live wallpaper service that answers each engine request with a BreakWallpaperEngine built around
 * this service. Screen width and height are static, so every instance and engine shares one pair,
 * set and read through the static accessors; both stay 0 until a setter runs.
 */
package com.dorbenor.friutsbreak;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;

import unnamed.BreakWallpaperEngine;

public class breakGameLiveWallpaper extends WallpaperService {
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Handler() binds to the Looper of the thread that constructs the service, and
     * getWallpaperHandler hands it out for a given service instance.
     */
    private final Handler handler = new Handler();


    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int sw) {
        breakGameLiveWallpaper.screenWidth = sw;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int sh) {
        breakGameLiveWallpaper.screenHeight = sh;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new BreakWallpaperEngine(this);
    }

    public static Handler getWallpaperHandler(breakGameLiveWallpaper wallpaper) {
        return wallpaper.handler;
    }


}
