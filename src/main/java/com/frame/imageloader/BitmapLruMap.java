/*
 * Access-ordered map behind BitmapCache.bitmapLru: once a put leaves more than BitmapCache.maxSize
 * entries, the least recently used bitmap is dropped and recycled, unless recycling is disabled or
 * its key contains noRecyclePath.
 */
package com.frame.imageloader;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruMap extends LinkedHashMap {

	@Override
	protected final boolean removeEldestEntry(Map.Entry entry) {
		boolean result;
		
		if(size() > BitmapCache.maxSize) {
			synchronized(BitmapCache.bitmapLru) {
				BitmapCache.evictedBitmap = (Bitmap)entry.getValue();
					BitmapCache.bitmapLru.remove((String)entry.getKey());
					if(BitmapCache.evictedBitmap != null && BitmapCache.recycleEnabled && !((String)entry.getKey()).contains(BitmapCache.noRecyclePath)) {
						BitmapCache.evictedBitmap.recycle();
					}
					BitmapCache.evictedBitmap = null;
				result = true;
			}
		} else {
			result = false;
		}
		
		return result;
	}
	
	BitmapLruMap(int size) {
		super(size, 0.75F, true);
	}

}
