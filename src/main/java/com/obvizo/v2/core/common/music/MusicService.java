/*
 * Plays one section at a time on a single MediaPlayer behind one media session. onPlayFromMediaId
 * loads the section's items from Settings and calls play(0). Each play resets the player, prepares
 * the item's url asynchronously, publishes the item as session metadata and hands the section to
 * the notification manager. setState recomputes the offered transport actions from mIndex. The
 * session callback's pause, stop, skip and reset act on the same fields, and setState reads
 * mItems, so a section must have been played before they are used.
 */
package com.obvizo.v2.core.common.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.kasfhhfmnew.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Plays a section's items with MediaPlayer behind a media session whose media id is the section id.
 * No media browsing.
 */
public class MusicService extends MediaBrowserServiceCompat {

	private static final String TAG = "MusicService";

	private MediaSessionCompat mSession;
	private MusicNotificationManager mNotificationManager;
	private MediaPlayer mPlayer;
	private String mSectionId;
	/**
	 * Set only together with mSectionId in onPlayFromMediaId, so it always holds that section's
	 * items.
	 */
	private JSONArray mItems;
	/**
	 * Position of the current item in mItems; both the skip bounds and the offered skip actions
	 * are checked against it.
	 */
	private int mIndex;
	/**
	 * The last state given to setState; onPlayFromMediaId reads it to tell a paused section, which
	 * resumes, from any other, which restarts.
	 */
	private int mState;

	@Override
	public void onCreate() {
		super.onCreate();
		DataManager.init(this);
		mPlayer = new MediaPlayer();
		// Playback begins only once the asynchronous prepare in play completes, so play itself
		// never blocks on the stream.
		mPlayer.setOnPreparedListener(MediaPlayer::start);
		mSession = new MediaSessionCompat(this, TAG);
		mSession.setCallback(new SessionCallback());
		setSessionToken(mSession.getSessionToken());
		// Notification channels exist only from Android O; earlier versions post without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
					"media_channel", getString(R.string.media_channel), NotificationManager.IMPORTANCE_LOW));
		}
		try {
			mNotificationManager = new MusicNotificationManager(this);
		} catch (RemoteException e) {
			// The notification manager's constructor declares RemoteException; rethrowing it
			// unchecked makes service creation fail rather than leave mNotificationManager null.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onDestroy() {
		// The notification is taken down before the player and session it reflects are released.
		mNotificationManager.stopNotification();
		mPlayer.release();
		mSession.release();
		super.onDestroy();
	}

	@Override
	public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
		// A null root refuses every media browser connection; controllers reach the session
		// through its token instead.
		return null;
	}

	@Override
	public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
		result.sendResult(null);
	}

	private void play(int index) {
		mIndex = index;
		JSONObject item = mItems.optJSONObject(index);
		// Reset returns the player to idle, which setDataSource needs after a previous item or a
		// stop.
		mPlayer.reset();
		try {
			mPlayer.setDataSource(item.optString("url"));
			mPlayer.prepareAsync();
		} catch (IOException e) {
			GBLog.i(TAG, "cannot play " + item.optString("url"));
		}
		// The media id and both section keys carry the section id, while the unformatted id
		// carries the item's own id.
		mSession.setMetadata(new MediaMetadataCompat.Builder()
				.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
				.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.optString("title"))
				.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, item.optString("subtitle"))
				.putString("__SECTION_ID__", mSectionId)
				.putString("__PLAYLIST_ID__", mSectionId)
				.putString("__UNFORMATTED_ID__", item.optString("id"))
				.putString("__LARGE_THUMBNAIL__", item.optString("image"))
				.build());
		// Playing is reported as soon as the prepare is queued, before the prepared listener
		// starts the player.
		setState(PlaybackStateCompat.STATE_PLAYING);
		mNotificationManager.startNotification(mSectionId, mSectionId);
	}

	private void setState(int state) {
		mState = state;
		// Example with three items: index 0 adds only skip-to-next, index 1 adds both skips, and
		// index 2 adds only skip-to-previous.
		long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP;
		if (mIndex > 0)
			actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
		if (mIndex + 1 < mItems.length())
			actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
		mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
				.setState(state, mPlayer.getCurrentPosition(), 1f).build());
	}

	private class SessionCallback extends MediaSessionCompat.Callback {

		/** Resumes the section when it is paused, else plays its first item. */
		@Override
		public void onPlayFromMediaId(String sectionId, Bundle extras) {
			// Only the same section while paused resumes in place; a stopped, playing or different
			// section starts over at item 0, and a section without items changes nothing.
			if (sectionId.equals(mSectionId) && mState == PlaybackStateCompat.STATE_PAUSED) {
				mPlayer.start();
				setState(PlaybackStateCompat.STATE_PLAYING);
			} else if (Settings.getGbsettingsSectionsItems(sectionId).length() > 0) {
				mSectionId = sectionId;
				mItems = Settings.getGbsettingsSectionsItems(sectionId);
				play(0);
			}
		}

		@Override
		public void onPause() {
			mPlayer.pause();
			setState(PlaybackStateCompat.STATE_PAUSED);
		}

		@Override
		public void onStop() {
			mPlayer.stop();
			setState(PlaybackStateCompat.STATE_STOPPED);
		}

		@Override
		public void onSkipToNext() {
			if (mIndex + 1 < mItems.length())
				play(mIndex + 1);
		}

		@Override
		public void onSkipToPrevious() {
			if (mIndex > 0)
				play(mIndex - 1);
		}

		/** "ACTION_RESET" drops the stream, so that nothing stays buffered, and stops. */
		@Override
		public void onCustomAction(String action, Bundle extras) {
			if ("ACTION_RESET".equals(action)) {
				mPlayer.reset();
				setState(PlaybackStateCompat.STATE_STOPPED);
			}
		}
	}
}
