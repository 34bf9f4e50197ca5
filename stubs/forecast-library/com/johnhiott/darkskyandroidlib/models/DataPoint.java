/*
 * Replacement for the forecast library's DataPoint: one point of a forecast, with its time in
 * seconds since the epoch and its temperatures in the requested units.
 */
package com.johnhiott.darkskyandroidlib.models;

public class DataPoint {
    private long time;
    private String summary;
    private double temperature;
    private double temperatureMin;
    private double temperatureMax;
    private String precipProbability;
    private String precipType;

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public String getPrecipProbability() {
        return precipProbability;
    }

    public String getPrecipType() {
        return precipType;
    }
}
