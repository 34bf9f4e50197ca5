package com.elbedor.weathernotifier.BackgroundProcesses;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.elbedor.weathernotifier.DataTypes.Notification;

import java.util.Calendar;

/**
 * Schedules and cancels one exact wakeup alarm per notification. One shared instance is used, and
 * setDay and setEvent pass state through mMoveAlarmToNextWeek and mMoveAlarmToTomorrow, so calls
 * must not interleave.
 */
public class AlarmController
{
    public static final String ID_EXTRA = "com.elbedor.weathernotifier.INT_EXTRA";

    private static AlarmController alarmController = null;

    private boolean mMoveAlarmToNextWeek = false;//if this is true, the alarm needs to be set to the same time in the next week
    private boolean mMoveAlarmToTomorrow = false;//if this is true, the alarm needs to be set to the same time tomorrow

    public static AlarmController getInstance(){
        if(alarmController == null){
            alarmController = new AlarmController();
        }
        return alarmController;
    }
    private AlarmController(){
    }

    /**
     * sets a event for the time in notification
     * @param notification the notification that defines the time that should be set
     * @param context the context from which the alarm is being set, needed to schedule the event
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setEvent(Notification notification, Context context){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The rules below take a week from Sunday to Saturday, whatever the locale's first day.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);

        // Converts the stored 12-hour time to 0-23. For example, 12 am becomes 0, 12 pm becomes
        // 12, and 3 pm becomes 15.
        int hour = notification.hour, day, minute = notification.minute;
        if(hour == 12)hour = 0;
        if(notification.pm)hour = hour + 12;
        // setDay resets both move flags before it sets them, so each call starts from a clean
        // state.
        day = setDay(notification, hour, cal);
        if(day == -1){
            Log.wtf("alarmcontroller.37", "alarm controller couldn't set to a valid day!");
        }

        // The calendar runs Sunday=1 to Saturday=7. If today is Friday (6) and the target is
        // Monday (2), setting DAY_OF_WEEK would move the date back into this week, so a week is
        // added.
        if(cal.get(Calendar.DAY_OF_WEEK) > day) mMoveAlarmToNextWeek = true;

        // DAY_OF_WEEK is set before the hour and minute so that the seconds and milliseconds stay
        // at their current values. Only the date and the hour and minute change.
        cal.set(Calendar.DAY_OF_WEEK, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);

        if(mMoveAlarmToNextWeek) {
            cal.add(Calendar.DAY_OF_MONTH, 7);
        }

        if(mMoveAlarmToTomorrow){
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // A time that is still in the past after these adjustments is only logged, and no alarm is
        // set.
        if(cal.getTimeInMillis() < System.currentTimeMillis()){
            Log.e("alarmcontroller.77", "alarm is in the past " + Boolean.valueOf(mMoveAlarmToTomorrow).toString());
        }
        else {
            Intent intent = new Intent(context, MainService.class);
            intent.putExtra(AlarmController.ID_EXTRA, notification.id);
            // The notification id is used as the request code, so each notification gets its own
            // PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier alarm intent for the same
            // id.
            PendingIntent pintent = PendingIntent.getService(context, notification.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarm = (AlarmManager)(context.getSystemService( Context.ALARM_SERVICE ));
            // setExact is only available on API 19 and later. Older versions fall back to set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                alarm.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
            }
            else {
                alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
            }
        }
    }

    /**
     * removes an event from the scheduler
     * @param notification the notification that defines the time that should be set
     * @param context the context from which the alarm is being set, needed to schedule the event
     */
    public void removeEvent(Notification notification, Context context){
        int id = notification.id;
        Intent i = new Intent(context, MainService.class);
        // To match the PendingIntent that setEvent created, this must use the same request code
        // and the same target service. Extras are not part of that match.
        PendingIntent pi = PendingIntent.getService(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    /**
     *
     * @param notification the notification that defines the time that should be set
     * @param hour of the time for the notificationto be sent, in terms of 0-24.
     * @param cal the current calender date of the alarm controller
     * @return the day of the week the alarm should be set to
     */
    private int setDay(Notification notification, int hour, Calendar cal){
        mMoveAlarmToNextWeek = false;//if this is true, the alarm needs to be set to the same time in the next week.
        mMoveAlarmToTomorrow = false;//if this is true, setEvent moves the alarm to tomorrow
        //if the notification doesn't have defined days, set it for today, or tomorrow if the time has already passed
        if(notification.days.isEmpty()){
            // If the current time is at or past the alarm time, the alarm moves to tomorrow. For
            // example, at 14:30 an alarm for 14:30 counts as passed.
            if(cal.get(Calendar.HOUR_OF_DAY) > hour
                    || (cal.get(Calendar.HOUR_OF_DAY) == hour
                        && cal.get(Calendar.MINUTE) >= notification.minute)){
                mMoveAlarmToTomorrow = true;
            }
            // This returns the Calendar value directly, not the 0-6 index.
            return cal.get(Calendar.DAY_OF_WEEK);
        }

        // Converts to a 0-6 index, with Sunday as 0, so that it can index Notification.week modulo
        // 7.
        int today = calendarDayToTimeDay(cal.get(Calendar.DAY_OF_WEEK));

        for (int i = 0; i < Notification.week.length; i++) {
            //loop will look at days in the following (relative to today): 0->6

            //if today is in list but hour<calendar, go on with logic.
            //if today is in list and hour> calendar, schedule it for today
            //if tomorrow (and day in future) is in list, schedule it.
            if (timeContainsDay(notification, Notification.week[(today+i) % 7])) {
                // True when the alarm time is at or before the current hour and minute.
                boolean alarmIsEarlierOrAtSameTime = !(hour >= cal.get(Calendar.HOUR_OF_DAY) && !(hour == cal.get(Calendar.HOUR_OF_DAY) && notification.minute <= cal.get(Calendar.MINUTE)));//alarm is earlier or at the same time in the day
                boolean dayIsSame = (today+i)%7 == today;//day is same
                // The first match that is on a later day, or later today, ends the scan.
                if(!alarmIsEarlierOrAtSameTime || !dayIsSame){//if alarm is later today or on another day, schedule it for that day
                    today = timeDayToCalendarDay((today+i)%7);
                    break;
                }
                else{//alarm is today, at or before this hr/min
                    //if alarm is only set for today, set it for today next week.
                    if(notification.days.size() == 1){
                        today = timeDayToCalendarDay((today+i)%7);
                        mMoveAlarmToNextWeek = true;
                        break;
                    }
                }
            }
        }
        // If no match was found, this is still the 0-6 index and not a Calendar day.
        return today;
    }

    //helper function to convert day of the week index in calendar to one that starts sunday and is 0-6 instead of 1-7
    private int calendarDayToTimeDay(int day){
        // Maps Calendar 1-7 to 0-6. Any value outside that range gives 0.
        return day==1?0:day==2?1:day==3?2:day==4?3:day==5?4:day==6?5:day==7?6:0;
    }

    //performs inverse of calendarDayToTimeDay();
    private int timeDayToCalendarDay(int day){
        // Maps 0-6 to Calendar 1-7. Any value outside that range gives 0.
        return day==0?1:day==1?2:day==2?3:day==3?4:day==4?5:day==5?6:day==6?7:0;
    }

    private int getTomorrow(int today){
        // Gives the next Calendar day, with 7 wrapping to 1. Any value outside 1-7 gives 0.
        return today==1?2:today==2?3:today==3?4:today==4?5:today==5?6:today==6?7 : today==7? 1 : 0;
    }

    /**
     * This matches against the lowercase day names that DatabaseManager stores, such as "sun".
     */
    private boolean timeContainsDay(Notification notification, String day){
        return notification.days.contains(day);
    }
}
