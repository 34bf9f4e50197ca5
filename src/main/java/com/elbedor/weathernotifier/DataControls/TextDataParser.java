package com.elbedor.weathernotifier.DataControls;

import android.util.Pair;

import com.elbedor.weathernotifier.DataTypes.TextData;
import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TextDataParser {
    final private String TEMP_KEY = "com.elbedor.TextDataParser.array_temperature_key";
    final private String TIME_KEY = "com.elbedor.TextDataParser.array_time_key";
    final private String HIGH_KEY = "com.elbedor.TextDataParser.array_high_key";
    final private String LOW_KEY = "com.elbedor.TextDataParser.array_low_key";
    final private String TEMP_DIF_KEY = "com.elbedor.TextDataParser.array_temp_dif_key";
    final private String TYPE_KEY = "com.elbedor.TextDataParser.array_type_key";
    /**
     * CHANCE_KEY has the same string as TYPE_KEY, so both name the same entry in a map.
     */
    final private String CHANCE_KEY = "com.elbedor.TextDataParser.array_type_key";

    final private int startHourOffset = 3;
    final private int endHourOffset = 20;
    private TextData textData = new TextData();
    private DataPoint currentCondition;
    private WeatherResponse weather;
    private List<DataPoint> hours;
    private List<DataPoint> week;
    private int currentHour;
    private int startHour;
    private int endHour;

    //what percent is considered significant as far as precipitation is concerned
    private int significantPrecipChance = 30;

    public TextData getTextData(WeatherResponse weather, boolean useCelsius){
        this.weather = weather;
        textData = new TextData();
        textData.temperatureUnit = useCelsius ? "C":"F";
        currentCondition = this.weather.getCurrently();
        Calendar weatherCurrentTimeCalendar = Calendar.getInstance();
        // Dark Sky times are in seconds, so they are multiplied by 1000 for Calendar, which reads
        // the hour in the device's time zone.
        weatherCurrentTimeCalendar.setTimeInMillis(currentCondition.getTime()*1000L);
        currentHour = weatherCurrentTimeCalendar.get(Calendar.HOUR_OF_DAY);
        // Hours are counted from midnight of the current day; with currentHour 14 the window is
        // indices 17 through 33.
        startHour = currentHour + startHourOffset;//start looking at hourly temps startHourOffset hours from now
        endHour = currentHour + endHourOffset;//stop looking at hourly temps endHourOffset hours from now
        hours = this.weather.getHourly().getData();
        //hours list is weird in that the first entry is the one for the next hour, not the current one.
        //add nulls until there are the correct number of entries to align with the actual time of the day
        for (int i = currentHour; i>0;i--) hours.add(0, null);
        week = this.weather.getDaily().getData();
        getCurrentTempAndSummary();
        getHourlyTemps();
        getHourlyPrecip();
        getDailyTemps();
        getDailyPrecip();
        return textData;
    }

    private void getCurrentTempAndSummary() {
        textData.currentTemp = (Long.valueOf(Math.round(weather.getCurrently().getTemperature())).toString());
        textData.currentConditionSummary = (weather.getCurrently().getSummary().toLowerCase());
    }

    /**
     * Finds the highs and lows in the window and reports the neighbouring high/low pair whose
     * first entry is furthest from the current temperature, or the temperatures 8 and 20 hours
     * ahead if that pair differs by under 3 degrees.
     */
    private void getHourlyTemps() {
        TreeMap<Integer, HashMap<String, String>> allHighTemps = new TreeMap<>();//treemap because we need them to be sorted by time
        TreeMap<Integer, HashMap<String, String>> allLowTemps = new TreeMap<>();
        int precedingHighTemp = Integer.MIN_VALUE;
        int precedingLowTemp = Integer.MAX_VALUE;

        //find high/low temps
        for (int i = startHour; i < endHour; i++) {//check hours
            DataPoint examiningCondition = hours.get(i);
            int currentTemp = (int) Math.round(examiningCondition.getTemperature());
            // Equal highs are all kept, so a plateau yields one entry per hour; a higher value
            // discards them all.
            if (currentTemp >= precedingHighTemp){
                if (currentTemp > precedingHighTemp){
                    allHighTemps.clear();//a new high replaces the earlier ones
                    precedingHighTemp = currentTemp;
                }
                //add the high temperature to map of high temperatures
                HashMap<String, String> thisHighTemp = new HashMap<>();
                thisHighTemp.put(TEMP_KEY, Integer.valueOf(currentTemp).toString());
                thisHighTemp.put(TIME_KEY, Integer.valueOf(i).toString());
                thisHighTemp.put(TYPE_KEY, HIGH_KEY);
                thisHighTemp.put(TEMP_DIF_KEY, (Long.valueOf(Math.round(Math.abs(examiningCondition.getTemperature() - currentCondition.getTemperature())))).toString());
                allHighTemps.put(i, thisHighTemp);
            }
            if (currentTemp <= precedingLowTemp){
                if (currentTemp < precedingLowTemp){
                    allLowTemps.clear();//a new low replaces the earlier ones
                    precedingLowTemp = currentTemp;
                }
                HashMap<String, String> thisLowTemp = new HashMap<>();
                thisLowTemp.put(TEMP_KEY, Integer.valueOf(currentTemp).toString());
                thisLowTemp.put(TIME_KEY, Integer.valueOf(i).toString());
                thisLowTemp.put(TYPE_KEY, LOW_KEY);
                thisLowTemp.put(TEMP_DIF_KEY, (Long.valueOf(Math.round(Math.abs(examiningCondition.getTemperature() - currentCondition.getTemperature())))).toString());
                allLowTemps.put(i, thisLowTemp);
            }
        }
        //create a treemap from both sorted treemaps
        TreeMap<Integer, HashMap<String, String>> allTemps = new TreeMap<>();
        allTemps.putAll(allHighTemps);
        // Where an hour is both high and low, as on the first hour or a flat window, the low entry
        // overwrites the high one.
        allTemps.putAll(allLowTemps);
        HashMap<String, String> prevEntryValue = null;
        ArrayList<Pair<HashMap<String, String>, HashMap<String, String>>> sequentialTemps = new ArrayList<>();//pairs of consecutive entries of differing type, in time order
        //find all of the max/min sequences, then of these choose the max difference to display
        for (HashMap.Entry<Integer, HashMap<String, String>> thisEntry : allTemps.entrySet()){
            HashMap<String, String> thisEntryValue = thisEntry.getValue();
            //find the current pair of high/low temps, store in array to find difference later
            if (prevEntryValue != null){
                // Types are compared by reference; this works because TYPE_KEY only ever holds the
                // HIGH_KEY or LOW_KEY constant.
                if (prevEntryValue.get(TYPE_KEY) != thisEntryValue.get(TYPE_KEY)){
                    Pair<HashMap<String, String>, HashMap<String, String>> sequentialTemp = new Pair<>(prevEntryValue, thisEntryValue);
                    sequentialTemps.add(sequentialTemp);
                }
            }
            prevEntryValue = thisEntryValue;
        }
        Pair<HashMap<String, String>, HashMap<String, String>> significantSequentialTemp = sequentialTemps.isEmpty() ? null : sequentialTemps.get(0);
        //find max difference
        for (Pair<HashMap<String, String>, HashMap<String, String>> thisTempPair: sequentialTemps){
            // Only the first entry's distance from the current temperature is compared; the second
            // entry's is not.
            if (Integer.parseInt(thisTempPair.first.get(TEMP_DIF_KEY)) > Integer.parseInt(significantSequentialTemp.first.get(TEMP_DIF_KEY))){
                significantSequentialTemp = thisTempPair;
            }
        }
        //so long as the max difference is less than 3, just use the temperature at 8 and 20 hours from the current time
        int significantTemperatureDifference = 3;
        if (significantSequentialTemp == null || Math.abs(Integer.parseInt(significantSequentialTemp.first.get(TEMP_KEY))-Integer.parseInt(significantSequentialTemp.second.get(TEMP_KEY))) < significantTemperatureDifference) {
            //use 8 and 20 hours from current hour as the sequential temps
            //start with first hour
            DataPoint examiningCondition = hours.get(currentHour+8);
            HashMap<String, String> thisTemp = new HashMap<>();
            thisTemp.put(TEMP_KEY, (Long.valueOf(Math.round(examiningCondition.getTemperature())).toString()));
            thisTemp.put(TIME_KEY, Integer.valueOf(currentHour+8).toString());
            //repeat above for second hour
            examiningCondition = hours.get(currentHour+20);
            HashMap<String, String> thisTemp2 = new HashMap<>();
            thisTemp2.put(TEMP_KEY, (Long.valueOf(Math.round(examiningCondition.getTemperature())).toString()));
            thisTemp2.put(TIME_KEY, Integer.valueOf(currentHour+20).toString());

            significantSequentialTemp = new Pair<>(thisTemp, thisTemp2);
        }
        //output the significant difference
        textData.addHourlyTemp(Integer.parseInt(significantSequentialTemp.first.get(TIME_KEY)), significantSequentialTemp.first.get(TEMP_KEY));
        //add second one too
        textData.addHourlyTemp(Integer.parseInt(significantSequentialTemp.second.get(TIME_KEY)), significantSequentialTemp.second.get(TEMP_KEY));
    }

    /**
     * Puts hours above significantPrecipChance into up to three runs of the same precipitation
     * type, each holding at most three hours.
     */
    private void getHourlyPrecip(){
        //there will be no more than three precipitation groups
        ArrayList<TreeMap<Integer, HashMap<String, String>>> allHoursWithPrecipChance = new ArrayList<>();
        int thisTreeMap = 1;
        int consecutivePrecip = 0;
        //get hours with precipitation chance
        for (int i = startHour; i < endHour; i++) {
            if (thisTreeMap>3) break;
            if (allHoursWithPrecipChance.size()<thisTreeMap) allHoursWithPrecipChance.add(new TreeMap<Integer, HashMap<String, String>>());
            DataPoint examiningCondition = hours.get(i);
            Integer thisPrecipChance=0;
            try {
                // A missing probability throws inside parseFloat and leaves the chance at 0.
                thisPrecipChance = Math.round(Float.parseFloat(examiningCondition.getPrecipProbability()) * 100);
            } catch (NullPointerException e){
                //it stays at 0
            }
            if (allHoursWithPrecipChance.get(thisTreeMap-1).isEmpty()){
                // Only a chance strictly above 30 percent starts a run; 30 exactly is ignored.
                if (thisPrecipChance>significantPrecipChance){
                    HashMap<String, String> hourWithChance = new HashMap<>();
                    hourWithChance.put(CHANCE_KEY, thisPrecipChance.toString());
                    hourWithChance.put(TextData.PRECIP_TYPE_KEY, examiningCondition.getPrecipType());
                    allHoursWithPrecipChance.get(thisTreeMap-1).put(i, hourWithChance);
                    consecutivePrecip=1;
                }
            } else {
                if (
                        //the chance at this hour is significant
                        thisPrecipChance>significantPrecipChance
                            //this type of precip matches the type from the last hour
                        && examiningCondition.getPrecipType().equals(allHoursWithPrecipChance.get(thisTreeMap-1).get(i-1).get(TextData.PRECIP_TYPE_KEY))
                            //there aren't already too many entries for this type of precip
                        && consecutivePrecip <3
                        ){
                    HashMap<String, String> hourWithChance = new HashMap<>();
                    hourWithChance.put(CHANCE_KEY, thisPrecipChance.toString());
                    hourWithChance.put(TextData.PRECIP_TYPE_KEY, examiningCondition.getPrecipType());
                    allHoursWithPrecipChance.get(thisTreeMap-1).put(i, hourWithChance);
                    consecutivePrecip++;
                } else {
                    consecutivePrecip=0;
                    thisTreeMap++;
                    // When a run ends, i is moved back so the same hour is checked again as the
                    // possible start of the next run.
                    i--;
                }
            }
        }
        //summarize each group: high/low chance, precip type, first and last hour
        for (TreeMap<Integer, HashMap<String, String>> precipitationEntry : allHoursWithPrecipChance){
            if (precipitationEntry.size()==0) continue;
            Integer highChance = Integer.MIN_VALUE, lowChance = Integer.MAX_VALUE;
            for (HashMap.Entry<Integer, HashMap<String, String>> thisEntry : precipitationEntry.entrySet()){
                int examiningChance = Integer.parseInt(thisEntry.getValue().get(CHANCE_KEY));
                if (examiningChance > highChance) highChance = examiningChance;
                if (examiningChance < lowChance) lowChance = examiningChance;
            }
            HashMap<String, String> summaryOfPrecipitation = new HashMap<>();
            summaryOfPrecipitation.put(TextData.HIGH_CHANCE_KEY, highChance.toString());
            summaryOfPrecipitation.put(TextData.LOW_CHANCE_KEY, lowChance.toString());
            summaryOfPrecipitation.put(TextData.PRECIP_TYPE_KEY, precipitationEntry.firstEntry().getValue().get(TextData.PRECIP_TYPE_KEY));
            summaryOfPrecipitation.put(TextData.FIRST_HOUR_KEY, precipitationEntry.firstKey().toString());
            summaryOfPrecipitation.put(TextData.SECOND_HOUR_KEY, precipitationEntry.lastKey().toString());
            // Each run is stored under its first hour, so runs come out in order of time.
            textData.addHourlyPrecip(precipitationEntry.firstKey(), summaryOfPrecipitation);
        }
    }

    private void getDailyTemps(){
        Integer maxTemp = Integer.MIN_VALUE, minTemp = Integer.MAX_VALUE;
        DataPoint maxTempDay = null;
        DataPoint minTempDay = null;
        //find min/max temps over the next week
        //skips i=0 to not show today's temp
        for (int i = 1; i < week.size(); i++) {
            DataPoint day = week.get(i);
            int maxTemperature = (int) Math.round(day.getTemperatureMax());
            int minTemperature = (int) Math.round(day.getTemperatureMin());
            if (maxTemperature > maxTemp){
                maxTemp = maxTemperature;
                maxTempDay = day;
            }
            if (minTemperature < minTemp){
                minTemp = minTemperature;
                minTempDay = day;
            }
        }
        // The coldest day goes first and the warmest second; both can be the same day.
        textData.addDailyTemp(minTempDay.getTime()*1000L, Integer.valueOf((int)Math.round(minTempDay.getTemperatureMin())).toString(), Integer.valueOf((int)Math.round(minTempDay.getTemperatureMax())).toString());
        textData.addDailyTemp(maxTempDay.getTime()*1000L, Integer.valueOf((int)Math.round(maxTempDay.getTemperatureMin())).toString(), Integer.valueOf((int)Math.round(maxTempDay.getTemperatureMax())).toString());
    }

    private void getDailyPrecip(){
        //skips i=0 to not show today's rain, as getDailyTemps does
        for (int i = 1; i < week.size(); i++) {
            DataPoint day = week.get(i);
            // Day times are in seconds too; each day's chance must be strictly above 30 percent to
            // be reported.
            Integer thisPrecipChance = 0;
            try {
                // A missing probability throws inside parseFloat and leaves the chance at 0.
                thisPrecipChance = Math.round(Float.parseFloat(day.getPrecipProbability())*100);
            } catch (NullPointerException e){
                //it stays at 0
            }
            Calendar thisPrecipDateCalendar = Calendar.getInstance();
            thisPrecipDateCalendar.setTimeInMillis(day.getTime()*1000L);
            if (thisPrecipChance > significantPrecipChance) textData.addDailyPrecip(thisPrecipDateCalendar.getTimeInMillis(), day.getPrecipType(), thisPrecipChance.toString());
        }
    }
}
