/*
 * Plays a radio station's stream in a service that runs in the foreground while its playback
 * notification is shown. A station arrives through a permission-guarded broadcast and is stored in
 * currentPlayingStation; initMediaPlayer then builds a media source from its stream URL. The
 * notification adapter reads that same field for title, text and icon, and posting the
 * notification promotes the service to the foreground. Player loading, state and error events are
 * rebroadcast as intents, a second broadcast stops playback for the sleep timer, and bound clients
 * reach the instance through LocalBinder. Receivers are registered in onCreate and unregistered in
 * onDestroy.
 */
package com.seldevan.simplefmradio.ui.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.seldevan.simplefmradio.R;
import com.seldevan.simplefmradio.model.pojo.BroadcastIntent;
import com.seldevan.simplefmradio.model.pojo.Station;
import com.seldevan.simplefmradio.ui.view.main.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Date;

public class RadioPlayerService extends Service implements Player.EventListener
{
    private final String TAG = RadioPlayerService.class.getSimpleName();
    private static final String PLAYBACK_CHANNEL_ID = "S";
    private static final int PLAYBACK_NOTIFICATION_ID = 0b1001;
    /**
     * Set only by the playNewStation receiver and null until a station with a stream URL arrives;
     * the notification callbacks and initMediaPlayer all read it.
     */
    private Station currentPlayingStation;
    private TelephonyManager telephonyManager;
    private boolean ongoingCall = false;
    private PhoneStateListener phoneStateListener;

    private PlayerNotificationManager playerNotificationManager;
    private SimpleExoPlayer player;

    /**
     * Holds the last notification posted through the listener below.
     */
    private Notification notification;

