/*
 * Asks the forecast library for weather at a location and hands the result to
 * Orchestrator.passForwardWeatherResponse, together with the notification, the location and the
 * unit flag. The constructor registers the API key with ForecastApi, so an instance must be
 * constructed before getWeatherData is called. On failure the same receiver is called with null in
 * place of the response, so it has to handle null.
 */
package com.elbedor.weathernotifier.DataControls;

import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.johnhiott.darkskyandroidlib.ForecastApi;
import com.johnhiott.darkskyandroidlib.RequestBuilder;
import com.johnhiott.darkskyandroidlib.models.Request;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeatherResponseGetter {
    public WeatherResponseGetter(){
        ForecastApi.create("YOUR_FORECAST_API_KEY");
    }

    public void getWeatherData(final Notification notification, final WeatherLocation location, final boolean useCelsius){
        RequestBuilder weather = new RequestBuilder();

        Request request = new Request();
        request.setLat(location.latitude);
        request.setLng(location.longitude);
        // Celsius selects SI units, and Fahrenheit selects US units.
        request.setUnits(useCelsius ? Request.Units.SI : Request.Units.US);

        request.setLanguage(Request.Language.ENGLISH);

        // The request completes asynchronously, so getWeatherData returns before either callback
        // runs.
        weather.getWeather(request, new Callback<WeatherResponse>() {
            @Override
            public void success(WeatherResponse weatherResponse, Response response) {
                Orchestrator.passForwardWeatherResponse(notification, weatherResponse, location, useCelsius);
            }

            @Override
            public void failure(RetrofitError error) {
                Orchestrator.passForwardWeatherResponse(notification, null, location, useCelsius);
            }
        });
    }
}
