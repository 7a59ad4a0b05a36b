/*
 * Builds the foreground media notification for MusicService and turns taps on its buttons back
 * into transport-control calls on the service's media session. The constructor gets a controller
 * from the service's session token and prepares one broadcast PendingIntent per button.
 * startNotification reads the controller's current metadata and state, builds the notification,
 * registers the controller callback and this receiver, and puts the service in the foreground.
 * After that the callback rebuilds and reposts the notification on every change, and
 * stopNotification undoes all of it. Each build also refreshes the cached section id, playlist id
 * and live flag, which onReceive and the play/pause button depend on.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.kasfhhfmnew.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Registers itself as the receiver for its own button broadcasts, so one instance holds both the
 * notification state and the tap handling.
 */
public class MusicNotificationManager extends BroadcastReceiver {
	
	/**
	 * The same id is used for startForeground, notify and cancel, so every rebuild replaces the
	 * one visible notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 5;

    /**
     * Each action matches one case in onReceive, and the intents are scoped to the app's package
     * by setPackage.
     */
    private static final String ACTION_PAUSE = "com.obvizo.kasfhhfmnew.pause";
    private static final String ACTION_PLAY = "com.obvizo.kasfhhfmnew.play";
    private static final String ACTION_STOP = "com.obvizo.kasfhhfmnew.stop";
    private static final String ACTION_PREV = "com.obvizo.kasfhhfmnew.prev";
    private static final String ACTION_NEXT = "com.obvizo.kasfhhfmnew.next";

    private final MusicService mMusicService;
    private MediaMetadataCompat mMetadata;
    private PlaybackStateCompat mPlaybackState;
    private MediaSessionCompat.Token mSessionToken;
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;
    private NotificationManagerCompat mNotificationManager;

    /**
     * All five broadcasts share request code 100 but differ by action, so the system keeps them as
     * separate PendingIntents.
     */
    private final PendingIntent mPlayIntent;
    private final PendingIntent mPauseIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

	private final int mNotificationColor;
    
    /**
     * True only after startNotification has posted; it decides whether updateSessionToken
     * re-registers the callback and whether setNotificationPlaybackState keeps the foreground
     * details.
     */
    private boolean mStarted;
    /**
     * These three fields are written by createNotification from the current metadata and read
     * later by onReceive, startNotification and addPlayPauseAction.
     */
    private String mSectionId;
	private String mPlaylistId;
	private boolean mIsLiveStream;

