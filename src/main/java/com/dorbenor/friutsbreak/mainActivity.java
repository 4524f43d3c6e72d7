/*
 * Android entry activity that hosts the engine's GL surface view. It loads the native engine
 * libraries, sets up a full-screen window and the ad and analytics SDKs, and registers itself as
 * the Director's lifecycle listener. The menu scene starts from onSurfaceChanged rather than
 * onCreate, and only once. Pause mutes all audio and pauses the Director; resume restores volumes
 * from the ShuiGuobreakSound preference with the same rule the scenes' sound toggles use, then
 * resumes the Director.
 */
package com.dorbenor.friutsbreak;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.telvano.utils.CoreService;
import com.telvano.utils.SDK;
import com.umeng.analytics.MobclickAgent;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Director.IDirectorLifecycleListener;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.utils.PrefUtil;

public class mainActivity extends Activity implements IDirectorLifecycleListener {
    private WYGLSurfaceView glSurfaceView;

    private boolean sceneStarted;

    static {
        // Runs once when the class loads, before onCreate, so the engine's native code is present
        // before any engine object is built.
        System.loadLibrary("wiskia");
        System.loadLibrary("xml2");
        System.loadLibrary("wiengine");
        System.loadLibrary("wiengine_binding");
        System.loadLibrary("wisound");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title request comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e("Touch", "onCreate");
        glSurfaceView = new WYGLSurfaceView(this);
        setContentView(glSurfaceView);
        SDK.onCreate(this);
        SDK.adRequest(this, CoreService.CENTER_BOTTOM);
        SDK.showFullScreen(this);
        SDK.init(this);
        // Hardware volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

        Director.getInstance().addLifecycleListener(this);
        Director.getInstance().setDisplayFPS(false);

        Director.getInstance().setScaleMode(1);
        // Scenes are laid out against an 800 by 480 base size under scale mode 1.
        Director.getInstance().setBaseSize(800, 480);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Director.getInstance().end();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Both volumes go to 0 while the activity is in the background; onResume sets them again
        // from the stored preference, not from values saved here.
        AudioManager.setBackgroundVolume(0f);
        AudioManager.setEffectVolume(0f);
        Director.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (PrefUtil.getIntPref("ShuiGuobreakSound", 0) <= 0) {
            AudioManager.setBackgroundVolume(1f);
            AudioManager.setEffectVolume(1f);
        } else {
            AudioManager.setBackgroundVolume(0f);
            AudioManager.setEffectVolume(1f);

        }
        Director.getInstance().resume();
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        boolean isLandscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        // sceneStarted lets the menu start at most once, and a surface whose shape does not match
        // the requested orientation is skipped; for example, with landscape requested, a 480 by
        // 800 report is ignored and a later 800 by 480 one starts the scene.
        if (sceneStarted == false) {
            if ((isLandscape && width >= height) || (isLandscape == false && height >= width)) {
                sceneStarted = true;
                myMenuScene scene = new myMenuScene();
                Director.getInstance().runWithScene(scene);
            }
        }
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public void onDirectorScreenCaptured(String fileName) {
    }

    @Override
    public void onDirectorEnded() {
    }

    @Override
    public void onDirectorPaused() {
    }

    @Override
    public void onDirectorResumed() {
    }


}
