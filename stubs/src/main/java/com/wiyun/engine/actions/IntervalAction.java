// Plain stand-in for WiEngine (com.wiyun.engine): an action with a duration; its first frame starts it at t=0.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class IntervalAction extends Action {
    protected float duration;
    private float elapsed;
    private boolean first;

    public float getDuration() {
        return duration;
    }

    @Override
    public void start(Node target) {
        super.start(target);
        elapsed = 0;
        first = true;
    }

    @Override
    public void step(float dt) {
        if (first) first = false;
        else elapsed += dt;
        tick(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    @Override
    public boolean isDone() {
        return !first && elapsed >= duration;
    }
}
