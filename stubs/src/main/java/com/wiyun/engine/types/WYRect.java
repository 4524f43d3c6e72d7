// Plain stand-in for WiEngine (com.wiyun.engine): a rectangle, origin bottom-left.
package com.wiyun.engine.types;

public class WYRect {
    public WYPoint origin;
    public WYSize size;

    public static WYRect make(float x, float y, float width, float height) {
        WYRect r = new WYRect();
        r.origin = WYPoint.make(x, y);
        r.size = WYSize.make(width, height);
        return r;
    }

    public boolean containsPoint(WYPoint p) {
        return p.x >= origin.x && p.x < origin.x + size.width && p.y >= origin.y && p.y < origin.y + size.height;
    }
}
