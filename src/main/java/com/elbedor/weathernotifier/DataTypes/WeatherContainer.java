/*
 * Holds current conditions as a string map and a list of WeatherDay objects. Each WeatherDay keeps
 * eight slot maps, labelled 100 through 2200, keyed by the constants here. Each day's rain chance,
 * snow chance and condition code are worked out from its slots on the first call and cached.
 * Static helpers map an hour to its slot label and a condition code to a word through the code
 * arrays. The error and message fields carry a failure state.
 */
package com.elbedor.weathernotifier.DataTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Container for Weather information
 */
public class WeatherContainer {

    public static final String TEMP_KEY = "temperature",
            LOW_TEMP_KEY = "low_temperature",
            HIGH_TEMP_KEY = "high_temperature",
            CHANCE_OF_RAIN_KEY = "chance_of_rain",
            CHANCE_OF_SNOW_KEY = "chance_of_snow",
            WIND_KEY = "wind",
            CONDITION_CODE_KEY = "condition_code",
            DESCRIPTION = "description";

    /**
     * getConditionForCode uses these arrays and the three single codes below to choose a condition
     * word.
     */
    public static final String[] rainCodes = {"377", "374", "350", "389", "386", "362", "365", "359", "356", "353", "320", "317", "314", "311", "308", "305", "299", "296", "293", "284", "281", "266", "263", "285", "182", "176", "200"};
    public static final String[] snowCodes = {"395", "392", "371", "368", "338", "335", "332", "329", "326", "323", "230", "227", "179"};
    public static final String[] fogCodes = {"260", "248"};
    public static final String[] cloudyCodes = {"119", "143"};
    public static final String clearSunnyCode = "113";
    public static final String partlyCloudyCode = "116";
    public static final String overcastCode = "122";

    public HashMap<String, String> currentWeather;
    public ArrayList<WeatherDay> week;
    public String locationString;

    /**
     * Inner container for weekday weather information
     */
    public class WeatherDay {
        public String date;
        public int index; //position of the day in the week
        public String tempLow;
        public String tempHigh;
        private int dayOfWeek;
        private String averageTemp = null;
        private String conditionCode = null;
        private String chanceOfRain = null;
        private String chanceOfSnow = null;

        /**
         * Each slot map gets its own label under DESCRIPTION in the constructor; other keys are
         * filled by callers.
         */
        public HashMap<String, String> hour100, hour400, hour700, hour1000, hour1300,
                hour1600, hour1900, hour2200;
        public HashMap[] hoursIterable;

        public WeatherDay(String date, int index, int dayOfWeek) {
            this.date = date;
            this.index = index;
            this.dayOfWeek = dayOfWeek;
            hour100 = new HashMap<>();
            hour400 = new HashMap<>();
            hour700 = new HashMap<>();
            hour1000 = new HashMap<>();
            hour1300 = new HashMap<>();
            hour1600 = new HashMap<>();
            hour1900 = new HashMap<>();
            hour2200 = new HashMap<>();
            // The array holds the same map objects as the fields, so writes through hour100 and
            // the others show up when the getters iterate in time order.
            hoursIterable = new HashMap[]{hour100, hour400, hour700, hour1000, hour1300, hour1600, hour1900, hour2200};
            //set description key
            hour100.put(DESCRIPTION, "100");
            hour400.put(DESCRIPTION, "400");
            hour700.put(DESCRIPTION, "700");
            hour1000.put(DESCRIPTION, "1000");
            hour1300.put(DESCRIPTION, "1300");
            hour1600.put(DESCRIPTION, "1600");
            hour1900.put(DESCRIPTION, "1900");
            hour2200.put(DESCRIPTION, "2200");
        }

        /**
         * Integer division truncates, so low "31" and high "40" give 35. Both fields must hold
         * integer text, or parseInt throws.
         */
        public int getAverageTemp() {
                int low = Integer.parseInt(tempLow);
                int high = Integer.parseInt(tempHigh);
                return ((high + low) / 2);
        }

        /**
         * Takes the highest CHANCE_OF_RAIN_KEY value across all eight slots; for example, 10, 0
         * and 40 give "40". The result is cached, so changes to the slots after the first call are
         * not reflected, and every slot needs an integer value under the key.
         */
        public String getChanceOfRain(){
            if(chanceOfRain == null){
                Integer highestChance = Integer.MIN_VALUE;
                for(HashMap<String, String> h : hoursIterable){
                    if(Integer.parseInt(h.get(CHANCE_OF_RAIN_KEY)) > highestChance){
                        highestChance = Integer.parseInt(h.get(CHANCE_OF_RAIN_KEY));
                    }
                }
                chanceOfRain = highestChance.toString();
            }
            return chanceOfRain;
        }

        /**
         * Works like getChanceOfRain but over CHANCE_OF_SNOW_KEY, with its own cache in
         * chanceOfSnow.
         */
        public String getChanceOfSnow(){
            if(chanceOfSnow == null){
                Integer highestChance = Integer.MIN_VALUE;
                for(HashMap<String, String> h : hoursIterable){
                    if(Integer.parseInt(h.get(CHANCE_OF_SNOW_KEY)) > highestChance){
                        highestChance = Integer.parseInt(h.get(CHANCE_OF_SNOW_KEY));
                    }
                }
                chanceOfSnow = highestChance.toString();
            }
            return chanceOfSnow;
        }

