/*
 * Pairs the search screen's view callbacks for loading, results and errors with the presenter call
 * that starts a search by station name.
 */
package com.seldevan.simplefmradio.ui.view.searchresults;

import com.seldevan.simplefmradio.model.pojo.Station;

import java.util.List;

public interface SearchResultContract {
    interface View {
        void showLoading();

        void showFoundStations(List<Station> foundStations);

        void showSearchError(Throwable t);
    }

    interface Presenter{
        void onStartSearch(String name);
    }
}
