/*
 * Robolectric tests that start SplashscreenActivity either as the launcher does or on a
 * kasfhhfmnew section link, then check the NavbarBig that the activity places first in its content
 * view: its title, baseline, action button, banner, border, clicks and public calls. Each open
 * call builds a new activity and stores its controller in mActivity. Later navbar(), newIntent and
 * shadowOf calls read that field, so they always act on the most recently opened activity.
 */
package com.obvizo.v2.core.common.navbar.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.kasfhhfmnew.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavbarBigTest {

	/**
	 * Replaced on every open call, so a test that opens twice inspects only the second activity
	 * through this field.
	 */
	private ActivityController<SplashscreenActivity> mActivity;

	/** Starts as the launcher does, or on a link to the section. */
	private NavbarBig open(String sectionId) {
		Intent intent = sectionId == null ? new Intent(Intent.ACTION_MAIN)
				: new Intent(Intent.ACTION_VIEW, Uri.parse("kasfhhfmnew://#!section=" + sectionId + "&item=x"));
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// navbar is built before any assert runs.
		mActivity = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup();
		return navbar();
	}

	private NavbarBig navbar() {
		// Assumes the navbar is the first child of the content frame. Any other view there fails
		// the cast with a ClassCastException.
		return (NavbarBig) ((ViewGroup) mActivity.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String text(View navbar, int id) {
		TextView view = navbar.findViewById(id);
		// Gives null for a GONE or INVISIBLE view, so assertNull here means hidden, not merely
		// empty.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void startsOnTheFirstSectionOrTheLinkedOne() {
		assertEquals("Morning Radio", text(open(null), R.id.template_navbar_title));
		assertEquals("Night", text(open("night"), R.id.template_navbar_title));

		// newIntent hands the link to the already running "night" activity, so this checks that a
		// new intent switches the navbar without a new activity. navbar() is read again in case
		// the view was replaced.
		mActivity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kasfhhfmnew://#!section=podcasts&item=ep1")));
		assertEquals("Podcasts", text(navbar(), R.id.template_navbar_title));
	}

	@Test
	public void showsTheSectionSettings() {
		NavbarBig navbar = open(null);
		assertEquals("Music and news all day", text(navbar, R.id.template_navbar_baseline));
		assertEquals("Listen live", text(navbar, R.id.template_navbar_action_button));
		assertEquals(Color.parseColor("#1A237E"), ((TextView) navbar.findViewById(R.id.template_navbar_action_button)).getCurrentTextColor());
		BitmapDrawable background = (BitmapDrawable) ((ImageView) navbar.findViewById(R.id.template_navbar_banner)).getDrawable();
		assertEquals(640, background.getBitmap().getWidth());
		assertEquals(88, background.getBitmap().getHeight());
		View border = navbar.findViewById(R.id.bottom_border);
		// Layout params are in pixels, so the border is 4 px tall.
		assertEquals(4, border.getLayoutParams().height);
		assertEquals(Color.parseColor("#FFC107"), ((ColorDrawable) border.getBackground()).getColor());

		// For "night" the banner is a plain ColorDrawable, not a bitmap, so the cast differs from
		// the one above.
		ImageView banner = open("night").findViewById(R.id.template_navbar_banner);
		assertEquals(Color.parseColor("#212121"), ((ColorDrawable) banner.getDrawable()).getColor());
	}

	@Test
	public void titleIsTheSubsectionsUnlessTheTemplateOrCountSaysSection() {
		assertEquals("Headlines", text(open("news"), R.id.template_navbar_title));
		assertEquals("Podcasts", text(open("podcasts"), R.id.template_navbar_title));
	}

	@Test
	public void titleImageAndNoBaselineNorButton() {
		NavbarBig navbar = open("live");
		// With a title image shown, the title text view is hidden rather than left blank.
		assertNull(text(navbar, R.id.template_navbar_title));
		ImageView titleImage = navbar.findViewById(R.id.template_navbar_title_image);
		assertEquals(View.VISIBLE, titleImage.getVisibility());
		assertNotNull(titleImage.getDrawable());
		assertNull(text(navbar, R.id.template_navbar_baseline));
		assertNull(text(navbar, R.id.template_navbar_action_button));
	}

	@Test
	public void actionButtonOpensInternalLinksInTheAppAndOthersInTheBrowser() {
		open(null).findViewById(R.id.template_navbar_action_button).performClick();
		// getNextStartedActivity takes the next intent this activity started. The first section's
		// button links inside the app, so it reopens SplashscreenActivity with that link as data.
		Intent started = shadowOf(mActivity.get()).getNextStartedActivity();
		assertEquals(SplashscreenActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("kasfhhfmnew://#!section=live&item=stream", started.getDataString());

		// This builds a new activity whose started-intent queue is separate. Its https link leaves
		// as a plain ACTION_VIEW intent.
		open("news").findViewById(R.id.template_navbar_action_button).performClick();
		started = shadowOf(mActivity.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/news", started.getDataString());
	}

	@Test
	public void publicCalls() {
		NavbarBig navbar = open(null);
		assertFalse(navbar.isNavbarTranslucent());
		assertTrue(open("live").isNavbarTranslucent());
		assertTrue(open("podcasts").isNavbarTranslucent());

		// navbar still belongs to the first activity even after the later open calls. The overlay
		// colour is checked as the container's ColorDrawable.
		navbar.setBackgroundOverlayColor(Color.RED);
		assertEquals(R.id.containerNavBar, navbar.getContainer().getId());
		assertEquals(Color.RED, ((ColorDrawable) navbar.getContainer().getBackground()).getColor());
	}
}
