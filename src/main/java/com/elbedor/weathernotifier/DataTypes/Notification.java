/*
 * Holds one scheduled weather alert: its time of day, weekdays, enabled flag and linked location
 * id, plus text for display. The Context constructor draws random ids until DatabaseManager
 * reports one as unique. getTitle looks up the location through the database. delete removes the
 * database row and then the alarm through AlarmController.
 */
package com.elbedor.weathernotifier.DataTypes;

import android.content.Context;

import com.elbedor.weathernotifier.BackgroundProcesses.AlarmController;
import com.elbedor.weathernotifier.DataControls.DatabaseManager;

import java.util.ArrayList;

public class Notification {
    public static final String[] week = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    /**
     * Index 0 is used when pm is false and index 1 when it is true, as in getTitle.
     */
    public static final String[] ampmText = {"am", "pm"};

    public int hour;
    public int minute;
    public boolean pm;
    public ArrayList<String> days;
    public int id;
    public boolean enabled = false;
    public boolean nowAtCurrentLocation = false;
    public String locationId;

    public Notification(){
        hour = 0;
        minute = 0;
        pm = false;
        days = new ArrayList<String>();
        id = 0;
        enabled = false;
        locationId = "";
    }

    public Notification(int hour, int minute, boolean pm, boolean enabled, ArrayList<String> days, String locationId, int id){
        this.hour = hour;
        this.minute = minute;
        this.pm = pm;
        this.days = days;
        this.enabled = enabled;
        this.locationId = locationId;
        this.id = id;
    }

    public Notification(int hour, int minute, boolean pm, boolean enabled, ArrayList<String> days, String locationId, Context context){
        this.hour = hour;
        this.minute = minute;
        this.pm = pm;
        this.days = days;
        this.enabled = enabled;
        this.locationId = locationId;
        this.id = this.generateNewId(context);
    }

    /**
     * Pads each part to two digits, so hour 7 and minute 5 give "07:05"; the am/pm suffix is left
     * to getTitle.
     */
    public String getTimeString(){
        String time = "";
        if(hour < 10){
            time+="0";
        }
        time += hour+":";
        if(minute < 10){
            time+="0";
        }
        time+=minute;
        return time;
    }

    /**
     * Joins the day names with ", " and no trailing separator; an empty list gives "".
     */
    public String getDaysString(){
        String daysString = "";
        for(int i = 0;i < days.size();i++){
            if(i == days.size() - 1){
                daysString+= days.get(i);
            }else {
                daysString += days.get(i) + ", ";
            }
        }
        return daysString;
    }
    public int generateNewId(Context context){
        int newNotificationId;
        do {
            // The magnitude lies in [0, Integer.MAX_VALUE) and the sign is random, so ids can be
            // negative or zero.
            newNotificationId = (int)(Math.random()*Integer.MAX_VALUE)*((Math.random()>0.5)?-1:1);
        }while (!DatabaseManager.getInstance(context).checkIsUniqueNotificationId(newNotificationId));
        return newNotificationId;
    }
    public String getTitle(DatabaseManager databaseManager, Context context){
        String title="";
        title+= getTimeString();
        if(pm){
            title+=ampmText[1];
        }else {
            title+=ampmText[0];
        }
        // The location is looked up by locationId and its label is used directly, so the id must
        // exist in the database.
        title += " at "+databaseManager.getLocationById(locationId).getLocationString(context);
        return title;
    }

    public void delete(DatabaseManager databaseManager, Context context){
        databaseManager.deleteNotificationById(id);
        AlarmController.getInstance().removeEvent(this, context);
    }
}
