/*
 * Helpers that let tests act as the user and the phone would, on top of Robolectric. They reset
 * app singletons, launch MainActivity, tap views and menu items, and read list rows and dialogs.
 * They also save places and inspect scheduled alarms and posted notifications. Most actions end
 * with idle, so work posted to the main looper runs before the next assertion. Everything is
 * static, and the private constructor keeps the class from being instantiated.
 */
package com.elbedor.weathernotifier;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elbedor.weathernotifier.DataControls.DatabaseManager;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.gui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as the user and the phone would: start, tap, read the screen. */
final class Phone {

    /** The app's singletons outlive a test in Robolectric's sandbox; a phone's new process has none. */
    static void newProcess() throws Exception {
        // Clears each static field whose type is its own class in these five classes, so each
        // singleton is built anew on its next use.
        for (Class<?> type : new Class<?>[]{DatabaseManager.class,
                com.elbedor.weathernotifier.gui.NotificationListFragment.class,
                com.elbedor.weathernotifier.gui.LocationListFragment.class,
                com.elbedor.weathernotifier.gui.LocationEditorDialog.class,
                com.elbedor.weathernotifier.gui.NotificationEditorFragment.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    // setAccessible lets private static fields be written.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static DatabaseManager db() {
        return DatabaseManager.getInstance(context());
    }

    static ActivityController<MainActivity> launch() {
        // setup runs create, start and resume and makes the activity visible; idle then runs
        // whatever the screen posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task queued on the main looper, as the phone would between user actions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tap(MainActivity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void menu(MainActivity activity, int id) {
        // Acts as a tap on the toolbar menu item with this id.
        toolbar(activity).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static Toolbar toolbar(MainActivity activity) {
        // The support library's action_bar id finds the app's Toolbar.
        return (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
    }

    static boolean backArrowShown(MainActivity activity) {
        return toolbar(activity).getNavigationIcon() != null;
    }

    static ListView list(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Measuring and laying out the list at 480 by 1600 makes it create its child rows.
        // Positions equal child indexes only while the list is scrolled to the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    static View row(MainActivity activity, int position) {
        return list(activity).getChildAt(position);
    }

    static void tapRow(MainActivity activity, int position) {
        ListView list = list(activity);
        // The row's position is also passed as its id.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    static void longPressRow(MainActivity activity, int position) {
        ListView list = list(activity);
        // Calls the long-click listener directly, so the list screen must have set one.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Picks an item of the dialog's list, as a tap on it would. */
    static void pickDialogItem(int position) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) latestDialog();
        ListView items = dialog.getListView();
        // The row view is built from the adapter rather than taken from the list's children.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static WeatherLocation savePlace(String name, String latitude, String longitude) {
        WeatherLocation place = new WeatherLocation();
        // Ids are the name plus -id, e.g. Home-id, which tests compare with a notification's
        // locationId.
        place.id = name + "-id";
        place.name = name;
        place.address = name + " address";
        place.latitude = latitude;
        place.longitude = longitude;
        db().saveLocation(place);
        return place;
    }

    static List<ScheduledAlarm> alarms() {
        // Robolectric's record of the AlarmManager; cancelled alarms are no longer listed.
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Waits for the fetch to post the notification with this id. */
    static android.app.Notification posted(int id) throws InterruptedException {
        // Polls up to 500 times at 20 ms each, about ten seconds. It idles the main looper each
        // round so a post the fetch hands to the main thread can run.
        for (int i = 0; i < 500; i++) {
            idle();
            android.app.Notification notification = shadowOf(notificationManager()).getNotification(id);
            if (notification != null) {
                return notification;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing posted under " + id);
    }

    static String textOf(android.app.Notification notification) {
        // The text is read from the big-text extra, so the notification must carry one.
        return notification.extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT).toString();
    }

    private Phone() {
    }
}
