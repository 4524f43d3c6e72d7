// Plain stand-in for WiEngine (com.wiyun.engine): a sprite sized by its texture or texture rect; getPointer/from map to the same object.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
    public static Sprite make(int resId) {
        Texture2D t = Texture2D.make(resId);
        return make(t, WYRect.make(0, 0, t.getWidth(), t.getHeight()));
    }

    public static Sprite make(Texture2D texture, WYRect rect) {
        Sprite s = new Sprite();
        s.setContentSize(rect.size.width, rect.size.height);
        return s;
    }

    public static Sprite from(int pointer) {
        return (Sprite) ALL.get(pointer);
    }

    public static Sprite from_3(int pointer) {
        return from(pointer);
    }

    public void setAutoFit(boolean autoFit) {
    }

    public void setBlend(boolean blend) {
    }
}
