/*
 * Reschedules alarms after the device boots: it reads every stored notification and hands each
 * enabled one to AlarmController.setEvent, which picks the next time from the current clock.
 */
package com.elbedor.weathernotifier.BackgroundProcesses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elbedor.weathernotifier.DataControls.DatabaseManager;
import com.elbedor.weathernotifier.DataTypes.Notification;

import java.util.ArrayList;

public class BootReceiver extends BroadcastReceiver {

    @Override
    /**
     * when the device is booted, all active notifications are rescheduled
     */
    public void onReceive(Context context, Intent intent) {
        DatabaseManager db = DatabaseManager.getInstance(context);
        AlarmController ac = AlarmController.getInstance();
        ArrayList<Notification> notificationList = db.getAllNotifications();
        for(Notification n : notificationList){
            // Disabled notifications stay unscheduled, and a one-time notification with no days is
            // set for today, or tomorrow if its time has passed.
            if(n.enabled){
                ac.setEvent(n, context);
            }
        }
    }
}
