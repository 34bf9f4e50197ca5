/*
 * Holds the values that TextWriter formats: current temperature, condition summary, temperature
 * unit, and four sorted maps that are filled through the add methods. The string constants are
 * keys for the per-hour precipitation maps. The getters return the internal TreeMaps themselves,
 * so changes made through them reach this object.
 */
package com.elbedor.weathernotifier.DataTypes;

import android.util.Pair;

import java.util.HashMap;
import java.util.TreeMap;

public class TextData {

    /**
     * TextWriter reads HIGH_CHANCE_KEY, LOW_CHANCE_KEY, PRECIP_TYPE_KEY, FIRST_HOUR_KEY and
     * SECOND_HOUR_KEY from each hourly precipitation map.
     */
    public static final String HIGH_CHANCE_KEY = "com.elbedor.TextData.high_chance_key";
    public static final String LOW_CHANCE_KEY = "com.elbedor.TextData.low_chance_key";
    public static final String PRECIP_TYPE_KEY = "com.elbedor.TextData.precip_type_key";
    public static final String PRECIP_CHANCE_KEY = "com.elbedor.TextData.precip_chance_key";
    public static final String FIRST_HOUR_KEY = "com.elbedor.TextData.first_hour_key";
    public static final String SECOND_HOUR_KEY = "com.elbedor.TextData.second_hour_key";
    public static final String WEEK_HIGH_DATE_KEY = "com.elbedor.TextData.weekhigh_date_key";
    public static final String WEEK_LOW_DATE_KEY = "com.elbedor.TextData.week_low_date__key";
    public static final String WEEK_TEMP_LOW_KEY = "com.elbedor.TextData.week_temp_low_key";
    public static final String WEEK_TEMP_HIGH_KEY = "com.elbedor.TextData.week_temp_high_key";
    public static final String WEEK_TEMP_AVG_CHANGE_LOW_KEY = "com.elbedor.TextData.week_temp_avg_low_key";
    public static final String WEEK_TEMP_AVG_CHANGE_HIGH_KEY = "com.elbedor.TextData.week_temp_avg_high_key";

    //temperatures by hour
    private TreeMap<Integer, String> hourlyTemps;
    //precipitation chance by hour
    private TreeMap<Integer, HashMap<String, String>> hourlyPrecip;
    //low and high temperatures by day
    private TreeMap<Long, Pair<String, String>> dailyTemps;
    //precipitation type and chance by day
    private TreeMap<Long, Pair<String, String>> dailyPrecip;
    //current temperature
    public String currentTemp;
    public String currentConditionSummary;
    public String temperatureUnit;

    /**
     * The unit defaults to "F". currentTemp and currentConditionSummary start as null, which
     * string concatenation prints as "null" if they are never set.
     */
    public TextData(){
        hourlyTemps = new TreeMap<Integer, String>();
        hourlyPrecip = new TreeMap<Integer, HashMap<String, String>>();
        dailyTemps = new TreeMap<Long, Pair<String, String>>();
        dailyPrecip = new TreeMap<Long, Pair<String, String>>();
        temperatureUnit = "F";
    }

    /**
     * A second temperature for the same hour replaces the first, because TreeMap.put overwrites
     * the existing key.
     */
    public void addHourlyTemp(int time, String temp){
        hourlyTemps.put(time, temp);
    }
    public void addHourlyPrecip(int time, HashMap<String, String> hourPrecip){
        hourlyPrecip.put(time, hourPrecip);
    }
    /**
     * The low temperature goes in Pair.first and the high in Pair.second; a repeated date
     * overwrites the earlier entry.
     */
    public void addDailyTemp(long date, String low, String high){
        dailyTemps.put(date, new Pair<String, String>(low, high));
    }
    /**
     * The precipitation type goes in Pair.first and the chance in Pair.second.
     */
    public void addDailyPrecip(long date, String precipType, String precipChance){
        dailyPrecip.put(date, new Pair<String, String>(precipType, precipChance));
    }

    public TreeMap<Integer, String> getHourlyTemps() {
        return hourlyTemps;
    }

    public TreeMap<Integer, HashMap<String, String>> getHourlyPrecip() {
        return hourlyPrecip;
    }

    public TreeMap<Long, Pair<String, String>> getDailyTemps() {
        return dailyTemps;
    }

    public TreeMap<Long, Pair<String, String>> getDailyPrecip() {
        return dailyPrecip;
    }
}
