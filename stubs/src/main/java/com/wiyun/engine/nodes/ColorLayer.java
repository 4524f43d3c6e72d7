// Plain stand-in for WiEngine (com.wiyun.engine): a layer with a colour (not drawn).
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;

public class ColorLayer extends Layer {
    private WYColor4B color;

    public static ColorLayer make(WYColor4B color) {
        ColorLayer l = new ColorLayer();
        l.color = color;
        return l;
    }
}
