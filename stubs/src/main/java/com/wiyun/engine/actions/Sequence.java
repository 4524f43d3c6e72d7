// Plain stand-in for WiEngine (com.wiyun.engine): runs two actions in turn; each one's stop is heard when it ends.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
    private IntervalAction first, second;
    private boolean onSecond;

    public static Sequence make(IntervalAction first, IntervalAction second) {
        Sequence s = new Sequence();
        s.first = first;
        s.second = second;
        s.duration = first.getDuration() + second.getDuration();
        return s;
    }

    @Override
    public void start(Node target) {
        super.start(target);
        onSecond = false;
        first.start(target);
    }

    @Override
    public void update(float t) {
        float split = duration <= 0 ? 1 : first.getDuration() / duration;
        if (!onSecond && t < split) {
            first.tick(t / split);
            return;
        }
        if (!onSecond) {
            first.tick(1);
            onSecond = true;
            first.stop();
            second.start(target);
        }
        second.tick(split >= 1 ? 1 : (t - split) / (1 - split));
    }

    @Override
    public void stop() {
        if (!onSecond) update(1);
        second.stop();
        super.stop();
    }
}
