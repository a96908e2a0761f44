/*
 * Runs a station search for the view: it shows loading, asks AppDataManager for stations matching
 * the name on the RxJava io scheduler, and delivers the resulting list or the error back to the
 * view on the Android main thread.
 */
package com.seldevan.simplefmradio.ui.view.searchresults;

import com.seldevan.simplefmradio.model.AppDataManager;
import com.seldevan.simplefmradio.model.pojo.Station;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchPresenter implements SearchResultContract.Presenter {

    private SearchResultContract.View view;
    private AppDataManager appDataManager;

    public SearchPresenter(SearchResultContract.View view) {
        this.view = view;
        appDataManager = new AppDataManager();
    }

    @Override
    public void onStartSearch(String name) {
        // Called before subscribing, so the progress state is set first; results always arrive
        // later, posted to the main thread by observeOn.
        view.showLoading();
        appDataManager.searchStation(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Station>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Station> stations) {
                        // Each emitted list is handed to the view on the main thread, so the view
                        // can touch its widgets directly.
                        view.showFoundStations(stations);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showSearchError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
