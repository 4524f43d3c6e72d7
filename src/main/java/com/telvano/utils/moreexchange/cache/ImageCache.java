/*
 * Caches decoded bitmaps by key in a shared 60-entry LRUCache of soft references, so the garbage
 * collector can reclaim them under memory pressure. A lookup that misses, or finds a cleared
 * reference, decodes the file named by the key under GameApplication.imageDir and puts the result
 * back into the cache.
 */
package com.telvano.utils.moreexchange.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvano.utils.DEBUG;
import com.telvano.utils.GameApplication;

import java.io.File;
import java.lang.ref.SoftReference;

public class ImageCache {
	
	private static LRUCache bitmapCache;
	
	static {
		bitmapCache = new LRUCache(60);
	}
	
	public static void cacheBitmap(String key, Bitmap bmp) {
        synchronized (bitmapCache) {
        	SoftReference ref = new SoftReference(bmp);
        	
            bitmapCache.put(key, ref);
        }
    }
	
	public static Bitmap getBitmapFromCache(String key) {
		Bitmap bitmap = null;
		
		synchronized (bitmapCache) {
            final SoftReference ref = (SoftReference) bitmapCache.get(key);
            if (ref != null) {
            	bitmap = (Bitmap) ref.get();
            	if (bitmap != null) {
            		DEBUG.debug("bitmap from cache");
            	} else {
            		bitmap = null;
            	}
            }
        }
		
		if (bitmap == null) {
			bitmap = getBitmapFromFile(key);
			DEBUG.debug("bitmap from local file");
		}
		
		return bitmap;
	}
	
	public static Bitmap getBitmapFromFile(String key) {
		Bitmap bitmap = null;
		
		try {
			// A missing or undecodable file yields null, which is returned but never cached.
			bitmap = BitmapFactory.decodeFile(GameApplication.imageDir + File.separator + key);
			
			if (bitmap != null) {
				cacheBitmap(key, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
}
