// Plain stand-in for WiEngine (com.wiyun.engine): MoveTo plus parabolic hops of the given height; ends at the end point.
package com.wiyun.engine.actions;

public class JumpTo extends MoveTo {
    private float height;
    private int jumps;

    public static JumpTo make(float duration, float startX, float startY, float endX, float endY, float height, int jumps) {
        JumpTo j = new JumpTo();
        j.set(duration, startX, startY, endX, endY);
        j.height = height;
        j.jumps = jumps;
        return j;
    }

    @Override
    public void update(float t) {
        float f = (t * jumps) % 1f;
        target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t + height * 4 * f * (1 - f));
    }
}
