// Plain stand-in for WiEngine (com.wiyun.engine): calls its selector every interval seconds once scheduled.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Timer {
    private final TargetSelector selector;
    private final float interval;
    private float elapsed;

    public Timer(TargetSelector selector, float interval) {
        this.selector = selector;
        this.interval = interval;
    }

    public Object autoRelease() {
        return this;
    }

    void step(float dt) {
        elapsed += dt;
        if (elapsed >= interval) {
            elapsed -= interval;
            selector.invoke(interval);
        }
    }
}
