// Plain stand-in for WiEngine (com.wiyun.engine): a label drawn from a glyph atlas; keeps its text (not drawn).
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class AtlasLabel extends Node {
    private String text;

    public static AtlasLabel make(String text, Texture2D texture, CharMap map) {
        AtlasLabel l = new AtlasLabel();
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
