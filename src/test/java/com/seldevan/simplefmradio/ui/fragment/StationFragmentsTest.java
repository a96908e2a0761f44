package com.seldevan.simplefmradio.ui.fragment;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldevan.simplefmradio.TestSupport;
import com.seldevan.simplefmradio.R;
import com.seldevan.simplefmradio.model.SharedPref;
import com.seldevan.simplefmradio.model.pojo.Station;
import com.seldevan.simplefmradio.ui.view.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.seldevan.simplefmradio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StationFragmentsTest {
    private ActivityController<MainActivity> controller;

    private RecyclerView launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        TestSupport.runUntil(() -> list.isShown() && list.getChildCount() > 0);
        return list;
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void loadsStationsFromTheApiAndServesTheNextLoadFromTheCache() throws Exception {
        RecyclerView list = launch();
        assertEquals(3, list.getChildCount());
        assertEquals("Jazz Lounge", text(list.getChildAt(1).findViewById(R.id.title)));
        assertEquals("Smooth jazz all day", text(list.getChildAt(1).findViewById(R.id.brief)));
        ImageView icon = list.getChildAt(1).findViewById(R.id.image);
        TestSupport.runUntil(() -> icon.getDrawable() != null);

        SharedPref sharedPref = new SharedPref(controller.get());
        List<Station> cached = sharedPref.getLocallySavedStations();
        assertEquals(3, cached.size());
        sharedPref.saveLocalStations(cached.subList(2, 3));
        close();
        list = launch();
        assertEquals(1, list.getChildCount());
        assertEquals("City News Radio", text(list.getChildAt(0).findViewById(R.id.title)));
    }

    @Test
    public void addsToFavouritesFromTheRowMenuOnce() throws Exception {
        RecyclerView list = launch();
        for (int i = 0; i < 2; i++) {
            list.getChildAt(0).findViewById(R.id.more).performClick();
            TestSupport.clickPopupItem(controller.get(), "Add to favourites");
        }
        assertEquals("This station is already in your favorites", ShadowToast.getTextOfLatestToast());
        List<Station> favourites = new SharedPref(controller.get()).getFavoriteStations();
        assertEquals(1, favourites.size());
        assertEquals("Coast FM", favourites.get(0).getTitle());
    }

    @Test
    public void listsFavouritesAndRemovesOneFromItsMenu() throws Exception {
        RecyclerView stations = launch();
        SharedPref sharedPref = new SharedPref(controller.get());
        sharedPref.saveFavoriteStations(sharedPref.getLocallySavedStations().subList(0, 2));
        controller.get().findViewById(R.id.tab_favourites).performClick();
        TestSupport.runUntil(() -> !stations.isAttachedToWindow());
        RecyclerView favourites = controller.get().findViewById(R.id.recyclerView);
        TestSupport.runUntil(() -> favourites.getChildCount() == 2);

        favourites.getChildAt(0).findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem(controller.get(), "Remove from favourites");
        String removed = text(favourites.getChildAt(0).findViewById(R.id.title));
        TestSupport.runUntil(() -> favourites.getChildCount() == 1);
        assertEquals(removed + " removed.", ShadowToast.getTextOfLatestToast());
        List<Station> left = sharedPref.getFavoriteStations();
        assertEquals(1, left.size());
        assertNotEquals(removed, left.get(0).getTitle());

        favourites.getChildAt(0).findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem(controller.get(), "Remove from favourites");
        assertTrue(controller.get().findViewById(R.id.lyt_bg).isShown());
        assertFalse(favourites.isShown());
    }
}
