/*
 * Stand-in for the Rx2AndroidNetworking library, which no registry here serves: only the members
 * AppDataManager calls. It does a real HTTP GET and parses the JSON array with Gson.
 */
package com.rx2androidnetworking;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class Rx2AndroidNetworking {

    public static GetRequestBuilder get(String url) {
        return new GetRequestBuilder(url);
    }

    public static class GetRequestBuilder {
        private final StringBuilder url;

        GetRequestBuilder(String url) {
            this.url = new StringBuilder(url);
        }

        /**
         * A null value adds no parameter.
         */
        public GetRequestBuilder addQueryParameter(String name, String value) {
            if (value != null) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url.toString());
        }
    }

    public static class ANRequest {
        private final String url;

        ANRequest(String url) {
            this.url = url;
        }

        /**
         * The request runs on subscription; an HTTP status other than 200 reaches onError.
         */
        public <T> Observable<List<T>> getObjectListObservable(final Class<T> type) {
            return Observable.fromCallable(new Callable<List<T>>() {
                @Override
                public List<T> call() throws IOException {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // In this stub a failed request reaches onError as a plain IOException, or
                        // whatever HttpURLConnection throws, while the library's own requests
                        // report failures as ANError.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                        }
                        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                            return new Gson().fromJson(reader, TypeToken.getParameterized(List.class, type).getType());
                        }
                    } finally {
                        connection.disconnect();
                    }
                }
            });
        }
    }
}
