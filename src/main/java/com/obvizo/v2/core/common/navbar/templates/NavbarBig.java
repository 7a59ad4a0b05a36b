/*
 * A navbar template that inflates navbar_big and fills it from per-section settings: a title or
 * title image, a baseline, an optional action button, a background image and a bottom border.
 * inflateViews binds the inherited and local view fields, and initNavbarUI relies on those
 * bindings when it applies the settings for one section and subsection. Scroll and left-button
 * notifications are ignored, and translucency is also reported when the section's effect setting
 * is 2.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.kasfhhfmnew.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {
	
	private static final String TAG = "NavbarBig";
    
	private RelativeLayout container;
    /**
     * Read from section settings in initNavbarUI; isNavbarTranslucent checks it against 2.
     */
    public int mNavbarEffect = 0;
    
    private GBButton mActionButton;
	private GBTextView mBaseline;

	
    public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
    }
    
    public NavbarBig(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }
    
    public NavbarBig(Context context) {
	    super(context);
    }

	@Override
	protected int getTemplate() {
		return 2;
	}
	
    @Override
	protected int getLayoutID() {
		return R.layout.navbar_big;
	}

	/**
	 * These ids must exist in navbar_big with the fields' view types, or a ClassCastException
	 * follows.
	 */
	@Override
    protected void inflateViews() {
        mBackground = findViewById(R.id.template_navbar_banner);
		mTitle = findViewById(R.id.template_navbar_title);
        mTitleImage = findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
        container = findViewById(R.id.containerNavBar);
        mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
        mBaseline = findViewById(R.id.template_navbar_baseline);
        mActionButton = findViewById(R.id.template_navbar_action_button);
        
    }

	/**
	 * Needs inflateViews to have run first. The stored mSectionId is also read later by the action
	 * button's click handler.
	 */
	@Override
	protected void initNavbarUI(String sectionId, int subsectionPosition) {
		
        mSectionId = sectionId;
		backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
		gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);
        
        //Init title
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient titleGradientSettings = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        // The title gradient is applied only when the setting enables it; otherwise the font's own
        // color stays.
        if(titleGradientSettings.isEnabled()){
        	mTitle.setGBSettingsGradient(titleGradientSettings);
        }
        
        String titleImageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
        // The show-title setting takes priority over a title image. If the title is hidden and the
        // image URL is empty, neither view's visibility is changed.
        if(NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)){
            titleImageMode = false;
        	mTitle.setVisibility(View.VISIBLE);
        	mTitleImage.setVisibility(View.GONE);
        	//restore title
        	String title = null;
        	
        	//check category template to display custom section title
        	SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
        	
        	// The section's navbar title is used for circleband or dropdown templates, disabled
        	// subsections, at most one subsection, or position -1; otherwise the subsection's own
        	// title is used. For example, three enabled subsections at position 2 show subsection
        	// 2's title. An invalid title leaves the existing text.
        	if(categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND || categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN
        			|| !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
        			|| Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1 || subsectionPosition == -1){
        		title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
        	} else {
        		title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionPosition);
        	}
        	if(Utils.isStringValid(title)){
        		mTitle.setText(title);
        	}
        } else if(titleImageUrl != null && !"".equals(titleImageUrl)){
            titleImageMode = true;
            mTitle.setVisibility(View.GONE);
            mTitleImage.setVisibility(View.VISIBLE);
            Drawable drawable = DataManager.instance().getSettingsDrawable(titleImageUrl);
            mTitleImage.setImageDrawable(drawable);
        }
        
        //Init Baseline
        String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        if(Utils.isStringValid(baseline)){
        	mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
        	mBaseline.setText(baseline);
        	mBaseline.setVisibility(View.VISIBLE);
        } else {
        	mBaseline.setVisibility(View.GONE);
        }
        
        //Init action button
        String buttonTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
        if(Utils.isStringValid(buttonTitle)){
        	mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
        	mActionButton.setText(buttonTitle);
        	// The URL is read when the button is tapped, not when it is set up. If the internal
        	// link handler does not take it, it opens in the custom browser, which requires the
        	// view's context to be an Activity.
        	mActionButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					String url = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
					boolean isProcessed = GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createSectionContext(NavbarBig.this.getContext(), url, mSectionId));
					if(!isProcessed)
						IntentUtils.startCustomBrowser((Activity) getContext(), url, mSectionId);
				}
			});
        	mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId), null, NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
        	mActionButton.setVisibility(View.VISIBLE);
        } else {
        	mActionButton.setVisibility(View.GONE);
        }

        // Full width, with the height taken from the inherited navbarHeight.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));
        
		GBLog.i(TAG, "isImage");
		String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
        
        GBLog.i(TAG, "backgroundImage " + backgroundImage);
        // Always set background of navbar
        Drawable originalUnscaledDrawable = DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88);
        mBackground.setImageDrawable(originalUnscaledDrawable);
        
        // Bottom border
        initBottomBorder();

		// Both views get the logo listener, so it works whichever one is visible.
		mTitle.setOnClickListener(onLogoClickListener);
		mTitleImage.setOnClickListener(onLogoClickListener);
	}
	
	/**
	 * The border view's parent must be a RelativeLayout for this cast; its height and color come
	 * from the section's settings.
	 */
	private void initBottomBorder() {
		mBottomBorder = findViewById(R.id.bottom_border);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
		int height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
		params.height = height;
		mBottomBorder.setLayoutParams(params);
		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
	}
	
	/**
	 * Left empty, so the title keeps the position set by the layout.
	 */
	@Override
	protected void centerTitle(){}
    
    @Override
    public boolean isNavbarTranslucent(){
    	return super.isNavbarTranslucent() || (mNavbarEffect == 2);
    }
    
    public View getContainer()
    {
    	return container;
    }
    
    /**
     * Colors the container rather than the banner image view.
     */
    @Override
	public void setBackgroundOverlayColor(int color)
	{
    	container.setBackgroundColor(color);
	}
	
	/**
	 * This template does not react to scrolling or to the left button being shown.
	 */
	@Override
	public void refreshNavbarState(int scroll) {}

	@Override
	public void notifyLeftButtonShown() {}
	
	@Override
	public void notifyScrollChanged(int l, int t, int oldt) {}

}