    public RadioPlayerService()
    {
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        Context context = this;
        // The adapter callbacks read currentPlayingStation each time the notification is rebuilt,
        // so the field must be set before the player is attached.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
                this,
                PLAYBACK_CHANNEL_ID,
                R.string.playback_channel_name,
                PLAYBACK_NOTIFICATION_ID,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public CharSequence getCurrentContentTitle(Player player)
                    {
                        return currentPlayingStation == null ? "" : currentPlayingStation.getTitle();
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player)
                    {
                        Intent mainActivityIntent = new Intent(context, MainActivity.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent
                        // each time.
                        return PendingIntent.getActivity(context, 0, mainActivityIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Nullable
                    @Override
                    public CharSequence getCurrentContentText(Player player)
                    {
                        return currentPlayingStation == null ? "" : currentPlayingStation.getSubTitle();
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback)
                    {
                        // With no station, no icon is returned now or through the callback.
                        if (currentPlayingStation == null) return null;

                        // A missing or empty icon URL falls back to the app icon, passed through
                        // the callback rather than returned.
                        if (currentPlayingStation.getStationIconUrl() == null || currentPlayingStation.getStationIconUrl().isEmpty()) {
                            callback.onBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon));
                        } else {
                            // Picasso loads the image asynchronously; on failure nothing reaches
                            // the callback, so the notification keeps no large icon.
                            Picasso.get().load(currentPlayingStation.getStationIconUrl()).into(new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                                {
                                    callback.onBitmap(bitmap);
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {}
                            });
                        }
                        // Returning null leaves the icon empty until the callback supplies a
                        // bitmap.
                        return null;
                    }
                },
                new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing)
            {
                // Each posting calls startForeground, keeping the service in the foreground while
                // the notification is visible.
                RadioPlayerService.this.startForeground(notificationId, notification);
                Log.d(TAG, "startForeground:" + new Date());
                RadioPlayerService.this.notification = notification;
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser)
            {
                // Only a user dismissal tears down playback; setting player to null makes
                // onDestroy skip a second release after stopSelf.
                if (dismissedByUser) {
                    player.release();
                    player = null;
                    playerNotificationManager.setPlayer(null);
                    RadioPlayerService.this.stopSelf();
                }
                Log.d(TAG, "onNotificationCancelled: " + dismissedByUser);

            }
        });

        // Both receivers are unregistered in onDestroy, so this pairing must stay matched.
        registerPlayNewStationBroadcastReceiver();
        registerSleepTimerBroadcastReceiver();
    }

    /**
     * Creates the player once, then on every call replaces its media source with the current
     * station's stream and prepares it. Called from onStartCommand when no player exists and from
     * the station broadcast.
     */
    private void initMediaPlayer()
    {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(RadioPlayerService.this).build();
            player.addListener(this);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MUSIC)
                    .build();

            // Passing true lets ExoPlayer request and react to audio focus.
            player.setAudioAttributes(audioAttributes, true);
        }

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(RadioPlayerService.this,
                Util.getUserAgent(RadioPlayerService.this, "Audio"));

        // Without a station an empty URI is prepared; playWhenReady stays false so nothing plays.
        String streamUrl = currentPlayingStation == null ? "" : currentPlayingStation.getStreamUrl();

        if (currentPlayingStation == null) {
            Log.d(TAG, "initMediaPlayer: no current station playing");
        }
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(streamUrl));
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(currentPlayingStation != null);

        // Attaching the player causes the notification to be posted, which triggers
        // startForeground in the listener.
        playerNotificationManager.setPlayer(player);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // stopForeground(true) leaves the foreground state and removes the notification while a
        // client binds.
        stopForeground(true);
        return iBinder;
    }

    @Override
    public void onRebind(Intent intent)
    {
        Log.i(TAG, "in onRebind()");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "onStartCommand: " + intent);
        if (player == null) {
            initMediaPlayer();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading)
    {
        Log.d(TAG, "onIsLoadingChanged: " + isLoading);
        // Events before a station is chosen, such as preparing the empty source, are not
        // broadcast.
        if (currentPlayingStation == null) return;


        Intent loadingChanged = new Intent(BroadcastIntent.PLAYER_STATE_LOADING);

        loadingChanged.putExtra("isLoading", isLoading);
        sendBroadcast(loadingChanged);
    }

    @Override
    public void onPlaybackStateChanged(int state)
    {
        Log.d(TAG, "onPlaybackStateChanged: " + state);
        if (currentPlayingStation == null) return;

        Intent playerStateChangedIntent = new Intent(BroadcastIntent.PLAYER_STATE_CHANGED);
        playerStateChangedIntent.putExtra("state", state);
        sendBroadcast(playerStateChangedIntent);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error)
    {
        Log.d(TAG, "onPlayerError: " + error);
        // Sent even without a station, and carries no error details, only the action.
        Intent playerErrorIntent = new Intent(BroadcastIntent.PLAYER_ERROR);
        sendBroadcast(playerErrorIntent);
    }

    /**
     * Gives in-process clients the service instance so they can call isPlaying and stop directly.
     */
    public class LocalBinder extends Binder
    {
        public RadioPlayerService getService()
        {
            return RadioPlayerService.this;
        }
    }

    // Binder given to clients
    private final IBinder iBinder = new LocalBinder();

    public boolean isPlaying()
    {
        // False once the player has been released after a notification dismissal.
        return player != null && player.isPlaying();
    }

    public void stop()
    {
        // A paused or buffering player is left untouched.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }


    private BroadcastReceiver playNewStation = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing extra or a station without a stream URL is ignored and the current stream
            // continues.
            Station newStation = (Station) intent.getSerializableExtra("station");
            if (newStation != null && newStation.getStreamUrl() != null) {
                currentPlayingStation = newStation;
                initMediaPlayer();
            }

            Log.d(TAG, "onReceive: " + intent.getSerializableExtra("station"));
        }
    };

    private BroadcastReceiver stopPlayingSleepTimer = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The timer notice is broadcast only when playback was actually stopped.
            if (isPlaying()) {
                stop();
                sendBroadcast(new Intent(BroadcastIntent.ACTION_RADIO_STOPPED_DUE_TO_TIMER));
            }

            Log.d(TAG, "stopPlayingSleepTimer: " + isPlaying());
        }
    };

    private void registerPlayNewStationBroadcastReceiver()
    {
        IntentFilter intentFilter = new IntentFilter(BroadcastIntent.Broadcast_PLAY_NEW_STATION);
        // Only senders holding BroadcastIntent.PERMISSION can deliver this action.
        registerReceiver(playNewStation, intentFilter, BroadcastIntent.PERMISSION, null);

    }

    private void registerSleepTimerBroadcastReceiver()
    {
        IntentFilter intentFilter = new IntentFilter(BroadcastIntent.ACTION_STOP_PLAYING);
        registerReceiver(stopPlayingSleepTimer, intentFilter, BroadcastIntent.PERMISSION, null);
    }


    @Override
    public void onDestroy()
    {
        // Detaches the notification manager before the player is released.
        playerNotificationManager.setPlayer(null);
        if (player != null) {
            player.release();
            player = null;
        }
        unregisterReceiver(playNewStation);
        unregisterReceiver(stopPlayingSleepTimer);
        super.onDestroy();
    }

}
