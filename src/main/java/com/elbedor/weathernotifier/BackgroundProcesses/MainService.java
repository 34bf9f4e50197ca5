/*
 * Runs when a scheduled alarm fires: it loads the notification whose id the alarm carried,
 * resolves its location and passes both to the Orchestrator. A one-time notification is then
 * switched off, a repeating one is scheduled again, and the result is saved before the service
 * stops itself.
 */
package com.elbedor.weathernotifier.BackgroundProcesses;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elbedor.weathernotifier.DataControls.DatabaseManager;
import com.elbedor.weathernotifier.DataControls.Orchestrator;
import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.gui.NotificationListFragment;

public class MainService extends Service {

    public MainService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // AlarmController puts the notification id under ID_EXTRA when it builds the pending
        // intent; if the extra is absent the id falls back to 0.
        int id = intent.getIntExtra(AlarmController.ID_EXTRA, 0);
        DatabaseManager dm = DatabaseManager.getInstance(this);

        WeatherLocation weatherLocation = new WeatherLocation();
        Notification notification = dm.getNotificationById(id);
        // A current-location notification gets a location carrying only the special id and is not
        // looked up in the locations table; any other location is loaded by id.
        if(notification.locationId.equals(WeatherLocation.CURRENT_LOCATION_ID)){
            weatherLocation.id = WeatherLocation.CURRENT_LOCATION_ID;
        }
        else{
            weatherLocation = dm.getLocationById(notification.locationId);
        }
        Orchestrator.getInstance(this).postWeather(notification, weatherLocation);


        //if notification isn't reoccurring, turn it off
        if(notification.days.isEmpty()) notification.enabled = false;
        else{
            // setEvent works from the current clock, so once the alarm minute has been reached
            // today counts as passed and the next listed day is chosen, or the same day next week
            // if only one day is listed.
            AlarmController.getInstance().setEvent(notification, getApplicationContext());
        }
        // Saving after the branch stores the cleared enabled flag of a one-time notification.
        dm.updateNotificationById(id, notification);//update notification in the database

        //update notification list
        NotificationListFragment.staticUpdate();
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
