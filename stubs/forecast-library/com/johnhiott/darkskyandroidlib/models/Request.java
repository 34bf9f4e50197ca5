/*
 * Replacement for the forecast library's Request: the place, units and language of a forecast.
 */
package com.johnhiott.darkskyandroidlib.models;

public class Request {

    public enum Units {
        SI("si"), US("us");

        public final String value;

        Units(String value) {
            this.value = value;
        }
    }

    public enum Language {
        ENGLISH("en");

        public final String value;

        Language(String value) {
            this.value = value;
        }
    }

    private String lat;
    private String lng;
    private Units units = Units.US;
    private Language language = Language.ENGLISH;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public Units getUnits() {
        return units;
    }

    public void setUnits(Units units) {
        this.units = units;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
