// Plain stand-in for WiEngine (com.wiyun.engine): a button the size of its normal state; a release on it calls its selector.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
    TargetSelector selector;

    public static Button make(int normalResId, int selectedResId, Node target, String selector) {
        return make(Sprite.make(normalResId), null, null, null, new TargetSelector(target, selector, null));
    }

    public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
        Button b = new Button();
        b.setContentSize(normal.getWidth(), normal.getHeight());
        b.selector = selector;
        return b;
    }

    public void setClickScale(float scale) {
    }
}
