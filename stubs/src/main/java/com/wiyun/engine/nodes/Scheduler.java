// Plain stand-in for WiEngine (com.wiyun.engine): global timers, advanced by the Director's frames, not tied to any scene.
package com.wiyun.engine.nodes;

import java.util.ArrayList;

public class Scheduler {
    private static Scheduler instance;
    final ArrayList<Timer> timers = new ArrayList<>();

    public static Scheduler getInstance() {
        if (instance == null) instance = new Scheduler();
        return instance;
    }

    public void schedule(Timer timer) {
        if (!timers.contains(timer)) timers.add(timer);
    }

    public void unschedule(Timer timer) {
        timers.remove(timer);
    }

    void step(float dt) {
        for (Timer t : new ArrayList<>(timers)) if (timers.contains(t)) t.step(dt);
    }
}
