package com.seldevan.simplefmradio.model.timer;

import android.os.Looper;

import com.seldevan.simplefmradio.TestSupport;
import com.seldevan.simplefmradio.model.pojo.BroadcastIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private SleepTimer sleepTimer;

    @Before
    public void initialize() {
        SleepTimer.initialize(RuntimeEnvironment.getApplication());
        sleepTimer = SleepTimer.getInstance();
    }

    private int stopsAfter(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        return TestSupport.broadcasts(BroadcastIntent.ACTION_STOP_PLAYING);
    }

    @Test
    public void theFirstWordIsMinutesAndANewTimerReplacesThePendingOne() {
        sleepTimer.sleepAfter("30 min");
        sleepTimer.sleepAfter("15 min");
        assertEquals(0, stopsAfter(Duration.ofMinutes(15).minusMillis(1)));
        assertEquals(1, stopsAfter(Duration.ofMillis(1)));
        assertEquals(1, stopsAfter(Duration.ofMinutes(30)));
    }

    @Test
    public void offInAnyCaseCancelsAndNullChangesNothing() {
        sleepTimer.sleepAfter("15 min");
        sleepTimer.sleepAfter(null);
        assertEquals(1, stopsAfter(Duration.ofMinutes(15)));
        sleepTimer.sleepAfter("15 min");
        sleepTimer.sleepAfter("Timer OFF");
        assertEquals(1, stopsAfter(Duration.ofMinutes(30)));
    }
}
