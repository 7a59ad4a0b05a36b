package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/** The settings file and images: assets named by the last segment of their URL. */
public class DataManager {

	private static DataManager sInstance;

	private final Context mContext;

	private DataManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void init(Context context) {
		if (sInstance == null)
			sInstance = new DataManager(context);
	}

	public static DataManager instance() {
		return sInstance;
	}

	public InputStream openAsset(String url) throws IOException {
		return mContext.getAssets().open(Uri.parse(url).getLastPathSegment());
	}

	/** The image at the URL, or null when there is none. */
	public Bitmap getBitmap(String url) {
		if (!Utils.isStringValid(url))
			return null;
		try (InputStream in = openAsset(url)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public Drawable getSettingsDrawable(String url) {
		Bitmap bitmap = getBitmap(url);
		return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
	}

	/** That region of the image, cut at its edges, or the colour when there is no image. */
	public static Drawable getDefaultDrawableRecized(String url, int color, int x, int y, int width, int height) {
		Bitmap bitmap = sInstance.getBitmap(url);
		if (bitmap == null)
			return new ColorDrawable(color);
		bitmap = Bitmap.createBitmap(bitmap, x, y, Math.min(width, bitmap.getWidth() - x), Math.min(height, bitmap.getHeight() - y));
		return new BitmapDrawable(sInstance.mContext.getResources(), bitmap);
	}
}
