/*
 * Checks when AlarmController schedules a notification's alarm. It fixes the clock, schedules one
 * notification per call, and compares the first alarm held by Robolectric's AlarmManager with a
 * time derived from that clock. Each call to assertAlarm passes a 12-hour time, its pm flag, the
 * repeat days, the expected offset in days and the expected 24-hour hour.
 */
package com.elbedor.weathernotifier;

import android.os.SystemClock;

import com.elbedor.weathernotifier.BackgroundProcesses.AlarmController;
import com.elbedor.weathernotifier.DataTypes.Notification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static com.elbedor.weathernotifier.Phone.alarms;
import static com.elbedor.weathernotifier.Phone.context;
import static org.junit.Assert.assertEquals;

/** AlarmController's day and time rules, with the clock at Wednesday 2:30:20 pm. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elbedor.weathernotifier.BackgroundProcesses")
public class AlarmRulesTest {
    private Calendar now;

    @Before
    public void setClock() {
        now = Calendar.getInstance();
        // Calendar and SystemClock are set to the same instant, so code reading either one sees
        // the same now.
        now.set(2026, Calendar.DECEMBER, 9, 14, 30, 20);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
    }

    private void assertAlarm(int hour, int minute, boolean pm, String[] days, int daysOn, int hourOfDay) {
        Notification notification = new Notification(hour, minute, pm, true, new ArrayList<>(Arrays.asList(days)), "place", 42);
        AlarmController.getInstance().setEvent(notification, context());
        // Only day, hour and minute change on a copy of now, so the 20 seconds and the
        // milliseconds stay; the scheduled alarm must keep them too to compare equal.
        Calendar expected = (Calendar) now.clone();
        expected.add(Calendar.DAY_OF_MONTH, daysOn);
        expected.set(Calendar.HOUR_OF_DAY, hourOfDay);
        expected.set(Calendar.MINUTE, minute);
        String what = hour + ":" + minute + (pm ? "pm " : "am ") + Arrays.toString(days);
        assertEquals(what, expected.getTime(), new java.util.Date(alarms().get(0).triggerAtTime));
    }

    @Test
    public void oneOffIsTodayWhenLaterElseTomorrow() {
        String[] once = {};
        // With now at 14:30:20, 3 pm is later, so it fires today. 2:00 pm is earlier. 2:30 pm
        // keeps the 20 seconds, so it equals now, and both go to tomorrow. 2:31 pm is later, so
        // today.
        assertAlarm(3, 0, true, once, 0, 15);
        assertAlarm(2, 0, true, once, 1, 14);
        assertAlarm(2, 30, true, once, 1, 14);
        assertAlarm(2, 31, true, once, 0, 14);
    }

    @Test
    public void twelveAmAndPmAreHoursZeroAndTwelve() {
        String[] once = {};
        assertAlarm(12, 0, false, once, 1, 0);
        assertAlarm(12, 45, true, once, 1, 12);
    }

    @Test
    public void repeatingGoesToTheNextListedDay() {
        // From Wednesday, wed at 5 pm is still ahead today. Mon/Fri picks Friday, two days on. A
        // 10 am time with only wed listed has already passed, so it goes a full week on.
        assertAlarm(5, 0, true, new String[]{"wed", "sat"}, 0, 17);
        assertAlarm(9, 0, false, new String[]{"mon", "fri"}, 2, 9);
        assertAlarm(10, 0, false, new String[]{"wed", "thu"}, 1, 10);
        assertAlarm(9, 0, false, new String[]{"mon"}, 5, 9);
        assertAlarm(10, 0, false, new String[]{"wed"}, 7, 10);
    }

    @Test
    public void aWeekThatStartsOnMondayStillGoesToTheNextSunday() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            // Even when the week starts on Monday, the next Sunday counted from Wednesday is four
            // days on.
            assertAlarm(9, 0, false, new String[]{"sun"}, 4, 9);
        } finally {
            Locale.setDefault(before);
        }
    }
}
