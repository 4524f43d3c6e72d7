// Plain stand-in for WiEngine (com.wiyun.engine): moves its node linearly from a start point to an end point.
package com.wiyun.engine.actions;

public class MoveTo extends IntervalAction {
    protected float startX, startY, endX, endY;

    public static MoveTo make(float duration, float startX, float startY, float endX, float endY) {
        return new MoveTo().set(duration, startX, startY, endX, endY);
    }

    MoveTo set(float duration, float startX, float startY, float endX, float endY) {
        this.duration = duration;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        return this;
    }

    /**
     * Gives null unless setCallback registered this pointer, unlike WiEngine, which wraps any
     * native action.
     */
    public static MoveTo from(int pointer) {
        return (MoveTo) ALL.get(pointer);
    }

    public static MoveTo from_2(int pointer) {
        return from(pointer);
    }

    @Override
    public void update(float t) {
        target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
    }
}
