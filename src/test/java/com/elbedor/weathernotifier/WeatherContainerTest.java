/*
 * Plain JUnit checks, with no Android runner, of WeatherContainer's static hour and condition
 * helpers and of how a WeatherDay sums up its hourly slots.
 */
package com.elbedor.weathernotifier;

import com.elbedor.weathernotifier.DataTypes.WeatherContainer;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class WeatherContainerTest {

    @Test
    public void hourSlotsAndConditionCodes() {
        // Expected hour keys: 0 gives "100", 15 gives "1600" and 23 gives "2200"; an unknown
        // condition code gives an empty string.
        assertEquals("100", WeatherContainer.intHourToStringHour(0));
        assertEquals("1600", WeatherContainer.intHourToStringHour(15));
        assertEquals("2200", WeatherContainer.intHourToStringHour(23));
        assertEquals("foggy", WeatherContainer.getConditionForCode("248"));
        assertEquals("rainy", WeatherContainer.getConditionForCode("296"));
        assertEquals("snowy", WeatherContainer.getConditionForCode("338"));
        assertEquals("clear", WeatherContainer.getConditionForCode("113"));
        assertEquals("overcast", WeatherContainer.getConditionForCode("122"));
        assertEquals("cloudy", WeatherContainer.getConditionForCode("119"));
        assertEquals("partly cloudy", WeatherContainer.getConditionForCode("116"));
        assertEquals("", WeatherContainer.getConditionForCode("999"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void weatherDaySummarisesItsSlots() {
        WeatherContainer container = new WeatherContainer();
        container.addDay("2026-12-12", 0, 7);
        WeatherContainer.WeatherDay day = container.week.get(0);
        // Code 296 fills four of the eight slots, more than any other, and is the expected day
        // code.
        String[] codes = {"113", "113", "116", "296", "296", "296", "296", "122"};
        for (int i = 0; i < 8; i++) {
            HashMap<String, String> slot = day.hoursIterable[i];
            // Rain runs from 0 to 70 and snow from 40 down to 33, so the expected day chances, 70
            // and 40, are the highest in the slots.
            slot.put(WeatherContainer.CHANCE_OF_RAIN_KEY, Integer.toString(i * 10));
            slot.put(WeatherContainer.CHANCE_OF_SNOW_KEY, Integer.toString(40 - i));
            slot.put(WeatherContainer.CONDITION_CODE_KEY, codes[i]);
        }
        // The expected average, -5, equals (-8 + -3) / 2 in Java int division, which truncates
        // -5.5 toward zero.
        day.tempLow = "-8";
        day.tempHigh = "-3";

        assertEquals("70", day.getChanceOfRain());
        assertEquals("40", day.getChanceOfSnow());
        assertEquals("296", day.getConditionCode());
        assertEquals(-5, day.getAverageTemp());
        // assertSame: the slot for hour 10 is the hour1000 map itself, and its DESCRIPTION is
        // "1000".
        assertSame(day.hour1000, day.getHashMapForHour(10));
        assertEquals("1000", day.getHashMapForHour(10).get(WeatherContainer.DESCRIPTION));
        assertEquals("Saturday", day.getDayOfWeek());
    }
}
