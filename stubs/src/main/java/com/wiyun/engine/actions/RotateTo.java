// Plain stand-in for WiEngine (com.wiyun.engine): turns its node from one angle to another.
package com.wiyun.engine.actions;

public class RotateTo extends IntervalAction {
    private float from, to;

    public static RotateTo make(float duration, float from, float to) {
        RotateTo r = new RotateTo();
        r.duration = duration;
        r.from = from;
        r.to = to;
        return r;
    }

    @Override
    public void update(float t) {
        target.setRotation(from + (to - from) * t);
    }
}
