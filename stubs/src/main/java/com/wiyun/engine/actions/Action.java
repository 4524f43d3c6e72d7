// Plain stand-in for WiEngine (com.wiyun.engine): an action advanced by its node each frame; the callback hears start, update and stop.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

import java.util.HashMap;

public class Action {
    public interface Callback {
        void onStart(int actionPointer);

        void onStop(int actionPointer);

        void onUpdate(int actionPointer, float t);
    }

    static final HashMap<Integer, Action> ALL = new HashMap<>();
    private static int next = 1;
    final int pointer = next++;
    private Callback callback;
    private String name;
    private int tag;
    private boolean begun;
    protected Node target;

    public Object autoRelease() {
        return this;
    }

    /**
     * Only actions given a callback enter ALL, so MoveTo.from finds no others; pointers count up
     * from 1, unlike WiEngine's native addresses.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        ALL.put(pointer, this);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void start(Node target) {
        this.target = target;
        begun = false;
    }

    public void step(float dt) {
    }

    public boolean isDone() {
        return false;
    }

    public void tick(float t) {
        if (!begun) {
            begun = true;
            if (callback != null) callback.onStart(pointer);
        }
        update(t);
        if (callback != null) callback.onUpdate(pointer, t);
    }

    public void update(float t) {
    }

    public void stop() {
        if (callback != null) callback.onStop(pointer);
    }
}
