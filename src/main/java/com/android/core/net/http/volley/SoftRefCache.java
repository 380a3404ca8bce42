/*
 * Holds decoded bitmaps for the image loader behind soft references in an unbounded map, so memory
 * pressure, not a size limit, decides eviction; clear() does nothing.
 */
package com.android.core.net.http.volley;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 *
 * 软引用缓存
 */
public class SoftRefCache implements ImageLoader.ImageCache {
	private LinkedHashMap<String, SoftReference<Bitmap>> map;

	public SoftRefCache() {
		map = new LinkedHashMap<String, SoftReference<Bitmap>>(0, 0.75f, true);
	}

	@Override
	public Bitmap getBitmap(String url) {
		SoftReference<Bitmap> ref = map.get(url);
		Bitmap bitmap = (ref != null ? ref.get() : null);
		// Removes entries whose bitmap was reclaimed, so dead references do not pile up.
		if (bitmap == null) map.remove(url);
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
		map.put(url, ref);
	}

	@Override
	public void clear() {

	}
}
