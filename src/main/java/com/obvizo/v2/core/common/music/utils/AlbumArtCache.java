/*
 * Serves decoded item images by URL, keeping the last twenty in an LruCache that counts entries.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.obvizo.v2.core.data.content.DataManager;

/** The items' art, read through DataManager and kept in memory. */
public class AlbumArtCache {

	private static final AlbumArtCache INSTANCE = new AlbumArtCache();

	private final LruCache<String, Bitmap> mCache = new LruCache<>(20);

	public static AlbumArtCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Failed lookups are not cached, so a missing image is read again on each call.
	 */
	public Bitmap getBigImage(String url) {
		Bitmap bitmap = mCache.get(url);
		if (bitmap == null) {
			bitmap = DataManager.instance().getBitmap(url);
			if (bitmap != null)
				mCache.put(url, bitmap);
		}
		return bitmap;
	}
}
