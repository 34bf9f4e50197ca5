package com.elbedor.weathernotifier;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.gui.LocationEditorDialog;
import com.elbedor.weathernotifier.gui.LocationSpinnerAdapter;
import com.elbedor.weathernotifier.gui.MainActivity;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import forecastserver.ForecastServer;

import static com.elbedor.weathernotifier.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * Kept so that recreate can rebuild the activity as a turned phone would; activity is then
     * replaced by the new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Text of the notification expected when no location is found, both after the wait and without
     * permission.
     */
    private static final String LOCATION_ERROR = "Your current location could not be found.\nPowered by Dark Sky";

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    /**
     * Sets both fields, which pick and the assertions use, then opens the locations screen through
     * its menu item.
     */
    private void openLocations() {
        controller = launch();
        activity = controller.get();
        menu(activity, R.id.action_locations);
    }

    /** Answers the places search that the app started, as the picker would. */
    private void pick(int resultCode, String name, String address, double latitude, double longitude) {
        // Robolectric removes the intent it returns, so each search is answered once and a later
        // call gives null when nothing new was started.
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        // If the app started nothing, search is null and this line throws; if it started something
        // else, the request code differs.
        assertEquals(LocationEditorDialog.PLACE_AUTOCOMPLETE_REQUEST_CODE, search.requestCode);
        Intent result = new Intent().putExtra("name", name).putExtra("address", address)
                .putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("status", "failed");
        // Delivers the result to the activity as if the search screen had finished, matched to the
        // intent it started.
        shadowOf(activity).receiveResult(search.intent, resultCode, result);
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) latestDialog();
    }

    /**
     * Runs the container's pre-draw listeners before counting, so any change they make is seen: 1
     * with no places, 0 with one.
     */
    private static int emptyMessages(MainActivity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.emptyMessageViewContainer);
        container.getViewTreeObserver().dispatchOnPreDraw();
        return container.getChildCount();
    }

    @Test
    public void addAPlaceThroughTheSearchAndUseItInTheEditor() {
        openLocations();
        assertEquals("Locations", activity.getTitle().toString());
        assertTrue(backArrowShown(activity));
        assertEquals(1, emptyMessages(activity));

        tap(activity, R.id.locationAddButton);
        pick(Activity.RESULT_OK, "Home", "1 Main St", 40.7128, -74.006);
        // the phone turns: the picked place stays and no second search starts
        activity = controller.recreate().get();
        idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Home", ((TextView) dialog().findViewById(R.id.locationEditText)).getText().toString());
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals(1, list(activity).getCount());
        assertEquals("Home", text(row(activity, 0), R.id.locationListItemNameTextView));
        assertEquals("1 Main St", text(row(activity, 0), R.id.locationListItemAddressTextView));
        assertEquals(0, emptyMessages(activity));
        // The latitude is stored as text: the double 40.7128 reads back as "40.7128".
        WeatherLocation saved = db().getAllLocations().get(0);
        assertEquals("40.7128", saved.latitude);

        activity.onBackPressed();
        idle();
        tap(activity, R.id.notificationAddButton);
        Spinner spinner = (Spinner) activity.findViewById(R.id.locationsSpinner);
        assertEquals("Home", ((WeatherLocation) spinner.getItemAtPosition(0)).name);
        LocationSpinnerAdapter adapter = (LocationSpinnerAdapter) spinner.getAdapter();
        // Once Home is removed from the spinner's adapter, position 0 maps to the current-location
        // id.
        adapter.remove(adapter.getItem(0));
        assertEquals(WeatherLocation.CURRENT_LOCATION_ID, adapter.getIdFromPosition(0));
    }

    @Test
    public void editAndDeleteAPlace() {
        savePlace("Home", "40.7128", "-74.0060");
        savePlace("Work", "41.8781", "-87.6298");
        openLocations();
        tapRow(activity, 1);
        assertEquals("Work", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Tapping the place field starts a new search, which pick answers with Office.
        tap(dialog().findViewById(R.id.locationEditText));
        pick(Activity.RESULT_OK, "Office", "2 Lake St", 41.88, -87.63);
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Office", text(row(activity, 1), R.id.locationListItemNameTextView));
        // The edit keeps the place's id, "Work-id", while its name and coordinates become the
        // picked ones.
        assertEquals("41.88", db().getLocationById("Work-id").latitude);

        tapRow(activity, 0);
        tap(dialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(1, list(activity).getCount());
        assertEquals("Office", text(row(activity, 0), R.id.locationListItemNameTextView));
        tapRow(activity, 0);
        tap(dialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        // Checked twice: a second pre-draw pass must not add another empty message.
        assertEquals(1, emptyMessages(activity));
        assertEquals(1, emptyMessages(activity));
    }

    @Test
    public void aPlaceWithoutANameIsShownByItsCoordinates() {
        // With an empty name, the row shows the stored latitude and longitude joined by a comma
        // and a space.
        savePlace("", "40.0", "-74.0");
        openLocations();
        assertEquals("40.0, -74.0", text(row(activity, 0), R.id.locationListItemNameTextView));
    }

    @Test
    public void pickerMistakesShowTheirToasts() {
        openLocations();
        tap(activity, R.id.locationAddButton);
        // A cancelled search leaves the editor open, so its place field can be tapped again.
        pick(Activity.RESULT_CANCELED, null, null, 0, 0);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        tap(dialog().findViewById(R.id.locationEditText));
        pick(PlaceAutocomplete.RESULT_ERROR, null, null, 0, 0);
        assertEquals("The place search failed.", ShadowToast.getTextOfLatestToast());
        // Saving with no place picked only shows a toast; nothing is saved.
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("No location was chosen.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().getAllLocations().size());
    }

    @Test
    public void aPlaceInUseCannotBeDeleted() {
        WeatherLocation home = savePlace("Home", "40.7128", "-74.0060");
        savePlace("Work", "41.8781", "-87.6298");
        // Links a notification to Home through home.id, so Home counts as in use and Work does
        // not.
        db().saveNotification(new Notification(7, 0, false, true, new ArrayList<String>(), home.id, context()));
        openLocations();
        tapRow(activity, 0);
        Button delete = dialog().getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("In use", delete.getText().toString());
        assertFalse(delete.isEnabled());
        // Dismissed so that dialog() next returns Work's editor, not Home's.
        dialog().dismiss();
        tapRow(activity, 1);
        assertTrue(dialog().getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
    }

    @Test
    public void nowAtCurrentLocationUsesOneFixOrGivesUpAfterAMinute() throws Exception {
        // Named "LAT,LNG.json", as ForecastServer resolves the request path; 51.5,-0.12 matches
        // the fix simulated below.
        Path dir = Files.createTempDirectory("forecasts");
        Files.write(dir.resolve("51.5,-0.12.json"), Forecasts.plain(60, "Cloudy").getBytes());
        HttpServer server = ForecastServer.start(0, dir);
        System.setProperty("forecast.url", "http://localhost:" + server.getAddress().getPort());
        try {
            // Granted so the app may ask for a location; the next test runs without them.
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            activity = launch().get();
            tapRow(activity, 0);
            // the phone here has only GPS on
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(51.5);
            fix.setLongitude(-0.12);
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            android.app.Notification notification = posted(0);
            assertEquals("Current Location", notification.extras.getString(android.app.Notification.EXTRA_TITLE));
            // The text comes from the file written above: 60 and "Cloudy" become "60F and
            // cloudy.".
            assertTrue(textOf(notification).startsWith("Currently 60F and cloudy."));

            // no fix within a minute: the error is posted and a late fix is not used
            notificationManager().cancelAll();
            tapRow(activity, 0);
            Thread.sleep(59000);
            assertEquals(LOCATION_ERROR, textOf(posted(0)));
            // The fix arrives late; ten rounds of 300 ms plus idle, about 3 seconds, give it time
            // to be handled before the error is checked again.
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            for (int i = 0; i < 10; i++) {
                Thread.sleep(300);
                idle();
            }
            assertEquals(LOCATION_ERROR, textOf(posted(0)));
        } finally {
            // Stops the server and clears the property, so later tests that create ForecastApi use
            // its default address.
            server.stop(0);
            System.clearProperty("forecast.url");
        }
    }

    @Test
    public void nowAtCurrentLocationWithoutPermissionPostsTheLocationError() throws Exception {
        activity = launch().get();
        tapRow(activity, 0);
        // Without granted permissions the app asks for them, and the error notification is checked
        // with no wait.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
        android.app.Notification notification = posted(0);
        assertEquals(LOCATION_ERROR, textOf(notification));
    }

    @Test
    public void aboutOpensWithTheBackArrowAndBackReturns() {
        activity = launch().get();
        menu(activity, R.id.action_about);
        assertEquals("About", activity.getTitle().toString());
        assertTrue(backArrowShown(activity));
        assertTrue(activity.findViewById(R.id.main_activity_frame_layout) != null);
        activity.onBackPressed();
        idle();
        assertEquals("Notifications", activity.getTitle().toString());
        assertFalse(backArrowShown(activity));
    }
}
