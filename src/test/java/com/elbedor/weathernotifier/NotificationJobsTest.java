/*
 * Drives the notification list and editor through the user interface and checks what lands in the
 * database and the AlarmManager. setUp starts from fresh singletons with two saved places, Home
 * and Work. The list shows a fixed Now row at position 0, so saved notifications start at row 1.
 * Tests cover creating, editing, enabling, disabling and deleting notifications, the editor's time
 * controls and the jump to the locations screen. They also cover a database from an older version
 * and setting alarms again after boot.
 */
package com.elbedor.weathernotifier;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elbedor.weathernotifier.BackgroundProcesses.AlarmController;
import com.elbedor.weathernotifier.BackgroundProcesses.MainService;
import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.gui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elbedor.weathernotifier.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    private WeatherLocation home;

    @Before
    public void setUp() throws Exception {
        newProcess();
        // savePlace gives the ids Home-id and Work-id; in the locations spinner, Home is position
        // 0 and Work position 1.
        home = savePlace("Home", "40.7128", "-74.0060");
        savePlace("Work", "41.8781", "-87.6298");
    }

    private static void type(MainActivity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        // The field gets focus before its text changes, as when typing on a phone.
        field.requestFocus();
        field.setText(text);
    }

    private static Notification stored(int id) {
        return db().getNotificationById(id);
    }

    @Test
    public void startShowsTheListWithTheNowRowAndTheMenu() {
        MainActivity activity = launch().get();
        assertEquals("Notifications", activity.getTitle().toString());
        assertEquals("Now at current location", text(row(activity, 0), R.id.timeAndPlaceNotificationTextView));
        assertEquals(1, list(activity).getCount());
        assertEquals(3, toolbar(activity).getMenu().size());
    }

    @Test
    public void startWithADatabaseFromAnOlderVersionStartsItAfresh() {
        // Leaves a notification behind so the reset shows: after launch, only the Now row and no
        // places remain.
        saveEnabled(6, false);
        // the file's version is below the app's version 1
        db().getWritableDatabase().setVersion(-1);
        // Closing drops the cached connection, so the app opens the file again on launch and sees
        // the changed version.
        db().close();
        MainActivity activity = launch().get();
        assertEquals(1, list(activity).getCount());
        assertEquals(0, db().getAllLocations().size());
    }

    @Test
    public void createSavesTheNotificationSetsItsAlarmAndListsIt() {
        MainActivity activity = launch().get();
        tap(activity, R.id.notificationAddButton);
        assertEquals("New Notification", activity.getTitle().toString());
        type(activity, R.id.hoursEditText, "7");
        type(activity, R.id.minutesEditText, "30");
        // The am/pm plus button switches the default am to pm.
        tap(activity, R.id.ampmPlusButton);
        tap(activity, R.id.monToggle);
        tap(activity, R.id.wedToggle);
        ((Spinner) activity.findViewById(R.id.locationsSpinner)).setSelection(1);
        idle();
        tap(activity, R.id.confirmNotificationButton);

        List<Notification> all = db().getAllNotifications();
        assertEquals(1, all.size());
        Notification saved = all.get(0);
        assertEquals(7, saved.hour);
        assertEquals(30, saved.minute);
        assertTrue(saved.pm);
        assertTrue(saved.enabled);
        assertEquals(Arrays.asList("mon", "wed"), saved.days);
        assertEquals("Work-id", saved.locationId);

        assertEquals(1, alarms().size());
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        assertEquals(MainService.class.getName(), fired.getComponent().getClassName());
        assertEquals(saved.id, fired.getIntExtra(AlarmController.ID_EXTRA, 0));

        assertEquals("Notifications", activity.getTitle().toString());
        // The new notification is row 1, after the Now row; its time is zero-padded with am/pm,
        // followed by the place name.
        assertEquals("07:30pm at Work", text(row(activity, 1), R.id.timeAndPlaceNotificationTextView));
        assertEquals("Mon, Wed", text(row(activity, 1), R.id.repeatDaysNotificationTextView));
    }

    @Test
    public void editorTimeButtonsWrapAndTypedTimesArePutRight() {
        MainActivity activity = launch().get();
        tap(activity, R.id.notificationAddButton);
        TextView hours = (TextView) activity.findViewById(R.id.hoursEditText);
        TextView minutes = (TextView) activity.findViewById(R.id.minutesEditText);
        TextView ampm = (TextView) activity.findViewById(R.id.ampmTextView);
        assertEquals("01", hours.getText().toString());
        assertEquals("00", minutes.getText().toString());
        assertEquals("am", ampm.getText().toString());

        // The buttons wrap around. Hour 01 minus gives 12, and 12 plus gives 01. Minute 00 minus
        // gives 59, and 59 plus gives 00. The am/pm minus button turns am into pm.
        tap(activity, R.id.hoursMinusButton);
        assertEquals("12", hours.getText().toString());
        tap(activity, R.id.hoursPlusButton);
        assertEquals("01", hours.getText().toString());
        tap(activity, R.id.hoursPlusButton);
        assertEquals("02", hours.getText().toString());
        tap(activity, R.id.minutesMinusButton);
        assertEquals("59", minutes.getText().toString());
        tap(activity, R.id.minutesPlusButton);
        assertEquals("00", minutes.getText().toString());
        tap(activity, R.id.ampmMinusButton);
        assertEquals("pm", ampm.getText().toString());

        // Typed values out of range are brought back into range: after 13 and 75 are typed and
        // hour plus is tapped, hours read 01 and minutes 59.
        type(activity, R.id.hoursEditText, "13");
        type(activity, R.id.minutesEditText, "75");
        tap(activity, R.id.hoursPlusButton);
        assertEquals("01", hours.getText().toString());
        assertEquals("59", minutes.getText().toString());

        // An empty minute field and hour 0 are saved as 1:00, and with no days toggled the row
        // shows Does not repeat.
        type(activity, R.id.minutesEditText, "");
        type(activity, R.id.hoursEditText, "0");
        tap(activity, R.id.confirmNotificationButton);
        Notification saved = db().getAllNotifications().get(0);
        assertEquals(1, saved.hour);
        assertEquals(0, saved.minute);
        assertEquals("Does not repeat", text(row(activity, 1), R.id.repeatDaysNotificationTextView));
    }

    @Test
    public void goToLocationsOpensTheLocationsScreenAndLeavesARealPlace() {
        MainActivity activity = launch().get();
        tap(activity, R.id.notificationAddButton);
        Spinner spinner = (Spinner) activity.findViewById(R.id.locationsSpinner);
        // The spinner holds Home, Work, the current-location entry and a last entry at position 3.
        // That entry opens the Locations screen and is not kept as the choice.
        assertEquals(4, spinner.getCount());
        assertEquals("Current Location", ((WeatherLocation) spinner.getItemAtPosition(2)).getLocationString(activity));
        type(activity, R.id.hoursEditText, "8");
        type(activity, R.id.minutesEditText, "05");
        tap(activity, R.id.ampmPlusButton);
        spinner.setSelection(3);
        idle();
        assertEquals("Locations", activity.getTitle().toString());
        // Back from Locations must restore the editor with the typed time and am/pm kept and a
        // real place selected.
        activity.onBackPressed();
        idle();
        spinner = (Spinner) activity.findViewById(R.id.locationsSpinner);
        assertFalse(((WeatherLocation) spinner.getSelectedItem()).placeholderInSpinner);
        assertEquals("pm", text(activity.getWindow().getDecorView(), R.id.ampmTextView));
        tap(activity, R.id.confirmNotificationButton);
        Notification saved = db().getAllNotifications().get(0);
        assertEquals(8, saved.hour);
        assertEquals(5, saved.minute);
        assertTrue(saved.pm);
    }

    private Notification saveEnabled(int hour, boolean pm, String... days) {
        // Every notification made here is set at minute 15, enabled and at Home; its alarm is set
        // as the app would set it after saving.
        Notification notification = new Notification(hour, 15, pm, true, new ArrayList<>(Arrays.asList(days)), home.id, context());
        db().saveNotification(notification);
        AlarmController.getInstance().setEvent(notification, context());
        return notification;
    }

    @Test
    public void editOpensTheEditorFilledInAndSavesAndResetsTheAlarm() {
        saveEnabled(6, false, "tue");
        Notification second = saveEnabled(9, true, "sat", "sun");
        MainActivity activity = launch().get();
        // Row 2 is the second saved notification: row 0 is Now and row 1 the Tuesday one.
        tapRow(activity, 2);

        assertEquals("09:15pm at Home", activity.getTitle().toString());
        assertEquals("09", text(activity.getWindow().getDecorView(), R.id.hoursEditText));
        assertEquals("pm", text(activity.getWindow().getDecorView(), R.id.ampmTextView));
        assertTrue(((ToggleButton) activity.findViewById(R.id.satToggle)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.sunToggle)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.tueToggle)).isChecked());
        assertEquals("Home-id", ((WeatherLocation) ((Spinner) activity.findViewById(R.id.locationsSpinner)).getSelectedItem()).id);
        // Editing an existing notification adds the delete option to the toolbar menu.
        assertTrue(toolbar(activity).getMenu().findItem(R.id.delete_notification_menu_option) != null);

        type(activity, R.id.minutesEditText, "45");
        tap(activity, R.id.friToggle);
        ((Spinner) activity.findViewById(R.id.locationsSpinner)).setSelection(1);
        idle();
        // The old trigger time is read before saving so the test can tell that the alarm was set
        // again.
        long before = alarmFor(second.id).triggerAtTime;
        tap(activity, R.id.confirmNotificationButton);

        Notification saved = stored(second.id);
        assertEquals(45, saved.minute);
        // The expected order is the one the editor stores, not weekday order.
        assertEquals(Arrays.asList("sun", "fri", "sat"), saved.days);
        assertEquals("Work-id", saved.locationId);
        // There are still two alarms: saving the edit replaces this notification's alarm rather
        // than adding a second one.
        assertEquals(2, alarms().size());
        assertTrue(alarmFor(second.id).triggerAtTime != before);
        assertEquals("09:45pm at Work", text(row(activity, 2), R.id.timeAndPlaceNotificationTextView));
    }

    /**
     * Finds the scheduled alarm whose Intent carries this notification id, or null when there is
     * none.
     */
    private static ScheduledAlarm alarmFor(int id) {
        for (ScheduledAlarm alarm : alarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(AlarmController.ID_EXTRA, 0) == id) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void switchAndLongPressMenuDisableAndEnable() {
        Notification first = saveEnabled(6, false);
        Notification second = saveEnabled(8, false, "mon");
        MainActivity activity = launch().get();

        // The row's switch disables the notification and cancels its alarm while the first one's
        // alarm stays.
        tap(row(activity, 2).findViewById(R.id.enabledNotificationSwitch));
        assertFalse(stored(second.id).enabled);
        assertEquals(null, alarmFor(second.id));
        assertTrue(alarmFor(first.id) != null);

        longPressRow(activity, 2);
        // Item 0 of the long-press menu toggles: here it enables the disabled second notification,
        // and below it disables the enabled first one.
        pickDialogItem(0);
        assertTrue(stored(second.id).enabled);
        assertTrue(alarmFor(second.id) != null);

        longPressRow(activity, 1);
        pickDialogItem(0);
        assertFalse(stored(first.id).enabled);
        assertEquals(null, alarmFor(first.id));
    }

    @Test
    public void deleteFromTheLongPressMenuAndFromTheEditor() {
        Notification first = saveEnabled(6, false);
        Notification second = saveEnabled(8, false, "mon");
        Notification third = saveEnabled(9, false, "tue");
        MainActivity activity = launch().get();

        tapRow(activity, 3);
        // Deleting from the editor cancels the alarm and returns to the list, which then shows Now
        // plus two rows.
        menu(activity, R.id.delete_notification_menu_option);
        assertEquals(2, db().getAllNotifications().size());
        assertEquals(null, alarmFor(third.id));
        assertEquals(3, list(activity).getCount());

        // back on the list with two: delete both by long-press
        longPressRow(activity, 1);
        // Item 2 of the long-press menu deletes; after each delete, the remaining notification
        // moves up to row 1.
        pickDialogItem(2);
        assertEquals(null, alarmFor(first.id));
        assertEquals(2, list(activity).getCount());
        longPressRow(activity, 1);
        pickDialogItem(2);
        assertEquals(0, db().getAllNotifications().size());
        assertEquals(null, alarmFor(second.id));
        assertEquals(1, list(activity).getCount());
        android.view.ViewGroup container = (android.view.ViewGroup) activity.findViewById(R.id.emptyMessageViewContainer);
        // The empty-list message is checked after pre-draw listeners have run twice; with no
        // notifications left, the container holds one view.
        container.getViewTreeObserver().dispatchOnPreDraw();
        container.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void bootSetsTheAlarmsOfEnabledNotificationsOnly() {
        // Both repeat on no days; only the enabled flag differs.
        Notification enabled = new Notification(6, 0, false, true, new ArrayList<String>(), home.id, context());
        Notification disabled = new Notification(7, 0, false, false, new ArrayList<String>(), home.id, context());
        db().saveNotification(enabled);
        db().saveNotification(disabled);
        // Broadcasting boot completion reaches the app's boot handling; idle lets it finish on the
        // main looper.
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(1, alarms().size());
        assertTrue(alarmFor(enabled.id) != null);
    }
}
