/*
 * Provides station lists from two sources: network observables built with Rx2AndroidNetworking
 * against the fixed station endpoints, and the week-limited local cache read through SharedPref.
 * The network methods only build the request, so nothing is sent until a caller subscribes, and
 * the JSON array is parsed into Station objects by the library.
 */
package com.seldevan.simplefmradio.model;

import android.content.Context;
import android.util.Log;

import com.seldevan.simplefmradio.model.pojo.ApiEndpoint;
import com.seldevan.simplefmradio.model.pojo.Station;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Observable;

import java.util.List;

public class AppDataManager {


    private static final String TAG = "AppDataManager";

    public Observable<List<Station>> getStationFromApi() {
        Log.d(TAG, "getStationFromApi: URL = " + ApiEndpoint.GET_STATION_ENDPOINT);
        return Rx2AndroidNetworking.get(ApiEndpoint.GET_STATION_ENDPOINT)
                .build()
                .getObjectListObservable(Station.class);
    }

    public Observable<List<Station>> searchStation(String query) {
        Log.d(TAG, "searchStation: URL = " + ApiEndpoint.GET_STATION_ENDPOINT);

        return Rx2AndroidNetworking.get(ApiEndpoint.SEARCH_STATION_ENDPOINT)
                .addQueryParameter("q", query)
                .build()
                .getObjectListObservable(Station.class);
    }

    public List<Station> getStationFromSharedPrefs(Context context) {
        // Returns an empty list when nothing was cached or the cached copy is past its seven-day
        // expiry.
        return new SharedPref(context).getLocallySavedStations();
    }


}
