package com.seldevan.simplefmradio.model.pojo;

import java.io.Serializable;
import java.util.Objects;

/**
 * A radio station as the station API sends it and as SharedPref stores it, both as Gson JSON.
 */
public class Station implements Serializable {

    private String title;
    private String subTitle;
    private String stationIconUrl;
    private String streamUrl;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getStationIconUrl() {
        return stationIconUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Value equality, so a station read back from JSON matches the one that was saved.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Station)) return false;
        Station station = (Station) o;
        return Objects.equals(title, station.title) && Objects.equals(subTitle, station.subTitle)
                && Objects.equals(stationIconUrl, station.stationIconUrl) && Objects.equals(streamUrl, station.streamUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, subTitle, stationIconUrl, streamUrl);
    }
}
