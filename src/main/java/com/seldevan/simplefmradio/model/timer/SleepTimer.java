package com.seldevan.simplefmradio.model.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seldevan.simplefmradio.model.pojo.BroadcastIntent;

/**
 * Sleep Timer makes radio automatically stop after a pre-determined time
 * <p>
 * How it works: Trigger Broadcast {ACTION_STOP_PLAYING} after x minutes.
 */
public class SleepTimer {

    private final String TAG = SleepTimer.class.getSimpleName();

    /**
     * Singleton: initialize must set a context before getInstance returns this.
     */
    private static final SleepTimer INSTANCE = new SleepTimer();
    private Context context;

    /**
     * Only broadcasts ACTION_STOP_PLAYING; stopping playback is left to the receiver.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            context.sendBroadcast(new Intent(BroadcastIntent.ACTION_STOP_PLAYING));
        }
    };

    public static void initialize(Context context) {
        INSTANCE.context = context;
    }

    public static SleepTimer getInstance() {
        if (INSTANCE.context != null) {
            return INSTANCE;
        } else {
            throw new RuntimeException("Call initialize");
        }
    }

    private SleepTimer() {
    }

    /**
     * Uses the main looper, so the delayed broadcast is sent on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * "off" in any case, anywhere in the text, cancels the timer. Otherwise the first word must be
     * whole minutes: "15 min" gives 900000 ms. Null is ignored. A non-numeric or empty first word,
     * such as one caused by leading spaces, throws NumberFormatException.
     */
    public void sleepAfter(String mTime) {
        if (mTime == null) return;
        if (mTime.toLowerCase().contains("off")) {
            handler.removeCallbacks(runnable);
        } else {
            String[] split = mTime.split("\\s+");
            int duration = Integer.parseInt(split[0]); // provided in minutes
            // Stays within int range only up to 35791 minutes.
            duration = duration * 60 * 1000; // convert to millis
            Log.d(TAG, "sleepAfter: " + duration);
            // a new timer replaces any pending one
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, duration);
        }
    }

}
