/*
 * Persists two station lists as Gson JSON strings in private SharedPreferences: favorites in file
 * "favs" under key "saveFavoriteStations", and a cached list in "saved_stations" with an expiry
 * timestamp. Favorites are returned reversed on read, so remove() saves through the two-argument
 * overload, which flips the list back before writing and keeps the stored order stable across a
 * read-modify-write. The cache is written with an expiry seven days ahead and is only returned
 * while that moment is still in the future.
 */
package com.seldevan.simplefmradio.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevan.simplefmradio.model.pojo.Station;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SharedPref {
    private static final String TAG = SharedPref.class.getSimpleName();

    private Context context;

    public SharedPref(Context context) {
        this.context = context;
    }


    /**
     * Set only while saveFavoriteStations(List, boolean) runs; when true, the one-argument save
     * reverses the list before serializing.
     */
    private boolean reverse;

    public List<Station> getFavoriteStations() {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("favs", Context.MODE_PRIVATE);
            List<Station> fromJson = new Gson()
                    .fromJson(preferences.getString("saveFavoriteStations", "[]"), new TypeToken<List<Station>>() {
                    }.getType());
            // Stored order is reversed on read, so the last stored entry comes first: stored [A,
            // B, C] is returned as [C, B, A].
            Collections.reverse(fromJson);
            return fromJson;
        }
        // Without a context the same empty-array parse yields a fresh empty list instead of null.
        return new Gson().fromJson("[]", new TypeToken<List<Station>>() {
        }.getType());
    }


    public void saveFavoriteStations(List<Station> favorites) {
        SharedPreferences preferences = context.getSharedPreferences("favs", Context.MODE_PRIVATE);
        // Reversal is done in place, so the caller's own list comes back with its order flipped.
        if (reverse) Collections.reverse(favorites);
        preferences.edit().putString("saveFavoriteStations", new Gson().toJson(favorites)).apply();
    }

    public void remove(Station station) {
        List<Station> stations = getFavoriteStations();

        Iterator<Station> iterator = stations.iterator();
        while (iterator.hasNext()) {
            Station next = iterator.next();
            // Matching relies on Station.equals, and every equal entry is removed, not just the
            // first.
            if (next.equals(station)){
                iterator.remove();
                Log.d(TAG, "remove: " + next.getTitle());
            }
        }
        // Passing true undoes the read-time reversal: stored [A, B, C], read as [C, B, A], remove
        // B gives [C, A], written back as [A, C].
        saveFavoriteStations(stations, true);
    }


    public void saveLocalStations(List<Station> liste) {
        SharedPreferences preferences = context.getSharedPreferences("saved_stations", Context.MODE_PRIVATE);

        String identifier = "getLocallySavedStations";

        String json = new Gson().toJson(liste);
        preferences.edit().putString(identifier, json).apply();

        final Date currentDate = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // next week
        calendar.add(Calendar.DATE, 7);
        // Seven calendar days from now in epoch milliseconds; Calendar.add rolls over month and
        // year boundaries.
        final Date next_week = calendar.getTime();
        preferences.edit().putLong(identifier + "_expiry_in_mils", next_week.getTime()).apply();

    }

    public List<Station> getLocallySavedStations() {
        SharedPreferences preferences = context.getSharedPreferences("saved_stations", Context.MODE_PRIVATE);

        String identifier = "getLocallySavedStations";

        // A missing expiry reads as 0, which is already past, so a cache that was never saved
        // counts as expired.
        long expiresIn = preferences.getLong(identifier + "_expiry_in_mils", 0);
        long now = System.currentTimeMillis();

        if (now < expiresIn) {
            String json = preferences.getString(identifier, "[]");
            return new Gson().fromJson(json, new TypeToken<List<Station>>() {
            }.getType());

        } else {
            // Collections.emptyList() is immutable, so callers must copy it before adding or
            // removing stations.
            return Collections.emptyList();
        }


    }

    /**
     * The flag lives on the instance, so it is set, used by the one-argument save, then cleared so
     * later direct saves write lists unchanged.
     */
    public void saveFavoriteStations(List<Station> favorites, boolean reverse) {
        this.reverse = reverse;
        saveFavoriteStations(favorites);
        this.reverse = false;
    }

}
