// Plain stand-in for WiEngine (com.wiyun.engine): a plain View; its size stands for the GL surface, touches and keys go to the Director.
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Director;

public class WYGLSurfaceView extends View {
    public WYGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        Director.getInstance().attach(context);
        requestFocus();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Director.getInstance().surfaceChanged(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Director.getInstance().touch(event);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return Director.getInstance().key(event) || keyCode == KeyEvent.KEYCODE_BACK && Director.getInstance().getRunningScene() != null
                || super.onKeyDown(keyCode, event);
    }
}
