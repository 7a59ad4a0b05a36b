/*
 * Launches SplashscreenActivity under Robolectric, with a link when the link system property is
 * set, and prints the navbar's title, title image visibility, baseline and action button. It then
 * starts MusicService, plays a section through a media controller and prints the notification
 * twice: once while playing, and once after its pause button is pressed.
 */
package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.TextView;

import com.obvizo.kasfhhfmnew.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start (README): launches the app under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String link = System.getProperty("link");
		// Without a link, the activity gets a plain launch intent and shows the first section of
		// the settings.
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// setup() runs the activity through create, start and resume, so the navbar is built
		// before it is read.
		View navbar = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get().findViewById(R.id.containerNavBar);
		System.out.println("Navbar: " + shown(navbar, R.id.template_navbar_title) + " | title image: "
				+ (navbar.findViewById(R.id.template_navbar_title_image).getVisibility() == View.VISIBLE)
				+ " | baseline: " + shown(navbar, R.id.template_navbar_baseline)
				+ " | button: " + shown(navbar, R.id.template_navbar_action_button));

		// Each source reports a 60000 ms duration, so the shadow player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// Plays the section named by the section property, podcasts by default.
		new MediaControllerCompat(service, service.getSessionToken()).getTransportControls()
				.playFromMediaId(System.getProperty("section", "podcasts"), null);
		for (int step = 0; step < 2; step++) {
			// Runs posted work so the play, and in the second round the pause, take effect before
			// the notification is read.
			shadowOf(Looper.getMainLooper()).idle();
			// Looks up id 5, the id MusicServiceTest checks as the foreground notification.
			Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(5);
			// Sections that disable the notification player post none, which ends the run.
			if (notification == null) {
				System.out.println("Notification: none");
				return;
			}
			System.out.print("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " | "
					+ notification.extras.getString(Notification.EXTRA_TEXT) + " | foreground: " + !shadowOf(service).isForegroundStopped());
			for (Notification.Action action : notification.actions)
				System.out.print(" [" + action.title + "]");
			System.out.println();
			// Pause, which is stop in a live section.
			for (Notification.Action action : notification.actions) {
				// Only the first round presses the button, so the second round prints the state
				// after it.
				if (step == 0 && action.title.toString().equals(service.getString(R.string.label_pause)))
					action.actionIntent.send();
			}
		}
	}

	private static String shown(View navbar, int id) {
		TextView view = navbar.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
	}
}
