// Plain stand-in for WiEngine (com.wiyun.engine): bounce-in easing of its inner action's time.
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;

public class EaseBounceIn extends IntervalAction {
    private IntervalAction inner;

    public static EaseBounceIn make(IntervalAction inner) {
        EaseBounceIn e = new EaseBounceIn();
        e.inner = inner;
        e.duration = inner.getDuration();
        return e;
    }

    @Override
    public void start(Node target) {
        super.start(target);
        inner.start(target);
    }

    @Override
    public void update(float t) {
        inner.tick(t <= 0 || t >= 1 ? t : 1 - bounceOut(1 - t));
    }

    @Override
    public void stop() {
        inner.stop();
        super.stop();
    }

    private static float bounceOut(float t) {
        if (t < 1 / 2.75f) return 7.5625f * t * t;
        if (t < 2 / 2.75f) return 7.5625f * (t -= 1.5f / 2.75f) * t + 0.75f;
        if (t < 2.5f / 2.75f) return 7.5625f * (t -= 2.25f / 2.75f) * t + 0.9375f;
        return 7.5625f * (t -= 2.625f / 2.75f) * t + 0.984375f;
    }
}
