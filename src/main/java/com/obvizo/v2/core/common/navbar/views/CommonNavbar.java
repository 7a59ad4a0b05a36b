package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/** The base of the navbar templates, which draw the bar from a section's settings. */
public abstract class CommonNavbar extends FrameLayout {

	protected ImageView mBackground;
	protected GBTextView mTitle;
	protected ImageView mTitleImage;
	protected LinearLayout mButtonsLeftContainer;
	protected LinearLayout mButtonsRightContainer;
	protected ImageView mCircleBandArrow;
	protected View mBottomBorder;

	protected String mSectionId;
	protected int backgroundColor;
	protected GBSettingsGradient gradientBackground;
	protected boolean titleImageMode;
	protected int navbarHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	/** Taps on the title or the title image; none is set here. */
	protected View.OnClickListener onLogoClickListener;

	public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(getLayoutID(), this);
		inflateViews();
	}

	public CommonNavbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonNavbar(Context context) {
		this(context, null);
	}

	/** Shows the section, with the subsection at the position or -1 for none. */
	public void initNavbar(String sectionId, int subsectionPosition) {
		initNavbarUI(sectionId, subsectionPosition);
		centerTitle();
	}

	/** True when the section's navbar background colour is not opaque. */
	public boolean isNavbarTranslucent() {
		return Color.alpha(backgroundColor) != 255;
	}

	protected abstract int getTemplate();

	protected abstract int getLayoutID();

	protected abstract void inflateViews();

	protected abstract void initNavbarUI(String sectionId, int subsectionPosition);

	protected abstract void centerTitle();

	public abstract void setBackgroundOverlayColor(int color);

	public abstract void refreshNavbarState(int scroll);

	public abstract void notifyLeftButtonShown();

	public abstract void notifyScrollChanged(int l, int t, int oldt);
}
