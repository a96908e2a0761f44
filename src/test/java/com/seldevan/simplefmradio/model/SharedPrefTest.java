package com.seldevan.simplefmradio.model;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.seldevan.simplefmradio.model.pojo.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefTest {
    private final SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());

    public static Station station(String title) {
        return new Gson().fromJson("{\"title\":\"" + title + "\",\"streamUrl\":\"http://localhost/" + title + "\"}", Station.class);
    }

    /**
     * The clock is real here: Robolectric moves neither Date nor System.currentTimeMillis.
     */
    @Test
    public void cachedStationsLastSevenDays() {
        assertTrue(sharedPref.getLocallySavedStations().isEmpty());
        long now = System.currentTimeMillis();
        sharedPref.saveLocalStations(Arrays.asList(station("a"), station("b")));
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("saved_stations", 0);
        long expiry = stored.getLong("getLocallySavedStations_expiry_in_mils", 0);
        assertEquals(now + Duration.ofDays(7).toMillis(), expiry, Duration.ofMinutes(61).toMillis());
        assertEquals(Arrays.asList(station("a"), station("b")), sharedPref.getLocallySavedStations());

        stored.edit().putLong("getLocallySavedStations_expiry_in_mils", System.currentTimeMillis() - 1).commit();
        assertTrue(sharedPref.getLocallySavedStations().isEmpty());
    }

    @Test
    public void favouritesComeLastSavedFirstAndRemoveDropsEveryEqualOne() {
        sharedPref.saveFavoriteStations(Arrays.asList(station("a"), station("b"), station("a")));
        assertEquals(Arrays.asList(station("a"), station("b"), station("a")), sharedPref.getFavoriteStations());
        sharedPref.saveFavoriteStations(Arrays.asList(station("a"), station("b")));
        assertEquals(Arrays.asList(station("b"), station("a")), sharedPref.getFavoriteStations());

        sharedPref.saveFavoriteStations(Arrays.asList(station("a"), station("b"), station("a")));
        sharedPref.remove(station("a"));
        assertEquals(Collections.singletonList(station("b")), sharedPref.getFavoriteStations());
        assertTrue(new SharedPref(null).getFavoriteStations().isEmpty());
    }
}
