package com.seldevan.simplefmradio.model.pojo;

/**
 * Intent action strings; sender and receiver must use the same constant for the intent to match.
 */
public final class BroadcastIntent {

    public static final String ACTION_STOP_PLAYING = "sleep_timer";
    public static final String ACTION_RADIO_STOPPED_DUE_TO_TIMER = "stopped";

    public static final String Broadcast_PLAY_NEW_STATION = "com.example.audioplayer.PlayNewAudio";
    public static final String PLAYER_STATE_LOADING = "onIsLoadingChanged";
    public static final String PLAYER_STATE_CHANGED = "playerStateChanged";
    public static final String PLAYER_ERROR = "pe";

    /** Signature permission that the app's receivers ask of senders, so other apps can't reach them. */
    public static final String PERMISSION = "com.seldevan.simplefmradio.permission.OWN_BROADCAST";

}
