/*
 * Drives MusicService through a MediaControllerCompat and through its notification. It checks the
 * player's state via the shadow MediaPlayer, and the notification's title, text, actions, icon and
 * intents. The sections podcasts, news, live and night come from the test settings. Each helper
 * that acts idles the main looper, so session callbacks and notification updates run before the
 * assertions.
 */
package com.obvizo.v2.core.common.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.support.v4.media.session.MediaControllerCompat;

import com.obvizo.kasfhhfmnew.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	private ServiceController<MusicService> mService;
	private ShadowMediaPlayer mPlayer;
	private MediaControllerCompat.TransportControls mControls;

	@Before
	public void setUp() throws Exception {
		// Every data source reports a 60000 ms duration, so prepare succeeds and the prepared
		// listener starts the player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Captures the shadow of the player that onCreate makes, so it must be registered before
		// create() below.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = shadow);
		mService = Robolectric.buildService(MusicService.class).create();
		mControls = new MediaControllerCompat(mService.get(), mService.get().getSessionToken()).getTransportControls();
	}

	private void play(String sectionId) {
		mControls.playFromMediaId(sectionId, null);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification notification() {
		// The notification posted under id 5, or null when none is shown.
		return shadowOf(mService.get().getSystemService(NotificationManager.class)).getNotification(5);
	}

	private String title() {
		return notification().extras.getString(Notification.EXTRA_TITLE);
	}

	private List<String> actions() {
		List<String> titles = new ArrayList<>();
		for (Notification.Action action : notification().actions)
			titles.add(action.title.toString());
		return titles;
	}

	private void press(String title) throws Exception {
		// An action title that is absent gives index -1 and throws, so pressing also checks that
		// the button is offered.
		notification().actions[actions().indexOf(title)].actionIntent.send();
		idle();
	}

	/** The centre of the large icon, whose colour tells the placeholder images apart. */
	private int largeIconColor() {
		Bitmap icon = ((Icon) notification().extras.getParcelable(Notification.EXTRA_LARGE_ICON)).getBitmap();
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	@Test
	public void playingASectionPostsTheForegroundNotification() {
		play("podcasts");
		assertEquals(5, shadowOf(mService.get()).getLastForegroundNotificationId());
		assertEquals("Episode 1", title());
		assertEquals("The first show", notification().extras.getString(Notification.EXTRA_TEXT));
		// First of three items, so there is no Previous button yet.
		assertEquals(List.of("Pause", "Next"), actions());
		assertTrue(notification().extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
		assertEquals(Color.rgb(156, 39, 176), largeIconColor());
		// STARTED shows the prepared listener ran after the asynchronous prepare.
		assertEquals(State.STARTED, mPlayer.getState());
		assertEquals(DataSource.toDataSource("https://example.com/ep1.mp3"), mPlayer.getDataSource());
	}

	@Test
	public void sectionThatDisablesTheNotificationPlayerPostsNone() {
		play("news");
		assertEquals(State.STARTED, mPlayer.getState());
		// The news section plays without posting a notification.
		assertNull(notification());
	}

	@Test
	public void notificationFollowsTheSessionAndItsButtonsDriveIt() throws Exception {
		play("podcasts");
		press("Pause");
		assertEquals(State.PAUSED, mPlayer.getState());
		// While paused, the button reads Play, and pressing it resumes the same item.
		assertEquals(List.of("Play", "Next"), actions());
		press("Play");
		press("Next");
		assertEquals("Episode 2", title());
		assertEquals(List.of("Previous", "Pause", "Next"), actions());
		assertEquals(Color.rgb(33, 99, 186), largeIconColor());
		press("Next");
		// On the last item, Next is gone.
		assertEquals(List.of("Previous", "Pause"), actions());
		assertEquals(Color.rgb(255, 152, 0), largeIconColor());
		press("Previous");
		// Previous steps back from the third item to the second.
		assertEquals("Episode 2", title());

		mControls.stop();
		idle();
		// Stop leaves the foreground but keeps the notification showing the item.
		assertTrue(shadowOf(mService.get()).isForegroundStopped());
		assertEquals("Episode 2", title());
		// Playing after a stop restarts at item 0, so one Next gives the second episode again.
		play("podcasts");
		press("Next");
		assertEquals("Episode 2", title());
		// Reads the session's extra controller callbacks by reflection: after stop and replay,
		// exactly one is registered, not one per start.
		Object session = ReflectionHelpers.getField(ReflectionHelpers.getField(mService.get(), "mSession"), "mImpl");
		assertEquals(1, ((RemoteCallbackList<?>) ReflectionHelpers.getField(session, "mExtraControllerCallbacks")).getRegisteredCallbackCount());
	}

	@Test
	public void liveGetsStopWhichResetsThePlayerWhereTheSectionAsksForNoBuffer() throws Exception {
		play("live");
		// The live section offers one button titled Pause but drawn with the stop icon, and shows
		// no chronometer.
		assertEquals(List.of("Pause"), actions());
		assertEquals(R.drawable.ic_stop_white_24dp, notification().actions[0].getIcon().getResId());
		assertFalse(notification().extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
		press("Pause");
		// In live, pressing it leaves the player IDLE, that is reset; in night, the same press
		// leaves it STOPPED.
		assertEquals(State.IDLE, mPlayer.getState());
		play("night");
		press("Pause");
		assertEquals(State.STOPPED, mPlayer.getState());
	}

	@Test
	public void tappingTheNotificationOpensItsItem() throws Exception {
		play("podcasts");
		notification().contentIntent.send();
		Intent started = shadowOf(mService.get().getApplication()).getNextStartedActivity();
		assertEquals(SplashscreenActivity.class.getName(), started.getComponent().getClassName());
		// The content intent opens SplashscreenActivity with a link naming the section and the
		// current item's id.
		assertEquals("kasfhhfmnew://#!section=podcasts&item=ep1", started.getDataString());

		play("night");
		notification().contentIntent.send();
		// For night, the started intent carries an empty data string.
		assertEquals("", shadowOf(mService.get().getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void destroyRemovesTheNotificationAndItsReceiverAlsoAfterStop() {
		play("podcasts");
		mControls.stop();
		idle();
		mService.destroy();
		assertNull(notification());
		// After destroy, no receiver remains for the notification's next action, even though stop
		// ran first.
		assertTrue(shadowOf(mService.get().getApplication()).getReceiversForIntent(new Intent("com.obvizo.kasfhhfmnew.next")).isEmpty());
	}
}
