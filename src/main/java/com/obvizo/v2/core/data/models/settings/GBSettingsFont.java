/*
 * Immutable font values from Settings.getFont: the name may be null, the size is in sp as
 * GBTextView applies it, and the colour is an ARGB int.
 */
package com.obvizo.v2.core.data.models.settings;

public class GBSettingsFont {

	private final String mName;
	private final int mSize;
	private final int mColor;

	public GBSettingsFont(String name, int size, int color) {
		mName = name;
		mSize = size;
		mColor = color;
	}

	public String getName() {
		return mName;
	}

	public int getSize() {
		return mSize;
	}

	public int getColor() {
		return mColor;
	}
}
