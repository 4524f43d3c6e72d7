// Plain stand-in for WiEngine (com.wiyun.engine): a text label that keeps its text (not drawn).
package com.wiyun.engine.nodes;

public class Label extends Node {
    private String text;

    public static Label make(String text) {
        return make(text, 17);
    }

    public static Label make(String text, float fontSize) {
        Label l = new Label();
        l.text = text;
        return l;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
