/*
 * Loads the station list for a view, preferring stations already kept in shared preferences and
 * calling the API only when that store returns an empty list. API results are fetched on a new
 * thread and delivered on the Android main thread. They are then saved locally and handed to the
 * view after its loading indicator is stopped. Errors are logged and passed to the view's
 * onNetworkError.
 */
package com.seldevan.simplefmradio.ui.fragment;

import android.content.Context;
import android.util.Log;

import com.seldevan.simplefmradio.model.AppDataManager;
import com.seldevan.simplefmradio.model.SharedPref;
import com.seldevan.simplefmradio.model.pojo.Station;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StationPresenter implements StationContract.Presenter {
    private final String TAG = "StationPresenter";
    private StationContract.View view;
    private AppDataManager appDataManager;

    public StationPresenter(StationContract.View view) {
        this.view = view;
        appDataManager = new AppDataManager();
    }

    @Override
    public void loadRadioStations() {
        Log.d(TAG, "loadRadioStations: ");
        // This cast requires the view given to the constructor to be a RadioStationkFragment, or a
        // ClassCastException is thrown; the context is used for both the storage read and the
        // later write.
        Context ctx = ((RadioStationkFragment) view).getContext();
        List<Station> sharedPrefsStations = appDataManager.getStationFromSharedPrefs(ctx);
        if (sharedPrefsStations.isEmpty()) {
            view.showLoading();
            // subscribeOn moves the API work onto a new thread, while observeOn brings every
            // callback back to the main thread so the view can be updated from them.
            appDataManager.getStationFromApi().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Station>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(List<Station> stations) {
                    Log.d(TAG, "onNext: " + stations.size());
                    SharedPref sharedPref = new SharedPref(ctx);
                    // stopLoading is called before onStationsLoaded, so the progress layout starts
                    // fading before the adapter receives the new list.
                    sharedPref.saveLocalStations(stations);
                    view.stopLoading();
                    view.onStationsLoaded(stations);

                }

                @Override
                public void onError(Throwable e) {
                    Log.d(TAG, "onError: " + e.getMessage());
                    view.onNetworkError(e);
                }

                @Override
                public void onComplete() {
                    Log.d(TAG, "onComplete: ");

                }
            });
        } else {
            view.onStationsLoaded(sharedPrefsStations);
        }
    }
}
