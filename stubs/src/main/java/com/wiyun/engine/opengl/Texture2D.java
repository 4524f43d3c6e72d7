// Plain stand-in for WiEngine (com.wiyun.engine): a texture is the drawable's pixel size, read with inJustDecodeBounds.
package com.wiyun.engine.opengl;

import android.graphics.BitmapFactory;

import com.wiyun.engine.nodes.Director;

import java.util.HashMap;

public class Texture2D {
    private static final HashMap<Integer, int[]> SIZES = new HashMap<>();
    private int[] size;

    public static Texture2D make(int resId) {
        int[] s = SIZES.get(resId);
        if (s == null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixels are loaded, unlike WiEngine, whose
            // textures hold the image for drawing.
            o.inJustDecodeBounds = true;
            o.inScaled = false;
            BitmapFactory.decodeResource(Director.getInstance().getContext().getResources(), resId, o);
            s = new int[] {Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
            SIZES.put(resId, s);
        }
        Texture2D t = new Texture2D();
        t.size = s;
        return t;
    }

    public float getWidth() {
        return size[0];
    }

    public float getHeight() {
        return size[1];
    }
}
