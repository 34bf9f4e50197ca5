/*
 * Builds a multi-line plain-text weather summary from a TextData: current temperature and
 * conditions, then hourly temperatures, hourly precipitation windows, daily low/high lines and
 * daily precipitation lines. writeStringFrom stores its argument in the textData field, and
 * getWeekHighLowDescription reads that field, so the helper only works after writeStringFrom has
 * set it. Hour keys become 12-hour labels through getHourLabel, and millisecond dates become
 * weekday names through getCalendarFrom and integerWeekDayToString.
 */
package com.elbedor.weathernotifier.DataControls;

import android.util.Pair;

import com.elbedor.weathernotifier.DataTypes.TextData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TextWriter {
    private TextData textData;
    public String writeStringFrom(TextData textDataToWrite){
        String writtenString;
        textData = textDataToWrite;
        writtenString = "Currently "+textData.currentTemp+textData.temperatureUnit+" and "+textData.currentConditionSummary +".\n";

        // TreeMap entries come in ascending hour order, so the temperatures read in time order;
        // for example, keys 15 and 18 with values "70" and "68" and unit "F" give "70F at 3pm. 68F
        // at 6pm. ".
        for(Map.Entry<Integer, String> hourTemp : textData.getHourlyTemps().entrySet()){
            writtenString += hourTemp.getValue()+textData.temperatureUnit+" at "+getHourLabel(hourTemp.getKey())+". ";
        }

        for(Map.Entry<Integer, HashMap<String, String>> hourPrecip: textData.getHourlyPrecip().entrySet()){
            writtenString += "\n";
            writtenString += getHourPrecipDescription(hourPrecip.getValue());
        }

        writtenString += getWeekHighLowDescription();

        for(Map.Entry<Long, Pair<String, String>> dayPrecip : textData.getDailyPrecip().entrySet()){
            writtenString += "\n";
            // Pair.first is the precipitation type and Pair.second is the chance, as
            // TextData.addDailyPrecip stores them; for example, "rain" and "60" on a Friday give
            // "Friday, 60% chance rain.".
            writtenString += integerWeekDayToString(getCalendarFrom(dayPrecip.getKey()).get(Calendar.DAY_OF_WEEK))+", "+dayPrecip.getValue().second+"% chance "+dayPrecip.getValue().first+".";
        }

        return writtenString;
    }

    /**
     * Turns a 24-hour value, which may run past midnight, into a 12-hour label. For example, 27
     * wraps to 3 and gives "3am", 12 stays 12 and gives "12pm", 13 gives "1pm", and 0 becomes
     * "12am".
     */
    private String getHourLabel(int hour){
        String amOrPm = "am";
        if( hour >= 24){
            hour %= 24;
        }
        if(hour >= 12){
            amOrPm = "pm";
        }
        if(hour > 12 ){
            hour -= 12;
        }
        // Midnight, including a wrapped 24, reads as 12 rather than 0.
        if(hour == 0){
            hour += 12;
        }
        return hour + amOrPm;
    }

    /**
     * Every one of LOW_CHANCE_KEY, HIGH_CHANCE_KEY, PRECIP_TYPE_KEY, FIRST_HOUR_KEY and
     * SECOND_HOUR_KEY must be present, because a missing value makes equals or parseInt throw. For
     * example, low "20", high "40", type "rain" and hours "14" and "17" give " 20% to 40% chance
     * rain between 2pm & 5pm.".
     */
    private String getHourPrecipDescription(HashMap<String, String> hourPrecip){
        String thisHourPrecipDescription = "";
        thisHourPrecipDescription += " "+hourPrecip.get(TextData.LOW_CHANCE_KEY)+"%";
        // A range is written only when the two chances differ; otherwise the single low value
        // stands alone.
        if(!hourPrecip.get(TextData.HIGH_CHANCE_KEY).equals(hourPrecip.get(TextData.LOW_CHANCE_KEY))){
            thisHourPrecipDescription += " to "+hourPrecip.get(TextData.HIGH_CHANCE_KEY)+"%";
        }
        thisHourPrecipDescription += " chance "+hourPrecip.get(TextData.PRECIP_TYPE_KEY)+" ";
        // Equal first and second hours mean a single hour, so the text says "at" instead of
        // "between".
        if(!hourPrecip.get(TextData.FIRST_HOUR_KEY).equals(hourPrecip.get(TextData.SECOND_HOUR_KEY))){
            thisHourPrecipDescription += "between "+getHourLabel(Integer.parseInt(hourPrecip.get(TextData.FIRST_HOUR_KEY)))+" & "+getHourLabel(Integer.parseInt(hourPrecip.get(TextData.SECOND_HOUR_KEY)));
        }else {
            thisHourPrecipDescription += "at "+getHourLabel(Integer.parseInt(hourPrecip.get(TextData.FIRST_HOUR_KEY)));
        }
        thisHourPrecipDescription+=".";
        return thisHourPrecipDescription;
    }

    /**
     * Walks the daily temperatures in ascending date order and adds one "\nWeekday: lowU to
     * highU." line for each entry whose calendar differs from the previous entry's. Pair.first is
     * the low and Pair.second is the high, as TextData.addDailyTemp stores them.
     */
    private String getWeekHighLowDescription(){
        String weekHighLowDescription = "";
        TreeMap<Long, Pair<String, String>> tempsMap = textData.getDailyTemps();
        Calendar firstCalendar = null;

        for(Map.Entry<Long, Pair<String, String>> dayTemps : tempsMap.entrySet()){
            if(firstCalendar == null || !firstCalendar.equals(getCalendarFrom(dayTemps.getKey()))){
                firstCalendar = getCalendarFrom(dayTemps.getKey());
                weekHighLowDescription+= "\n" + integerWeekDayToString(firstCalendar.get(Calendar.DAY_OF_WEEK)) + ": " + dayTemps.getValue().first + textData.temperatureUnit + " to " + dayTemps.getValue().second + textData.temperatureUnit+".";
            }
        }
        weekHighLowDescription.substring(0, weekHighLowDescription.length()-1);
        return weekHighLowDescription;
    }

    /**
     * Uses the default time zone and locale, so the weekday taken from the result depends on the
     * device settings.
     */
    private Calendar getCalendarFrom(long dateInMillis){
        Calendar calFromMillis = Calendar.getInstance();
        calFromMillis.setTimeInMillis(dateInMillis);
        return calFromMillis;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) through 7 (Saturday) to names, and any other
     * value gives an empty string. A day equal to today's weekday gets the prefix "Next", so on a
     * Monday, 2 becomes "Next Monday".
     */
    private String integerWeekDayToString(int day){
        String weekdayString = "";
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        switch (day){
            case 1:
                weekdayString = "Sunday";
                break;
            case 2:
                weekdayString = "Monday";
                break;
            case 3:
                weekdayString = "Tuesday";
                break;
            case 4:
                weekdayString = "Wednesday";
                break;
            case 5:
                weekdayString = "Thursday";
                break;
            case 6:
                weekdayString = "Friday";
                break;
            case 7:
                weekdayString = "Saturday";
                break;
        }
        if(today.get(Calendar.DAY_OF_WEEK)==day){
            weekdayString = "Next "+weekdayString;
        }
        return weekdayString;
    }
}
