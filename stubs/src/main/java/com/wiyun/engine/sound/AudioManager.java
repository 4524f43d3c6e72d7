// Plain stand-in for WiEngine (com.wiyun.engine) sound: plays nothing, keeps the state asked of it.
package com.wiyun.engine.sound;

public class AudioManager {
    private static float backgroundVolume = 1f, effectVolume = 1f;
    private static int backgroundMusic, lastEffect;

    public static void preloadEffect(int resId, int format) {
    }

    public static void preloadBackgroundMusic(int resId, int format) {
    }

    /**
     * The format and loops arguments are ignored here, while WiEngine's AudioManager uses them to
     * decode and repeat the track.
     */
    public static void playBackgroundMusic(int resId, int format, int loops) {
        backgroundMusic = resId;
    }

    public static void playEffect(int resId) {
        lastEffect = resId;
    }

    public static void setBackgroundVolume(float volume) {
        backgroundVolume = volume;
    }

    public static void setEffectVolume(float volume) {
        effectVolume = volume;
    }

    public static float getBackgroundVolume() {
        return backgroundVolume;
    }

    public static int getBackgroundMusic() {
        return backgroundMusic;
    }
}
