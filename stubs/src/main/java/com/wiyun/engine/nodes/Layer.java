// Plain stand-in for WiEngine (com.wiyun.engine): a layer; positioned by its origin, gets touches when enabled and keys always.
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class Layer extends Node {
    boolean touchEnabled;

    public Layer() {
        relativeAnchor = false;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean wyTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean wyTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean wyTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean wyKeyDown(KeyEvent event) {
        return false;
    }
}
