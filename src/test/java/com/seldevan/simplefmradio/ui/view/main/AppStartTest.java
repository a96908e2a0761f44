package com.seldevan.simplefmradio.ui.view.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.seldevan.simplefmradio.TestSupport;
import com.seldevan.simplefmradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static com.seldevan.simplefmradio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command runs start(): it opens the launcher activity and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launch).setup();
    }

    @Test
    public void start() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("shared", 0).edit()
                .putString("station", "{\"title\":\"Jazz Lounge\",\"subTitle\":\"Smooth jazz all day\"}").commit();
        ActivityController<? extends Activity> controller = launch();
        Activity main = controller.get();
        RecyclerView stations = main.findViewById(R.id.recyclerView);
        TestSupport.runUntil(() -> stations.isShown() && stations.getChildCount() == 3);
        print(main.getWindow().getDecorView(), "");

        assertEquals("Simple FM Radio", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertFalse(main.findViewById(R.id.tab_stations).isEnabled());
        assertEquals("Favourites", text(main.findViewById(R.id.tab_favourites)));
        assertEquals("Coast FM", text(stations.getChildAt(0).findViewById(R.id.title)));
        assertEquals("Jazz Lounge", text(main.findViewById(R.id.playing_title)));
        assertEquals("Smooth jazz all day", text(main.findViewById(R.id.playing_subtitle)));
        controller.pause().stop().destroy();
    }

    /**
     * Each time the app comes to the foreground, AppOpenManager asks the ad stand-in for an ad. The
     * count starts in the background: Robolectric keeps ProcessLifecycleOwner from earlier tests.
     */
    @Test
    public void foregroundAsksForAnAppOpenAd() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long answers = adAnswers();
        controller.start().resume();
        TestSupport.runUntil(() -> adAnswers() == answers + 1);
        controller.pause().stop().destroy();
    }

    private static long adAnswers() {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(l -> l.msg.equals("onAdFailedToLoad: No fill")).count();
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        String text = view instanceof TextView ? " \"" + text(view) + "\"" + (view.isEnabled() ? "" : " (selected)") : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
