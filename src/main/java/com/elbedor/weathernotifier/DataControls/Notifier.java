/*
 * Shows one system notification for a weather message and location, and attaches an intent that
 * opens NotificationDialogActivity with that message and the location's details as extras. The
 * notification's id is used both as the PendingIntent request code and as the NotificationManager
 * id, so posting again with the same id replaces the earlier notification and refreshes its
 * intent.
 */
package com.elbedor.weathernotifier.DataControls;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.R;
import com.elbedor.weathernotifier.gui.NotificationDialogActivity;

public class Notifier {

    //keys for extras passed to the notification dialog
    final public static String NOTIFIER_TEXT_KEY = "com.elbedor.notifier.notifier_text_key";
    final public static String NOTIFIER_LOCATION_KEY = "com.elbedor.notifier.notifier_location_key";
    final public static String NOTIFIER_LOCATION_NAME_KEY = "com.elbedor.notifier.notifier_location_name_key";
    final public static String NOTIFIER_LOCATION_LAT_KEY = "com.elbedor.notifier.notifier_location_lat_key";
    final public static String NOTIFIER_LOCATION_LONG_KEY = "com.elbedor.notifier.notifier_location_long_key";
    final public static String NOTIFIER_LOCATION_ID_KEY = "com.elbedor.notifier.notifier_location_id_key";
    final public static String NOTIFIER_NOTIFICATION_ID_KEY = "com.elbedor.notifier.notifier_notification_id_key";

    public static void post(Notification notification, Context context, String notificationText, WeatherLocation weatherLocation){
        Intent notificationDialogIntent = new Intent(context, NotificationDialogActivity.class);
        notificationDialogIntent.putExtra(NOTIFIER_TEXT_KEY, notificationText);
        // This key carries the display string built by getLocationString, while the keys below
        // carry the raw name, coordinates and location id.
        notificationDialogIntent.putExtra(NOTIFIER_LOCATION_KEY, weatherLocation.getLocationString(context));
        notificationDialogIntent.putExtra(NOTIFIER_LOCATION_NAME_KEY, weatherLocation.name);
        notificationDialogIntent.putExtra(NOTIFIER_LOCATION_LAT_KEY, weatherLocation.latitude);
        notificationDialogIntent.putExtra(NOTIFIER_LOCATION_LONG_KEY, weatherLocation.longitude);
        notificationDialogIntent.putExtra(NOTIFIER_LOCATION_ID_KEY, weatherLocation.id);
        notificationDialogIntent.putExtra(NOTIFIER_NOTIFICATION_ID_KEY, notification.id);
        // FLAG_UPDATE_CURRENT with the notification id as request code means different ids get
        // separate pending intents, while a repeated id reuses the existing one and overwrites its
        // extras with these.
        PendingIntent pendingIntentNotify = PendingIntent.getActivity(context, notification.id /* Request code */, notificationDialogIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(weatherLocation.getLocationString(context))
                .setSmallIcon(R.drawable.statusbar);
        // The same text, with the attribution on its own line, feeds both the one-line content
        // text and the BigTextStyle, so the expanded view shows every line.
        String notificationTextPlusCopyright = notificationText+"\n"+context.getString(R.string.powered_by_dark_sky);
        builder.setContentText(notificationTextPlusCopyright)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTextPlusCopyright))
                .setContentIntent(pendingIntentNotify);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A second notify with the same id replaces the shown notification instead of adding
        // another.
        notificationManager.notify(notification.id, builder.build());
    }
}
