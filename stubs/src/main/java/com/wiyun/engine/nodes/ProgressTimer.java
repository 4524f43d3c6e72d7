// Plain stand-in for WiEngine (com.wiyun.engine): a progress bar over a sprite that keeps its percentage (not drawn).
package com.wiyun.engine.nodes;

public class ProgressTimer extends Node {
    private int style;
    private float percentage;

    public static ProgressTimer make(Sprite sprite) {
        ProgressTimer p = new ProgressTimer();
        p.setContentSize(sprite.getWidth(), sprite.getHeight());
        return p;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public float getPercentage() {
        return percentage;
    }
}
