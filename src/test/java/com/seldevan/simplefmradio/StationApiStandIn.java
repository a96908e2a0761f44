package com.seldevan.simplefmradio;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;

import stationapi.StationApiServer;

/**
 * Starts the station stand-in from stubs/ on a free port before the tests run and points the app
 * at it, unless -Dstation.api names a station API. Surefire registers it.
 */
public class StationApiStandIn extends RunListener {
    @Override
    public void testRunStarted(Description description) throws IOException {
        if (System.getProperty("station.api") == null) {
            System.setProperty("station.api", StationApiServer.start(0) + "/api");
        }
    }
}
