/*
 * Replacement for the forecast library's WeatherResponse: the forecast service's answer, as Gson
 * reads it from its JSON.
 */
package com.johnhiott.darkskyandroidlib.models;

public class WeatherResponse {
    private DataPoint currently;
    private DataBlock hourly;
    private DataBlock daily;

    public DataPoint getCurrently() {
        return currently;
    }

    public DataBlock getHourly() {
        return hourly;
    }

    public DataBlock getDaily() {
        return daily;
    }
}
