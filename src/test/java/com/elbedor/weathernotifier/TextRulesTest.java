/*
 * Checks the text that TextDataParser and TextWriter make from forecast JSON built by the
 * Forecasts helpers, in Fahrenheit. write chains parsing, getTextData and writeStringFrom, so each
 * test checks the whole written text.
 */
package com.elbedor.weathernotifier;

import com.elbedor.weathernotifier.DataControls.TextDataParser;
import com.elbedor.weathernotifier.DataControls.TextWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elbedor.weathernotifier.Forecasts.weekday;
import static org.junit.Assert.assertEquals;

/** TextDataParser's and TextWriter's rules, on a forecast made at 9 am. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    private static String write(String json, boolean useCelsius) {
        return new TextWriter().writeStringFrom(new TextDataParser().getTextData(Forecasts.parse(json), useCelsius));
    }

    @Test
    public void swingRainRunsColdestWarmestAndRainyDays() {
        // the window is noon to 4 am: the high at 3 pm, the low at 1 am
        double[] temps = {70, 70, 70, 72, 75, 78, 80, 78, 76, 74, 70, 66, 62, 58, 55, 52, 50, 53, 56, 58, 60, 60, 60, 60};
        double[] rain = new double[24];
        String[] types = new String[24];
        // Pairs of hourly index and rain chance, index i being hour 9 + i: indexes 3 to 6 are 12pm
        // to 3pm and 14 to 17 are 11pm to 2am; index 16 is then set to snow.
        double[][] runs = {{3, .4}, {4, .6}, {5, .5}, {6, .7}, {14, .3}, {15, .5}, {16, .5}, {17, .9}};
        for (double[] hour : runs) {
            rain[(int) hour[0]] = hour[1];
            types[(int) hour[0]] = "rain";
        }
        types[16] = "snow";
        // Daily lows, highs and rain chances, index 0 being today: the expected lines name day 3
        // (low 30), day 5 (high 99), day 4 (45%) and day 7 (60%).
        String json = Forecasts.json(9, 70.4, "Partly Cloudy", temps, rain, types,
                new double[]{10, 50, 50, 30, 50, 60, 50, 50}, new double[]{100, 70, 70, 70, 70, 99, 70, 70},
                new double[]{.7, 0, .3, 0, .45, 0, 0, .6});

        assertEquals("Currently 70F and partly cloudy.\n80F at 3pm. 50F at 1am. "
                + "\n 40% to 60% chance rain between 12pm & 2pm."
                + "\n 70% chance rain at 3pm."
                + "\n 50% chance rain at 12am."
                + "\n" + weekday(3) + ": 30F to 70F."
                + "\n" + weekday(5) + ": 60F to 99F."
                // today's 70% is not listed; the day a week on is "Next"
                + "\n" + weekday(4) + ", 45% chance rain."
                + "\nNext " + weekday(7) + ", 60% chance rain.", write(json, false));
    }

    @Test
    public void aForecastWithoutRainChancesIsStillWritten() {
        // Removes the current rain chance from the JSON, so the parser has to do without it; only
        // the first line is checked.
        String json = Forecasts.plain(60, "Cloudy").replace(",\"precipProbability\":0.0", "");
        assertEquals("Currently 60F and cloudy.", write(json, false).split("\n")[0]);
    }
}
