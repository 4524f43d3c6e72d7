// Plain stand-in for WiEngine (com.wiyun.engine): a nine-patch sprite, sized by its rect until setContentSize.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class NinePatchSprite extends Node {
    public static NinePatchSprite make(Texture2D texture, WYRect rect) {
        NinePatchSprite s = new NinePatchSprite();
        s.setContentSize(rect.size.width, rect.size.height);
        return s;
    }
}
