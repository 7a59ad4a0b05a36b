/*
 * Applies settings to a TextView: the font sets typeface, size in sp and colour, and the gradient
 * sets a vertical shader on the text paint.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBTextView extends TextView {

	public GBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGBSettingsFont(GBSettingsFont font) {
		// A null name from a missing setting gives the default family.
		setTypeface(Typeface.create(font.getName(), Typeface.NORMAL));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
		setTextColor(font.getColor());
	}

	/** Shades the text from the start colour at its top to the end colour at its bottom. */
	public void setGBSettingsGradient(GBSettingsGradient gradient) {
		// The shader spans one text size down from the view's top, and CLAMP keeps the end colour
		// below that; at 48 px, only the first 48 px are shaded.
		getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), gradient.getStartColor(),
				gradient.getEndColor(), Shader.TileMode.CLAMP));
	}
}
