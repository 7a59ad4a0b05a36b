/*
 * Reads one section's navbar settings. Each getter goes through Settings.getObject, so a missing
 * object becomes an empty one and every value falls back to its default: transparent for colours,
 * 0 for numbers, an empty string for text, false for flags and a null font name. Gradients and
 * fonts are built from the nested objects by Settings.getGradient and Settings.getFont.
 */
package com.obvizo.v2.core.common.navbar;

import static com.obvizo.v2.data.Settings.getColor;
import static com.obvizo.v2.data.Settings.getFont;
import static com.obvizo.v2.data.Settings.getGradient;
import static com.obvizo.v2.data.Settings.getObject;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/** Under sections / id / navbar; the baseline's font is "baselinefont", as "baseline" is its text. */
public class NavbarSettings {

	public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
		// Colours are strings parsed by Color.parseColor; for example "#80000000" gives alpha 128,
		// which isNavbarTranslucent in CommonNavbar treats as translucent.
		return getColor(getObject(sectionId, "navbar"), "backgroundcolor");
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
		// The enabled flag is passed on as given; a missing gradient object yields a disabled
		// gradient with transparent colours.
		return getGradient(getObject(sectionId, "navbar", "backgroundcolorgradient"));
	}

	public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
		return getObject(sectionId, "navbar").optInt("effect");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
		return getFont(getObject(sectionId, "navbar", "titlefont"));
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
		return getGradient(getObject(sectionId, "navbar", "titlefont", "colorgradient"));
	}

	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
		// A missing image object gives an empty URL, which DataManager.getBitmap turns into null.
		return getObject(sectionId, "navbar", "titleimage", "image").optString("url");
	}

	public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
		// The flag sits one level deeper, at navbar / show / title, so a missing show object reads
		// as false.
		return getObject(sectionId, "navbar", "show").optBoolean("title");
	}

	public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
		return getObject(sectionId, "navbar").optString("title");
	}

	public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
		return getObject(sectionId, "navbar").optString("baseline");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
		return getFont(getObject(sectionId, "navbar", "baselinefont"));
	}

	public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
		return getObject(sectionId, "navbar", "actionbutton").optString("title");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
		return getFont(getObject(sectionId, "navbar", "actionbutton", "titlefont"));
	}

	public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
		return getObject(sectionId, "navbar", "actionbutton").optString("url");
	}

	public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
		// With no backgroundcolor key the button colour is Color.TRANSPARENT, which is 0.
		return getColor(getObject(sectionId, "navbar", "actionbutton"), "backgroundcolor");
	}

	public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
		return getObject(sectionId, "navbar", "effectbackgroundimage", "image").optString("url");
	}

	public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
		// A missing height gives 0.
		return getObject(sectionId, "navbar").optInt("borderheight");
	}

	public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
		return getColor(getObject(sectionId, "navbar", "border"), "color");
	}
}
