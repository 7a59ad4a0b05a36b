/*
 * A text view styled as a button from settings: a top-to-bottom gradient background or a flat
 * colour, plus the text colour.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBButton extends GBTextView {

	public GBButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** An enabled background gradient takes the place of the background colour. */
	public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
		// A null gradient counts as disabled.
		if (backgroundGradient != null && backgroundGradient.isEnabled()) {
			setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] {backgroundGradient.getStartColor(), backgroundGradient.getEndColor()}));
		} else {
			setBackgroundColor(backgroundColor);
		}
		setTextColor(textColor);
	}
}
