// Plain stand-in for WiEngine (com.wiyun.engine): a scene-graph node (z-ordered children, position, anchor, size, actions, per-frame selectors); draws nothing.
package com.wiyun.engine.nodes;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Node {
    static final HashMap<Integer, Node> ALL = new HashMap<>();
    private static int next = 1;
    private final int pointer = next++;
    private final ArrayList<Node> children = new ArrayList<>();
    private final ArrayList<Action> actions = new ArrayList<>();
    private final ArrayList<TargetSelector> selectors = new ArrayList<>();
    private Node parent;
    private int z;
    private float x, y, anchorX = 0.5f, anchorY = 0.5f, width, height, scale = 1, rotation;
    private boolean visible = true;
    private String name;
    boolean relativeAnchor = true;

    public Object autoRelease() {
        return this;
    }

    public void addChild(Node child) {
        addChild(child, 0);
    }

    public void addChild(Node child, int z) {
        if (child.parent != null) child.parent.children.remove(child);
        child.parent = this;
        child.z = z;
        insert(child);
    }

    private void insert(Node child) {
        int i = children.size();
        while (i > 0 && children.get(i - 1).z > child.z) i--;
        children.add(i, child);
    }

    public void removeChild(Node child, boolean cleanup) {
        if (child == null || !children.remove(child)) return;
        child.parent = null;
        if (cleanup) child.cleanup();
    }

    private void cleanup() {
        actions.clear();
        selectors.clear();
        for (Node c : children) c.cleanup();
    }

    public Node getParent() {
        return parent;
    }

    public List<Node> getChildren() {
        return new ArrayList<>(children);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setPosition(WYPoint p) {
        setPosition(p.x, p.y);
    }

    public float getPositionX() {
        return x;
    }

    public float getPositionY() {
        return y;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public void setContentSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setZOrder(int z) {
        this.z = z;
        if (parent != null) {
            parent.children.remove(this);
            parent.insert(this);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Also registers the node so Sprite.from finds this very object; the value is a counter, not a
     * native address as WiEngine returns.
     */
    public int getPointer() {
        ALL.put(pointer, this);
        return pointer;
    }

    public WYRect getBoundingBoxRelativeToParent() {
        return WYRect.make(originX(), originY(), width * scale, height * scale);
    }

    public void runAction(Action action) {
        action.start(this);
        actions.add(action);
    }

    public void schedule(TargetSelector selector) {
        selectors.add(selector);
    }

    private float originX() {
        return x - (relativeAnchor ? anchorX * width * scale : 0);
    }

    private float originY() {
        return y - (relativeAnchor ? anchorY * height * scale : 0);
    }

    /**
     * Hit tests here add up parent origins only, so parent scale and any rotation are ignored,
     * whereas WiEngine maps points through the full node transform.
     */
    boolean hit(WYPoint p) {
        float ox = originX(), oy = originY();
        for (Node n = parent; n != null; n = n.parent) {
            ox += n.originX();
            oy += n.originY();
        }
        return WYRect.make(ox, oy, width * scale, height * scale).containsPoint(p);
    }

    boolean shown() {
        for (Node n = this; n != null; n = n.parent) if (!n.visible) return false;
        return true;
    }

    Node root() {
        Node n = this;
        while (n.parent != null) n = n.parent;
        return n;
    }

    void collect(List<Node> out, boolean frontFirst) {
        if (!frontFirst) {
            out.add(this);
            for (Node c : children) c.collect(out, false);
        } else if (visible) {
            for (int i = children.size() - 1; i >= 0; i--) children.get(i).collect(out, true);
            out.add(this);
        }
    }

    void step(float dt) {
        for (Action a : new ArrayList<>(actions)) {
            if (!actions.contains(a)) continue;
            a.step(dt);
            if (a.isDone() && actions.remove(a)) a.stop();
        }
        for (TargetSelector s : new ArrayList<>(selectors)) if (selectors.contains(s)) s.invoke(dt);
    }
}
