/*
 * Immutable two-colour gradient from Settings.getGradient; GBButton draws it only when enabled,
 * and GBTextView applies the colours without reading the flag.
 */
package com.obvizo.v2.core.data.models.settings;

public class GBSettingsGradient {

	private final boolean mEnabled;
	private final int mStartColor;
	private final int mEndColor;

	public GBSettingsGradient(boolean enabled, int startColor, int endColor) {
		mEnabled = enabled;
		mStartColor = startColor;
		mEndColor = endColor;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public int getStartColor() {
		return mStartColor;
	}

	public int getEndColor() {
		return mEndColor;
	}
}
