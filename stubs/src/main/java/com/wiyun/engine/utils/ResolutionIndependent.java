// Plain stand-in for WiEngine (com.wiyun.engine): the game lays out in the 800x480 base size, so dp are base pixels.
package com.wiyun.engine.utils;

public class ResolutionIndependent {
    public static float resolveDp(float value) {
        return value;
    }
}
