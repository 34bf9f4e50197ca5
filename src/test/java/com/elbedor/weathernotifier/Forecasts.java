/*
 * Builds forecast JSON in the shape of the Dark Sky response the app reads: a currently block plus
 * hourly and daily data lists. Timestamps are computed from the real clock, so expected
 * notification text can be checked against known temperatures. plain gives the standard fixture
 * that the forecast files hold, and parse reads such JSON back through Gson.
 */
package com.elbedor.weathernotifier;

import com.google.gson.Gson;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.util.Calendar;

/** Forecasts in the forecast service's JSON, made for the tests. */
final class Forecasts {

    /**
     * Returns epoch seconds of local midnight daysOn days ahead, plus hourOfDay hours. Hours past
     * 23 roll into later days, e.g. secondsAt(0, 26) is 2 am tomorrow.
     */
    static long secondsAt(int daysOn, int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysOn);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000 + hourOfDay * 3600L;
    }

    /**
     * Now is nowHour today; hourTemps, hourRain and hourTypes run from then on, an hour each; each
     * day of dayMins, dayMaxs and dayRain from today on.
     */
    static String json(int nowHour, double current, String summary, double[] hourTemps, double[] hourRain,
                       String[] hourTypes, double[] dayMins, double[] dayMaxs, double[] dayRain) {
        StringBuilder json = new StringBuilder("{\"currently\":{\"time\":" + secondsAt(0, nowHour)
                + ",\"summary\":\"" + summary + "\",\"temperature\":" + current + "},\"hourly\":{\"data\":[");
        for (int i = 0; i < hourTemps.length; i++) {
            // Hour i is nowHour + i, reaching 37 for plain's 24 hours starting at 14; a null type
            // leaves precipType out.
            json.append(i > 0 ? "," : "").append("{\"time\":").append(secondsAt(0, nowHour + i))
                    .append(",\"temperature\":").append(hourTemps[i])
                    .append(",\"precipProbability\":").append(hourRain[i])
                    .append(hourTypes[i] != null ? ",\"precipType\":\"" + hourTypes[i] + "\"" : "").append("}");
        }
        json.append("]},\"daily\":{\"data\":[");
        for (int i = 0; i < dayMins.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"time\":").append(secondsAt(i, 0))
                    .append(",\"temperatureMin\":").append(dayMins[i])
                    .append(",\"temperatureMax\":").append(dayMaxs[i])
                    .append(",\"precipProbability\":").append(dayRain[i])
                    .append(dayRain[i] > 0 ? ",\"precipType\":\"rain\"" : "").append("}");
        }
        return json.append("]}}").toString();
    }

    static String weekday(int daysOn) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysOn);
        // Full English day name in the US locale, e.g. weekday(1) on a Wednesday gives Thursday.
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.US);
    }

    static double[] filled(int length, double value) {
        double[] values = new double[length];
        java.util.Arrays.fill(values, value);
        return values;
    }

    /** A dry day with no change from 2 pm on, the week's coldest day tomorrow and its warmest the day after. */
    static String plain(double current, String summary) {
        // new String[24] holds only nulls, so no hour has a precipitation type.
        return json(14, current, summary, filled(24, current), filled(24, 0), new String[24],
                new double[]{60, 40, 60, 60, 60, 60, 60, 60}, new double[]{80, 80, 95, 80, 80, 80, 80, 80}, filled(8, 0));
    }

    static WeatherResponse parse(String json) {
        return new Gson().fromJson(json, WeatherResponse.class);
    }

    private Forecasts() {
    }
}
