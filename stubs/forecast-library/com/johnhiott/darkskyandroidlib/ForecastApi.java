/*
 * Replacement for the forecast library's ForecastApi (the library is not served): it keeps the
 * API key and a Retrofit client for the forecast service. The service's address is the system
 * property forecast.url, read at each create, or the public service's address without it.
 */
package com.johnhiott.darkskyandroidlib;

import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class ForecastApi {
    public static final String DEFAULT_URL = "https://api.darksky.net";

    interface ForecastService {
        @GET("/forecast/{key}/{latitude},{longitude}")
        void getForecast(@Path("key") String key, @Path("latitude") String latitude,
                         @Path("longitude") String longitude, @Query("units") String units,
                         @Query("lang") String language, Callback<WeatherResponse> callback);
    }

    static String apiKey;
    static ForecastService service;

    public static void create(String apiKey) {
        ForecastApi.apiKey = apiKey;
        service = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("forecast.url", DEFAULT_URL))
                .build()
                .create(ForecastService.class);
    }
}
