/*
 * Stand-in for Android's media session service, which Robolectric lacks: a controller made from a
 * session's token reads the session's metadata and hears its changes, and its transport controls
 * call the session's callback, with an empty Bundle where the caller gave none, as Android does.
 */
package sessionservice;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(MediaSession.class)
public class ShadowSessionService extends ShadowMediaSession {

	private static final Map<MediaSession.Token, MediaSession.Callback> callbacks = new HashMap<>();
	private static final Map<MediaSession.Token, MediaMetadata> metadata = new HashMap<>();
	private static final List<Controller> controllers = new ArrayList<>();

	@RealObject private MediaSession session;

	@Resetter
	public static void reset() {
		ShadowMediaSession.reset();
		callbacks.clear();
		metadata.clear();
		controllers.clear();
	}

	@Implementation
	protected void setCallback(MediaSession.Callback callback, Handler handler) {
		// The handler is ignored: the controls below call the callback at once on the caller's
		// thread, where Android delivers session callbacks through this handler.
		callbacks.put(session.getSessionToken(), callback);
	}

	@Implementation
	protected void setMetadata(MediaMetadata data) {
		metadata.put(session.getSessionToken(), data);
		for (Controller controller : controllers) {
			if (controller.controller.getSessionToken().equals(session.getSessionToken())) {
				// Controller callbacks fire here synchronously, inside setMetadata. Android posts
				// them through the handler given when the callback was registered.
				for (MediaController.Callback callback : controller.getCallbacks())
					callback.onMetadataChanged(data);
			}
		}
	}

	@Implements(MediaController.class)
	public static class Controller extends ShadowMediaController {

		@RealObject private MediaController controller;

		@Implementation
		protected void __constructor__(android.content.Context context, MediaSession.Token token) {
			super.__constructor__(context, token);
			controllers.add(this);
		}

		@Implementation
		protected MediaMetadata getMetadata() {
			return metadata.get(controller.getSessionToken());
		}
	}

	@Implements(MediaController.TransportControls.class)
	public static class Controls {

		@RealObject private MediaController.TransportControls controls;

		private MediaSession.Callback session() {
			MediaController controller = ReflectionHelpers.getField(controls, "this$0");
			return callbacks.get(controller.getSessionToken());
		}

		private static Bundle orEmpty(Bundle extras) {
			return extras == null ? new Bundle() : extras;
		}

		@Implementation
		protected void playFromMediaId(String mediaId, Bundle extras) {
			session().onPlayFromMediaId(mediaId, orEmpty(extras));
		}

		@Implementation
		protected void pause() {
			session().onPause();
		}

		@Implementation
		protected void stop() {
			session().onStop();
		}

		@Implementation
		protected void skipToNext() {
			session().onSkipToNext();
		}

		@Implementation
		protected void skipToPrevious() {
			session().onSkipToPrevious();
		}

		@Implementation
		protected void sendCustomAction(String action, Bundle args) {
			session().onCustomAction(action, orEmpty(args));
		}
	}
}
