// Plain stand-in for WiEngine (com.wiyun.engine): the page dots of a PageControl (not drawn).
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class DotPageIndicator extends Node {
    public static DotPageIndicator make(Texture2D selected, Texture2D normal) {
        return new DotPageIndicator();
    }
}
