/*
 * Runs whole flows from alarm to posted notification against a local HTTP forecast server. The
 * server serves JSON files from a temporary directory, one per place, each named by latitude and
 * longitude. Each test saves places and notifications and schedules their alarms. It fires an
 * alarm by starting MainService with the alarm's saved Intent, then waits for the posted
 * notification. It then checks the notification text, the request the app sent, the stored enabled
 * flag and the alarms left. Requests are read from standard output, which setUp captures while the
 * server runs. tearDown stops the server and restores the output and the URL property.
 */
package com.elbedor.weathernotifier;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elbedor.weathernotifier.BackgroundProcesses.AlarmController;
import com.elbedor.weathernotifier.BackgroundProcesses.MainService;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.gui.MainActivity;
import com.elbedor.weathernotifier.gui.NotificationDialogActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import forecastserver.ForecastServer;

import static com.elbedor.weathernotifier.Forecasts.weekday;
import static com.elbedor.weathernotifier.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    private HttpServer server;
    private Path dir;
    private final ByteArrayOutputStream requests = new ByteArrayOutputStream();
    private PrintStream out;
    private WeatherLocation home;
    private WeatherLocation work;

    @Before
    public void setUp() throws Exception {
        newProcess();
        dir = Files.createTempDirectory("forecasts");
        home = savePlace("Home", "40.7128", "-74.0060");
        work = savePlace("Work", "41.8781", "-87.6298");
        // File names must match the coordinates saved with each place; a place with no file, such
        // as Nowhere below, gets no forecast.
        Files.write(dir.resolve("40.7128,-74.0060.json"), Forecasts.plain(71.2, "Clear").getBytes());
        Files.write(dir.resolve("41.8781,-87.6298.json"), Forecasts.plain(55, "Light Rain").getBytes());
        out = System.out;
        // The server's output is captured so tests can search it for request paths; autoflush
        // keeps the buffer current without an explicit flush.
        System.setOut(new PrintStream(requests, true));
        // Port 0 lets the system pick a free port, which is read back on the next line.
        server = ForecastServer.start(0, dir);
        // The app's fetches go to this base URL, so it has to be set before any alarm fires.
        System.setProperty("forecast.url", "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.setOut(out);
        System.clearProperty("forecast.url");
    }

    private com.elbedor.weathernotifier.DataTypes.Notification save(WeatherLocation place, String... days) {
        com.elbedor.weathernotifier.DataTypes.Notification notification = new com.elbedor.weathernotifier.DataTypes.Notification(
                7, 0, false, true, new ArrayList<>(Arrays.asList(days)), place.id, context());
        db().saveNotification(notification);
        // The alarm is set here so that fire can find it by the notification's id.
        AlarmController.getInstance().setEvent(notification, context());
        return notification;
    }

    /** The alarm goes off: it leaves the AlarmManager, and its Intent starts MainService. */
    private static void fire(int notificationId) {
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra(AlarmController.ID_EXTRA, 0) == notificationId) {
                ((android.app.AlarmManager) context().getSystemService(android.content.Context.ALARM_SERVICE)).cancel(alarm.operation);
                // startCommand runs onStartCommand with the alarm's Intent, flags 0 and start id
                // 1.
                Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("no alarm for " + notificationId);
    }

    @Test
    public void alarmFetchesAndPostsTheForecastThenTurnsOffOrResets() throws Exception {
        com.elbedor.weathernotifier.DataTypes.Notification once = save(home);
        com.elbedor.weathernotifier.DataTypes.Notification weekly = save(work, "mon", "thu");
        MainActivity activity = launch().get();

        fire(once.id);
        fire(weekly.id);
        Notification atHome = posted(once.id);
        Notification atWork = posted(weekly.id);

        assertEquals("Home", atHome.extras.getString(Notification.EXTRA_TITLE));
        // From the plain fixture, 71.2 shows as 71 and the summary is lowercased. The two day
        // lines are tomorrow, the coldest day (40 to 80), and the day after, the warmest (60 to
        // 95).
        assertEquals("Currently 71F and clear.\n71F at 10pm. 71F at 10am. \n" + weekday(1) + ": 40F to 80F.\n"
                + weekday(2) + ": 60F to 95F.\nPowered by Dark Sky", textOf(atHome));
        assertEquals("Work", atWork.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(textOf(atWork).startsWith("Currently 55F and light rain.\n"));
        assertTrue(requests.toString().contains("/forecast/YOUR_FORECAST_API_KEY/40.7128,-74.0060?units=us&lang=en"));

        // The one-off turns itself off once it has fired. The repeating one stays on and is the
        // only alarm left, set again for its next listed day.
        assertFalse(db().getNotificationById(once.id).enabled);
        assertTrue(db().getNotificationById(weekly.id).enabled);
        assertEquals(1, alarms().size());
        assertEquals(weekly.id, shadowOf(alarms().get(0).operation).getSavedIntent().getIntExtra(AlarmController.ID_EXTRA, 0));
        // Row 0 is the fixed Now row, so row 1 is the one-off; its switch updates in the screen
        // that stayed open.
        assertFalse(((SwitchCompat) row(activity, 1).findViewById(R.id.enabledNotificationSwitch)).isChecked());
    }

    @Test
    public void alarmAfterTheScreenWasClosedStillPosts() throws Exception {
        com.elbedor.weathernotifier.DataTypes.Notification once = save(home);
        ActivityController<MainActivity> screen = launch();
        // The screen goes through pause, stop and destroy before the alarm, so the post must not
        // depend on the activity.
        screen.pause().stop().destroy();
        fire(once.id);
        assertTrue(textOf(posted(once.id)).startsWith("Currently 71F"));
    }

    @Test
    public void failedFetchPostsTheConnectionError() throws Exception {
        WeatherLocation nowhere = savePlace("Nowhere", "10.0000", "10.0000");
        // No JSON file exists for 10.0000,10.0000, so this fetch fails while the server is up.
        com.elbedor.weathernotifier.DataTypes.Notification unknown = save(nowhere);
        fire(unknown.id);
        String error = "The forecast could not be fetched. Check your connection.\nPowered by Dark Sky";
        assertEquals(error, textOf(posted(unknown.id)));

        int port = server.getAddress().getPort();
        // Stopping the server makes the next fetch fail to connect. The port is kept so the server
        // can restart at the address forecast.url still names.
        server.stop(0);
        com.elbedor.weathernotifier.DataTypes.Notification down = save(home);
        fire(down.id);
        Notification failed = posted(down.id);
        assertEquals(error, textOf(failed));
        // A failed fetch is posted with the title Error rather than the place's name.
        assertEquals("Error", failed.extras.getString(Notification.EXTRA_TITLE));

        // the server is back: Refresh in the notification's dialog posts the forecast under the place's name
        server = ForecastServer.start(port, dir);
        Robolectric.buildActivity(NotificationDialogActivity.class, shadowOf(failed.contentIntent).getSavedIntent()).setup();
        // Clearing the posted notifications makes posted wait for the refresh's new post instead
        // of returning the failed one.
        notificationManager().cancelAll();
        tap(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        Notification refreshed = posted(down.id);
        assertEquals("Home", refreshed.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(textOf(refreshed).startsWith("Currently 71F and clear."));
    }

    @Test
    public void tappingTheNotificationOpensItsDialog() throws Exception {
        com.elbedor.weathernotifier.DataTypes.Notification once = save(home);
        fire(once.id);
        Notification notification = posted(once.id);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<NotificationDialogActivity> controller = Robolectric.buildActivity(NotificationDialogActivity.class, tap).setup();
        NotificationDialogActivity activity = controller.get();

        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Home", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Currently 71F and clear."));
        // The dialog activity's layout has an ad container whose first child must read Ad.
        ViewGroup ad = (ViewGroup) activity.findViewById(R.id.notificationDialogAd);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());

        tap(findText(dialog, "Powered by Dark Sky"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://darksky.net/poweredby/"), browser.getData());

        notificationManager().cancelAll();
        tap(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(textOf(posted(once.id)).startsWith("Currently 71F and clear."));
        // Splitting on /forecast/ gives one more piece than there are requests, so 2 means the
        // first fetch plus the refresh.
        assertEquals(2, requests.toString().split("/forecast/").length - 1);

        // The same tap Intent opens a second dialog activity. There, the positive button must
        // close the dialog and finish the activity.
        controller = Robolectric.buildActivity(NotificationDialogActivity.class, tap).setup();
        dialog = (AlertDialog) latestDialog();
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Returns the first view in the dialog whose text contains the given text; with no match,
     * get(0) throws.
     */
    private static android.view.View findText(android.app.Dialog dialog, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void celsiusSettingStaysAndTheNextForecastUsesIt() throws Exception {
        MainActivity activity = launch().get();
        menu(activity, R.id.action_settings);
        assertEquals("Settings", activity.getTitle().toString());
        assertTrue(backArrowShown(activity));
        assertTrue(((RadioButton) activity.findViewById(R.id.fahrenheitRadioButton)).isChecked());
        // Choosing Celsius and going back must keep the choice: the settings screen, opened again,
        // shows Celsius checked.
        tap(activity, R.id.celsiusRadioButton);
        activity.onBackPressed();
        idle();
        menu(activity, R.id.action_settings);
        assertTrue(((RadioButton) activity.findViewById(R.id.celsiusRadioButton)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.fahrenheitRadioButton)).isChecked());

        com.elbedor.weathernotifier.DataTypes.Notification once = save(home);
        fire(once.id);
        // The fixture's numbers do not depend on units, so 71C shows only that the unit label
        // changed; the request asks for units=si.
        assertTrue(textOf(posted(once.id)).startsWith("Currently 71C and clear.\n71C at 10pm."));
        assertTrue(requests.toString().contains("40.7128,-74.0060?units=si&lang=en"));
    }
}
