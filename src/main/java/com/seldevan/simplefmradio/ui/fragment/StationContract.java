/*
 * Defines the view side, which shows loading, loaded stations or network errors, and the presenter
 * side, which loads the radio stations.
 */
package com.seldevan.simplefmradio.ui.fragment;

import com.seldevan.simplefmradio.model.pojo.Station;

import java.util.List;

public interface StationContract {
    interface View {

        void showLoading();
        void stopLoading();
        void onStationsLoaded(List<Station> stationList);

        void onNetworkError(Throwable error);
    }

    interface Presenter {

        void loadRadioStations();

    }
}
