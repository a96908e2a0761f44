/*
 * Drives the main screen under Robolectric to check radio playback from a station tap through the
 * host application's service. Setup builds MainActivity, calls TestSupport.runUntil until the list
 * holds three rows, taps the second and waits for the service to report playing. Each test then
 * acts through the play/stop bar, the options menu or the posted notification, and checks the
 * service state, broadcast counts from TestSupport, toasts and notification fields. The
 * controller, host and views are shared by setup, tests and teardown. close runs after each test,
 * so the activity is destroyed before the next test builds its own.
 */
package com.seldevan.simplefmradio.ui.view.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seldevan.simplefmradio.AndroidHost;
import com.seldevan.simplefmradio.TestSupport;
import com.seldevan.simplefmradio.R;
import com.seldevan.simplefmradio.model.player.RadioPlayer;
import com.seldevan.simplefmradio.model.pojo.BroadcastIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.seldevan.simplefmradio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private ActivityController<MainActivity> controller;
    private AndroidHost host;
    private TextView playStop;
    private RecyclerView list;

    /**
     * Opens the main screen and taps the second station, Jazz Lounge, until it plays.
     */
    @Before
    public void playJazzLounge() throws Exception {
        // The cast gives access to the service field and fails with ClassCastException if the
        // running application is not an AndroidHost.
        host = (AndroidHost) RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        playStop = controller.get().findViewById(R.id.play_stop);
        list = controller.get().findViewById(R.id.recyclerView);
        // The tap on child 1 needs the rows laid out first; waiting for exactly 3 ties setup to a
        // three-row list.
        TestSupport.runUntil(() -> list.getChildCount() == 3);
        list.getChildAt(1).performClick();
        TestSupport.runUntil(() -> host.service.isPlaying());
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first notification the shadow manager recorded; get(0) throws
     * IndexOutOfBoundsException if none was posted.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void tapOnAStationStreamsItThroughTheService() throws Exception {
        // Exactly one PLAY_NEW_STATION broadcast, the one from the tap in setup.
        assertEquals(1, TestSupport.broadcasts(BroadcastIntent.Broadcast_PLAY_NEW_STATION));
        TestSupport.runUntil(() -> "Stop".equals(text(playStop)));
        // ExoPlayer may load the whole local file before the main thread sees it loading: call the
        // service's listener as ExoPlayer does, and the loading broadcast reaches the bar
        host.service.onIsLoadingChanged(true);
        // isShown is true only when the view and all its ancestors are visible.
        TestSupport.runUntil(() -> controller.get().findViewById(R.id.playing_progress).isShown());
        assertEquals("Jazz Lounge", RadioPlayer.getInstance().getLastPlayedStation().getTitle());
        assertEquals("Jazz Lounge", text(controller.get().findViewById(R.id.playing_title)));
        assertEquals("Jazz Lounge", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // the app's receivers take no broadcast from other apps
        int own = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(host).getRegisteredReceivers()) {
            // Receivers whose class lies outside the com.seldevan. package, such as library ones,
            // are skipped.
            if (!receiver.broadcastReceiver.getClass().getName().startsWith("com.seldevan.")) continue;
            assertEquals(BroadcastIntent.PERMISSION, receiver.broadcastPermission);
            own++;
        }
        // Pins the number of the app's own receivers, so registering one more or one fewer fails
        // the test.
        assertEquals(3, own);
    }

    @Test
    public void playbackBarStopsAndResumes() throws Exception {
        playStop.performClick();
        TestSupport.runUntil(() -> !host.service.isPlaying() && "Play".equals(text(playStop)));
        playStop.performClick();
        TestSupport.runUntil(() -> host.service.isPlaying());
        // The resume counts as a second PLAY_NEW_STATION broadcast, on top of the one from setup.
        assertEquals(2, TestSupport.broadcasts(BroadcastIntent.Broadcast_PLAY_NEW_STATION));
    }

    private void chooseSleepTimer(int choice) {
        // Opens the sleep-timer dialog and clicks list entry choice, passing it as both position
        // and id; the shown dialog must be an androidx AlertDialog or the cast throws. In these
        // tests, 0 stops playback within 15 minutes and 3 is chosen to cancel a timer.
        shadowOf(controller.get()).clickMenuItem(R.id.action_sleep_timer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    /**
     * Pauses or resumes the players' own threads: while the clock jumps minutes ahead, a running
     * player would play past all that the stand-in sent, faster than a device would.
     */
    private static void pausePlayers(boolean pause) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Players are matched only by this thread name; loopers with any other name keep
            // running.
            if ("ExoPlayer:Playback".equals(looper.getThread().getName())) {
                if (pause) shadowOf(looper).pause(); else shadowOf(looper).unPause();
            }
        }
    }

    @Test
    public void sleepTimerStopsPlaybackAndOffCancelsIt() throws Exception {
        pausePlayers(true);
        chooseSleepTimer(0);
        // Advancing the main looper 15 minutes lets the timer set by choice 0 fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        pausePlayers(false);
        assertFalse(host.service.isPlaying());
        assertEquals(1, TestSupport.broadcasts(BroadcastIntent.ACTION_RADIO_STOPPED_DUE_TO_TIMER));
        assertEquals("Radio stopped by the sleep timer", ShadowToast.getTextOfLatestToast());

        chooseSleepTimer(0);
        chooseSleepTimer(3);
        // 16 minutes is past the 15 that choice 0 needed above, so a timer still running would
        // have had time to fire before this count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals(1, TestSupport.broadcasts(BroadcastIntent.ACTION_STOP_PLAYING));
    }

    @Test
    public void notificationOpensTheMainScreenAndDismissingItStopsTheService() throws Exception {
        Notification notification = notification();
        // The notification's tap target must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Sending the delete intent acts as if the user dismissed the notification.
        notification.deleteIntent.send();
        TestSupport.runUntil(() -> shadowOf(host.service).isStoppedBySelf());
        assertFalse(host.service.isPlaying());
        // still bound to the main screen, the service plays the next station with a new player
        list.getChildAt(0).performClick();
        TestSupport.runUntil(() -> host.service.isPlaying());
    }
}