        /**
         * Counts how often each condition code appears across the eight slots and keeps the most
         * frequent one. Because the comparison is a strict greater-than, a tie goes to whichever
         * code HashMap iteration reaches first. The answer is cached in conditionCode after the
         * first call.
         */
        public String getConditionCode(){
            HashMap<String, AtomicInteger> tally = new HashMap<>();
            if(conditionCode == null){
                //build a tally
                for(HashMap<String, String> h : hoursIterable){
                    if(!tally.keySet().contains(h.get(CONDITION_CODE_KEY))){
                        tally.put(h.get(CONDITION_CODE_KEY), new AtomicInteger(0));
                    }
                    tally.get(h.get(CONDITION_CODE_KEY)).incrementAndGet();
                }
                //find the largest tally
                int largestTally = Integer.MIN_VALUE;
                String largestTallyValue = "";
                for(Map.Entry<String, AtomicInteger> e : tally.entrySet()){
                    if(e.getValue().get() > largestTally){
                        largestTally = e.getValue().get();
                        largestTallyValue = e.getKey();
                    }
                }
                conditionCode = largestTallyValue;
            }
            return conditionCode;
        }

        /**
         * gets a hashMap for a given hour
         * @param hour given hour
         * @return the hash map for the given hour.
         */
        public HashMap<String, String> getHashMapForHour(int hour){
            // Slots cover three-hour bands: hours up to 2 go to hour100, 3–5 to hour400, and so on
            // up to 21 and above to hour2200; negative hours fall into hour100. For example, 13
            // maps to hour1300. This is the same banding as intHourToStringHour.
            HashMap<String, String> returnMap = null;
            if(hour <= 2){
                returnMap = hour100;
            }else if(hour <= 5){
                returnMap = hour400;
            }else if(hour <= 8){
                returnMap = hour700;
            }else if(hour <= 11){
                returnMap = hour1000;
            }else if(hour <= 14){
                returnMap = hour1300;
            }else if(hour <= 17){
                returnMap = hour1600;
            }else if(hour <=20){
                returnMap = hour1900;
            }else if(hour > 20){
                returnMap = hour2200;
            }
            return returnMap;
        }

        /**
         * Uses Calendar.DAY_OF_WEEK numbering, with 1 as Sunday and 7 as Saturday; any other value
         * gives "".
         */
        public String getDayOfWeek(){
            String returnString = "";
            if(dayOfWeek == 1) {
                returnString = "Sunday";
            } else if (dayOfWeek == 2) {
                returnString = "Monday";
            } else if (dayOfWeek == 3) {
                returnString = "Tuesday";
            } else if (dayOfWeek == 4) {
                returnString = "Wednesday";
            } else if (dayOfWeek == 5) {
                returnString = "Thursday";
            } else if (dayOfWeek == 6) {
                returnString = "Friday";
            } else if (dayOfWeek == 7) {
                returnString = "Saturday";
            }
            return returnString;
        }

    }

    /**
     * Uses the same bands as getHashMapForHour and returns the slot's DESCRIPTION label, so 9
     * gives "1000" and 23 gives "2200".
     */
    public static String intHourToStringHour(int hour){
        String stringHour = "";
        if(hour <= 2){
            stringHour = "100";
        }else if(hour <= 5){
            stringHour = "400";
        }else if(hour <= 8){
            stringHour = "700";
        }else if(hour <= 11){
            stringHour = "1000";
        }else if(hour <= 14){
            stringHour = "1300";
        }else if(hour <=17){
            stringHour = "1600";
        }else if(hour <= 20){
            stringHour = "1900";
        }else{
            stringHour = "2200";
        }
        return stringHour;
    }

    /**
     * Checks fog, rain, snow, clear, overcast, cloudy and partly cloudy, in that order, and
     * returns the first match; an unlisted code gives "". A null code passes the list checks but
     * throws at code.equals.
     */
    public static String getConditionForCode(String code){
        String condition = "";
        ArrayList<String> fogCodesList = new ArrayList<String>(Arrays.asList(fogCodes));
        ArrayList<String> rainCodesList = new ArrayList<String>(Arrays.asList(rainCodes));
        ArrayList<String> snowCodesList = new ArrayList<String>(Arrays.asList(snowCodes));
        ArrayList<String> cloudyCodesList = new ArrayList<String>(Arrays.asList(cloudyCodes));
        if(fogCodesList.contains(code)){
            condition = "foggy";
        }else if(rainCodesList.contains(code)){
            condition = "rainy";
        }else if(snowCodesList.contains(code)){
            condition = "snowy";
        }else if(code.equals(clearSunnyCode)){
            condition = "clear";
        }else if(code.equals(overcastCode)){
            condition = "overcast";
        }else if(cloudyCodesList.contains(code)){
            condition = "cloudy";
        }else if(code.equals(partlyCloudyCode)){
            condition = "partly cloudy";
        }
        return condition;
    }

    public WeatherContainer() {
        currentWeather = new HashMap<>();
        week = new ArrayList<>();
        locationString = "";
    }

    /**
     * Days are added in call order, and dayIndex is whatever the caller passes, so the list
     * position and the index can differ.
     */
    public void addDay(String date, int dayIndex, int dayOfWeek) {
        WeatherDay weatherDay = new WeatherDay(date, dayIndex, dayOfWeek);
        week.add(weatherDay);
    }

    public boolean error = false;
    public String message = "";

}