	/**
	 * Keeps the cached metadata and state in step with the session and rebuilds the whole
	 * notification on each change.
	 */
	private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            mPlaybackState = state;
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                setStarted(false);
                // Passing false ends foreground mode but leaves the last notification posted.
                mMusicService.stopForeground(false);
            } else {
                // createNotification returns null until both metadata and playback state are
                // known, so nothing is posted before then.
                final Notification notification = createNotification();
                if (notification != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            final Notification notification = createNotification();
            if (notification != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        // If the service now hands out a different token, the controller and its callback move to
        // the new session.
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            try {
                updateSessionToken();
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * updateSessionToken runs while mStarted is still false, so the callback is not registered
     * here; that waits for startNotification.
     */
    public MusicNotificationManager(@NonNull MusicService service) throws RemoteException {
        mMusicService = service;
        updateSessionToken();

        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();

        mPauseIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent(ACTION_PAUSE).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mPlayIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent(ACTION_PLAY).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mStopIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent(ACTION_STOP).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent(ACTION_PREV).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mNextIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent(ACTION_NEXT).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Removes every notification this app has posted, so no stale player notification stays
        // beside the new one.
        mNotificationManager.cancelAll();
    }

    /**
     * Does nothing when the section disables the player, or when the notification is already up
     * for the same playlist. For example, after starting with playlist "a", a call with "a" is
     * ignored, while a call with "b" re-reads the state and rebuilds.
     */
    public void startNotification(String sectionId, String playlistId) {
        if (Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId))
            return;
        if (!mStarted || !playlistId.equals(mPlaylistId)) {
            mMetadata = mController.getMetadata();
            mPlaybackState = mController.getPlaybackState();
            Notification notification = createNotification();
            if (notification != null) {
                // A rebuild replaces the earlier registrations, so that each change and tap is
                // received once.
                mController.unregisterCallback(mCb);
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_NEXT);
				// The filter has to be built after createNotification, because that build sets
				// mIsLiveStream; live streams get STOP and others get PAUSE, matching the button
				// added by addPlayPauseAction.
				if (mIsLiveStream)
					filter.addAction(ACTION_STOP);
				else
					filter.addAction(ACTION_PAUSE);
                filter.addAction(ACTION_PLAY);
                filter.addAction(ACTION_PREV);
                unregisterReceiver();
                mMusicService.registerReceiver(this, filter);

                mMusicService.startForeground(NOTIFICATION_ID, notification);
                mStarted = true;
            }
        }
    }

    /**
     * Also runs after STOPPED, which clears mStarted but keeps the notification and the receiver.
     */
    public void stopNotification() {
        mStarted = false;
        mController.unregisterCallback(mCb);
        // cancel also clears a notification that was kept after an earlier stopForeground(false).
        mMusicService.stopForeground(true);
        mNotificationManager.cancel(NOTIFICATION_ID);
        unregisterReceiver();
    }

    /**
     * Lets startNotification and stopNotification call this whether or not the receiver is
     * currently registered.
     */
    private void unregisterReceiver() {
        try {
            mMusicService.unregisterReceiver(this);
        } catch (IllegalArgumentException ex) {
            // ignore if the receiver is not registered.
        }
    }

    /**
     * Called by the callback on STOPPED or NONE, so a later startNotification rebuilds even for
     * the same playlist.
     */
    public void setStarted(boolean started) {
        mStarted = started;
    }

    /**
     * Maps each button broadcast to a transport control on the current controller.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null)
            return;
        switch (action) {
            case ACTION_NEXT:
                mTransportControls.skipToNext();
                break;
            case ACTION_PLAY:
                // Play restarts through playFromMediaId with the cached media id, rather than
                // calling a plain resume.
                mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case ACTION_PAUSE:
                mTransportControls.pause();
                break;
            case ACTION_STOP:
                // Per section setting, stop is replaced by the custom action "ACTION_RESET";
                // mSectionId comes from the most recent build.
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                } else
                    mTransportControls.stop();
                break;
            case ACTION_PREV:
                mTransportControls.skipToPrevious();
                break;
            default:
                // Unknown intent ignored.
        }
    }

    /**
     * Swaps the controller only when the token has changed, including the first change from null
     * to a token; an equal token leaves everything as it is. The old controller's callback is
     * removed first, and the new one gets the callback only if the notification is already
     * started.
     */
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        if (mSessionToken == null && freshToken != null ||
                mSessionToken != null && !mSessionToken.equals(freshToken)) {
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                if (mStarted) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }


    /**
     * Opens SplashscreenActivity with the deep link as data; SINGLE_TOP reuses the activity when
     * it is already on top.
     */
    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
		Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		openUI.setData(Uri.parse(createInternalLink(description)));
        return PendingIntent.getActivity(mMusicService, 100, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }
    
	/**
	 * Builds the scheme followed by "#!section=<media id>&item=<unformatted id>"; for example "s1"
	 * and "42" give "#!section=s1&item=42" after the scheme. It returns "" when either part is
	 * empty.
	 */
	private String createInternalLink(MediaDescriptionCompat description) {
		
		String id = description.getMediaId(); // corresponds to section id
		String unformattedId = mMetadata.getString("__UNFORMATTED_ID__");
		
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(unformattedId))
			return "";
		
		return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME +"#!section=%s&item=%s", id, unformattedId);
		
	}

    private Notification createNotification() {
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }
		mSectionId = mMetadata.getString("__SECTION_ID__");
		mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
		// String.valueOf turns a missing section id into the text "null" before the type lookup.
		mIsLiveStream = (Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE);

        String channelId = "media_channel";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mMusicService, channelId);

        // Index of the play/pause action among the added actions, and the only one shown in the
        // compact view. It is 1 when a previous button comes first and 0 otherwise.
        int playPauseButtonPosition = 0;

        MediaDescriptionCompat description = mMetadata.getDescription();

		//fall-back album art if big art url is not found
        Bitmap albumArt = null;
		// With no URL the app icon is used; with a URL whose image the cache returns as null, the
		// audiotrack drawable is used.
		String bitmapUrl = mMetadata.getString("__LARGE_THUMBNAIL__");
        if (bitmapUrl == null || bitmapUrl.isEmpty())
			albumArt = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
		else {
			albumArt = AlbumArtCache.getInstance().getBigImage(bitmapUrl);
			if (albumArt == null)
				albumArt = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.ic_audiotrack_white_24dp);
		}

        // Previous and next buttons appear only when the session's action bitmask allows them.
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            notificationBuilder.addAction(
                    R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
            playPauseButtonPosition = 1;
        }

        addPlayPauseAction(notificationBuilder);

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }

		notificationBuilder.setColorized(true);
        // Linking the style to the session token ties the notification to the media session; the
        // cancel button sends createActionIntent.
        notificationBuilder
                .setStyle(new MediaStyle()
                        .setShowActionsInCompactView(playPauseButtonPosition)
						.setMediaSession(mSessionToken)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(createActionIntent()))
				.setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
				.setVisibility(Notification.VISIBILITY_PUBLIC)
				.setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle()).setContentText(description.getSubtitle()).setLargeIcon(albumArt);
		// Live streams get no elapsed-time chronometer; setNotificationPlaybackState may still
		// switch it off when not playing.
		if (!mIsLiveStream)
			notificationBuilder.setUsesChronometer(true);
        
        setNotificationPlaybackState(notificationBuilder);
        return notificationBuilder.build();
    }

    /**
     * Builds a media-button broadcast scoped to the app's package, carrying a key-down event with
     * KEYCODE_UNKNOWN, for use as the cancel button's intent.
     */
    private PendingIntent createActionIntent() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(mMusicService.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
        return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
    }

    /**
     * While playing, live streams get the stop icon and stop intent and others get pause; in every
     * other state the button is play.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
			icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
			intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /**
     * While mStarted is false, this drops foreground mode (keeping the notification) and returns
     * without setting a time or ongoing flag. On the first build from startNotification mStarted
     * is still false, so this branch runs just before startForeground.
     */
    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        if (mPlaybackState == null || !mStarted) {
            mMusicService.stopForeground(false);
            return;
        }
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
			// Setting the time to now minus the position makes the chronometer show elapsed play
			// time; a position of 30000 ms puts "when" 30 s in the past, so the display reads
			// 0:30.
			builder.setWhen(System.currentTimeMillis()
                    - mPlaybackState.getPosition())
                    .setShowWhen(true);
			if (!mIsLiveStream)
				builder.setUsesChronometer(true);
        } else {
			builder.setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
}
