package com.seldevan.simplefmradio.model.player;

import android.content.Intent;
import android.os.Looper;

import com.seldevan.simplefmradio.AndroidHost;
import com.seldevan.simplefmradio.TestSupport;
import com.seldevan.simplefmradio.model.SharedPrefTest;
import com.seldevan.simplefmradio.model.pojo.BroadcastIntent;
import com.seldevan.simplefmradio.model.pojo.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {

    @Test
    public void startsTheServiceUntilBoundThenBroadcastsAndUnbindsOnDestroy() {
        AndroidHost host = (AndroidHost) RuntimeEnvironment.getApplication();
        Station station = SharedPrefTest.station("a");
        RadioPlayer.initalize(host);
        RadioPlayer player = RadioPlayer.getInstance();
        assertNotNull(host.service);

        player.play(station);
        assertEquals(0, TestSupport.broadcasts(BroadcastIntent.Broadcast_PLAY_NEW_STATION));
        shadowOf(Looper.getMainLooper()).idle();
        player.play(station);
        List<Intent> sent = shadowOf(host).getBroadcastIntents();
        assertEquals(station, sent.get(sent.size() - 1).getSerializableExtra("station"));

        player.onDestroy();
        player.playLastPlayedStation();
        assertEquals(1, TestSupport.broadcasts(BroadcastIntent.Broadcast_PLAY_NEW_STATION));
        assertEquals(station, player.getLastPlayedStation());
    }
}
