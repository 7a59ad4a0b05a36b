/*
 * Parses settings.json on the first call to any getter and keeps only its sections object, then
 * answers each query by walking a key path under one section. DataManager.init must have run
 * first, as the file is opened through DataManager.instance(). Missing keys never fail, because
 * getObject substitutes an empty object and the opt methods return defaults, while malformed
 * colours or enum names throw.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The settings, read once from assets/settings.json: sections by id, whose keys follow the getter
 * names (getGbsettingsSectionsSubsectionsEnabled reads sections / id / subsections / enabled).
 */
public class Settings {

	private static JSONObject sSections;

	private static JSONObject sections() {
		if (sSections == null) {
			try (InputStream in = DataManager.instance().openAsset("settings.json")) {
				// The \\A delimiter matches only at the start of the input, so next() returns the
				// whole file as one token.
				sSections = new JSONObject(new Scanner(in).useDelimiter("\\A").next()).getJSONObject("sections");
			} catch (IOException | JSONException e) {
				// Read or parse failures are rethrown unchecked, so the first getter call fails.
				throw new IllegalStateException("settings.json cannot be read", e);
			}
		}
		return sSections;
	}

	public static String getFirstSectionId() {
		// Throws NoSuchElementException when the sections object is empty.
		return sections().keys().next();
	}

	/** The object at the path in the section, or an empty one where any part of it is missing. */
	public static JSONObject getObject(String sectionId, String... path) {
		JSONObject object = sections().optJSONObject(sectionId);
		// Example: getObject("podcasts", "navbar", "titlefont") walks sections / podcasts / navbar
		// / titlefont; once a step is missing or is not an object, the rest stay null.
		for (String key : path)
			object = object == null ? null : object.optJSONObject(key);
		return object == null ? new JSONObject() : object;
	}

	public static int getColor(JSONObject object, String key) {
		String color = object.optString(key);
		// An empty or missing value gives Color.TRANSPARENT; any other text must be a form that
		// Color.parseColor accepts, or it throws IllegalArgumentException.
		return color.isEmpty() ? Color.TRANSPARENT : Color.parseColor(color);
	}

	public static GBSettingsFont getFont(JSONObject font) {
		// A missing name stays null rather than empty, and the size defaults to 0.
		return new GBSettingsFont(font.optString("name", null), font.optInt("size"), getColor(font, "color"));
	}

	public static GBSettingsGradient getGradient(JSONObject gradient) {
		return new GBSettingsGradient(gradient.optBoolean("enabled"), getColor(gradient, "startcolor"), getColor(gradient, "endcolor"));
	}

	public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
		String template = getObject(sectionId, "categories").optString("template");
		// valueOf is case-sensitive and throws IllegalArgumentException for a name not in
		// CategoryTemplate; an empty value gives null.
		return template.isEmpty() ? null : SettingsConstants.CategoryTemplate.valueOf(template);
	}

	public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
		String type = getObject(sectionId).optString("type");
		// Same rule as the template: empty gives null, and unknown names throw.
		return type.isEmpty() ? null : SettingsConstants.ModuleType.valueOf(type);
	}

	public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
		return getObject(sectionId, "subsections").optBoolean("enabled");
	}

	/** The subsections are the titles listed under subsections / title. */
	public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
		JSONArray titles = getObject(sectionId, "subsections").optJSONArray("title");
		return titles == null ? 0 : titles.length();
	}

	public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int position) {
		// Precondition: getGbsettingsSectionsSubsectionsCount is above zero; a position past the
		// end of the titles gives an empty string.
		return getObject(sectionId, "subsections").optJSONArray("title").optString(position);
	}

	public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
		return getObject(sectionId).optBoolean("disablenotificationplayer");
	}

	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
		return getObject(sectionId).optBoolean("livenobufferwhenstopped");
	}

	/** The items that MusicService plays: id, title, subtitle, url and image. */
	public static JSONArray getGbsettingsSectionsItems(String sectionId) {
		JSONArray items = getObject(sectionId).optJSONArray("items");
		// Never null, so callers can test length() alone, as onPlayFromMediaId in MusicService
		// does.
		return items == null ? new JSONArray() : items;
	}
}
