// Plain stand-in for WiEngine (com.wiyun.engine): a width and height.
package com.wiyun.engine.types;

public class WYSize {
    public float width, height;

    public static WYSize make(float width, float height) {
        WYSize s = new WYSize();
        s.width = width;
        s.height = height;
        return s;
    }
}
