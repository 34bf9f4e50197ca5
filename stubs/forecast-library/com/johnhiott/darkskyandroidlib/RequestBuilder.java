/*
 * Replacement for the forecast library's RequestBuilder: sends a Request to the forecast service
 * through the client that ForecastApi.create made; the Callback gets the parsed WeatherResponse,
 * or the error.
 */
package com.johnhiott.darkskyandroidlib;

import com.johnhiott.darkskyandroidlib.models.Request;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import retrofit.Callback;

public class RequestBuilder {

    public void getWeather(Request request, Callback<WeatherResponse> callback) {
        ForecastApi.service.getForecast(ForecastApi.apiKey, request.getLat(), request.getLng(),
                request.getUnits().value, request.getLanguage().value, callback);
    }
}
