/*
 * Singleton front end that starts and binds RadioPlayerService on first use and afterwards sends
 * play requests to it by broadcast. initalize must run before getInstance, which throws while no
 * context is set, and it immediately passes the last saved station to the service. The last played
 * station is stored as Gson JSON under "station" in the "shared" preferences. stop, isPlaying and
 * onDestroy act through the service reference set in onServiceConnected, and an optional
 * PlayerStateListener is told whenever play starts a station.
 */
package com.seldevan.simplefmradio.model.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.seldevan.simplefmradio.model.pojo.BroadcastIntent;
import com.seldevan.simplefmradio.model.pojo.Station;
import com.seldevan.simplefmradio.ui.service.RadioPlayerService;

import java.util.Date;

/**
 * <p>
 * Plays and stops radio stations through RadioPlayerService
 */
public class RadioPlayer {

    private final String TAG = RadioPlayer.class.getName();

    /**
     * Created eagerly but unusable until initalize sets its context.
     */
    private static final RadioPlayer INSTANCE = new RadioPlayer();
    private Context context;
    private ExoPlayer exoPlayer;
    private PlayerNotificationManager playerNotificationManager;
    private PlayerStateListener playerStateListener;

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    public static RadioPlayer getInstance() {
        // A set context is the only readiness check; the service may still be unbound here.
        if (INSTANCE.context != null) {
            return INSTANCE;
        } else {
            throw new RuntimeException("Call initialize");
        }
    }

    public static void initalize(Context context) {
        INSTANCE.context = context;
        // Runs playAudio with the saved station, which on the first call starts and binds the
        // service.
        INSTANCE.initPlayer();
    }

    private RadioPlayer() {

    }

    private RadioPlayerService radioPlayerService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            RadioPlayerService.LocalBinder binder = (RadioPlayerService.LocalBinder) iBinder;
            // The binder must be the service's LocalBinder; once the flag is set, later playAudio
            // calls broadcast instead of starting the service.
            radioPlayerService = binder.getService();
            serviceBound = true;

            Log.d(TAG, "onServiceConnected: ");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected: ");
            // Only the flag is cleared; radioPlayerService keeps its last reference, so stop and
            // isPlaying still call into it.
            serviceBound = false;
        }
    };

    // stops playback, unbinds from the service and stops it
    public void onDestroy() {
        stop();
        // Any exception from unbinding or stopping, for example when the service never connected,
        // is swallowed so teardown finishes.
        try {
            context.unbindService(serviceConnection);
            serviceBound = false;
            radioPlayerService.stopSelf();
        } catch (Exception ignored) {
        }
    }

    public Station getLastPlayedStation() {
        SharedPreferences preferences = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
        // With nothing saved, the default "{}" parses to a Station with unset fields rather than
        // null, which is why callers check the stream URL.
        return new Gson().fromJson(preferences.getString("station", "{}"), Station.class);
    }

    public void playLastPlayedStation() {
        Station lastPlayedStation = getLastPlayedStation();
        // Skips playback when the saved station has no stream URL, as on first launch when only
        // the empty default object comes back.
        if (lastPlayedStation.getStreamUrl() != null && !lastPlayedStation.getStreamUrl().isEmpty()) {
            play(lastPlayedStation);
        }
    }

    private Station currentPlayingStation = null;

    public void stop() {
        // Does nothing until onServiceConnected has supplied the service.
        if (radioPlayerService != null) {
            radioPlayerService.stop();
        }

    }


    private void initPlayer() {
        // get last station played
        Station lastPlayedStation = getLastPlayedStation();
        // play
        playAudio(lastPlayedStation);
    }

    public boolean isPlaying() {
        // Throws NullPointerException if called before onServiceConnected has set the service.
        return radioPlayerService.isPlaying();
    }

    /**
     * Chooses in playAudio between starting the service and broadcasting to it; set true only in
     * onServiceConnected and cleared on disconnect or onDestroy.
     */
    boolean serviceBound = false;

    private void playAudio(Station station) {

        // Binding completes asynchronously, so a call made before onServiceConnected also takes
        // this branch and starts the service again with the new station.
        if (!serviceBound) {
            Intent playerIntent = new Intent(context, RadioPlayerService.class);
            if (station != null)
                playerIntent.putExtra("station", station);
            // ExoPlayer's Util uses startForegroundService on API levels that need it; binding
            // with BIND_AUTO_CREATE then delivers the service reference.
            Util.startForegroundService(context, playerIntent);
            Log.d(TAG, "startForegroundService:" + new Date());

            context.bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Log.d(TAG, "playAudio: sending action");

            // The running service receives this action and the attached station; a null station is
            // broadcast without the extra.
            Intent broadcastIntent = new Intent(BroadcastIntent.Broadcast_PLAY_NEW_STATION);
            if (station != null)
                broadcastIntent.putExtra("station", station);
            context.sendBroadcast(broadcastIntent);
        }

    }

    public void play(Station station) {
        // The station is recorded, saved and reported to the listener right after the request is
        // sent, without waiting for the service to confirm playback.
        this.currentPlayingStation = station;
        playAudio(station);
        saveLastPlayedStation(station);

        if (playerStateListener != null) {
            playerStateListener.onStationNowPlaying(station);
        }
    }

    private void saveLastPlayedStation(Station station) {
        SharedPreferences preferences = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
        preferences.edit().putString("station", new Gson().toJson(station)).apply();
    }

    public interface PlayerStateListener {
        void onPlaybackStateChanged(int state);

        void onStationNowPlaying(Station station);

        void onIsLoadingChanged(boolean isLoading);

        void onPlayerError(ExoPlaybackException error);
    }
}
