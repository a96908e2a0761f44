package com.seldevan.simplefmradio.model.pojo;

/**
 * Every endpoint is built from BASE_URL by appending path segments. BASE_URL is the system property
 * "station.api" when set.
 */
public final class ApiEndpoint {

    public static final String BASE_URL = System.getProperty("station.api", "https://stations.example/api");


    public static final String STATION_ENDPOINT = BASE_URL + "/stations";
    
    public static final String GET_STATION_ENDPOINT = STATION_ENDPOINT + "/get";

    public static final String SEARCH_STATION_ENDPOINT = STATION_ENDPOINT + "/search";


}
