// Plain stand-in for WiEngine (com.wiyun.engine): glyph rects by character for AtlasLabel.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

import java.util.HashMap;

public class CharMap {
    private final HashMap<Integer, WYRect> glyphs = new HashMap<>();

    public static CharMap make() {
        return new CharMap();
    }

    public void mapChar(WYRect rect, int c) {
        glyphs.put(c, rect);
    }

    public Object autoRelease() {
        return this;
    }
}
