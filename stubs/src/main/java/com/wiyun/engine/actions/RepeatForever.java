// Plain stand-in for WiEngine (com.wiyun.engine): restarts its inner action whenever it ends; never done.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RepeatForever extends Action {
    private IntervalAction inner;

    public static RepeatForever make(IntervalAction inner) {
        RepeatForever r = new RepeatForever();
        r.inner = inner;
        return r;
    }

    @Override
    public void start(Node target) {
        super.start(target);
        inner.start(target);
    }

    @Override
    public void step(float dt) {
        inner.step(dt);
        if (inner.isDone()) {
            inner.stop();
            inner.start(target);
        }
    }
}
