/*
 * Drives the weather flow: postWeather either resolves the device's current location first or goes
 * straight to WeatherResponseGetter with the unit preference, and passForwardWeatherResponse turns
 * a response into text through TextDataParser and TextWriter and hands it to Notifier. For the
 * current location, a single location update races a 60 second timer, and the winner re-enters
 * postWeather with coordinates or with error set. The Context is static and replaced on every
 * getInstance call, and passForwardWeatherResponse does nothing until some call has set it.
 */
package com.elbedor.weathernotifier.DataControls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.TextData;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.R;
import com.elbedor.weathernotifier.gui.SettingsFragment;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.util.Timer;
import java.util.TimerTask;

public class Orchestrator {
    /**
     * Shared by the instance and the static passForwardWeatherResponse; it holds whatever Context
     * the latest getInstance call passed.
     */
    private static Context context;
    private static Orchestrator orchestrator = null;
    /**
     * Seconds, turned into the Timer's millisecond delay when scheduled (60 * 1000 = 60000 ms).
     */
    final private int secondsUntilLocationSearchTimeout = 60;
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            WeatherLocation weatherLocation = new WeatherLocation();
            weatherLocation.id = WeatherLocation.CURRENT_LOCATION_ID;
            // Coordinates are kept as strings from Double.toString, for example 51.5 becomes
            // "51.5".
            weatherLocation.latitude = (Double.valueOf(location.getLatitude()).toString());
            weatherLocation.longitude = (Double.valueOf(location.getLongitude()).toString());
            Notification notification = new Notification();
            postWeather(notification, weatherLocation);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    //singleton pattern
    private Orchestrator(){}
    /**
     * The first call creates the instance; every call, including the first, replaces the static
     * context.
     */
    public static Orchestrator getInstance(Context context) {
        if (orchestrator == null) {
            orchestrator = new Orchestrator();
        }
        Orchestrator.context = context;
        return orchestrator;
    }

    public void postWeather(final Notification notification, final WeatherLocation location){
        // Only current-location entries may need resolving; any other location goes straight to
        // the fetch below.
        if (location.id.equals(WeatherLocation.CURRENT_LOCATION_ID)){
            // The error flag is set when no permission is granted or when the timeout fires; the
            // return ends the recursion with an error notification instead of a fetch.
            if (location.error){
                Notifier.post(notification, context, context.getString(R.string.current_location_error), location);
                return;
            }
            // Null coordinates mean the position is not known yet; the fix arrives later as a new
            // WeatherLocation with coordinates, so that call skips this block.
            if (location.latitude == null || location.longitude == null){
                //get location, then relaunch itself
                final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                criteria.setCostAllowed(false);
                // Coarse is checked first, so with both permissions granted the request uses low
                // accuracy; fine accuracy is used only when coarse is missing.
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    criteria.setAccuracy(Criteria.ACCURACY_LOW);
                } else if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                } else {
                    // Recursing with error set falls into the branch above and posts the error
                    // text.
                    location.error = true;
                    postWeather(notification, location);
                    return;
                }
                final Timer locationUpdateTimeout = new Timer();
                final TimerTask locationUpdateTimeoutTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer has no other task, so its thread ends here.
                        locationUpdateTimeout.cancel();
                        //if the user disallowed location use, don't run
                        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // If both permissions were withdrawn before the timeout, nothing is
                            // posted at all.
                            return;
                        }
                        // Removing the listener stops a late fix from posting weather after the
                        // error has been posted.
                        locationManager.removeUpdates(locationListener);
                        location.error = true;
                        postWeather(notification, location);
                    }
                };
                locationUpdateTimeout.schedule(locationUpdateTimeoutTimerTask, secondsUntilLocationSearchTimeout*1000);
                // Whichever comes first, a fix or the timeout, decides the post; a fix cancels the
                // timer so the error is not posted as well. The listener is kept in
                // locationListener so that the timeout removes this one.
                locationManager.requestSingleUpdate(criteria, locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location newLocation) {
                        WeatherLocation weatherLocation = new WeatherLocation();
                        weatherLocation.id = WeatherLocation.CURRENT_LOCATION_ID;
                        weatherLocation.latitude = (Double.valueOf(newLocation.getLatitude()).toString());
                        weatherLocation.longitude = (Double.valueOf(newLocation.getLongitude()).toString());
                        // This shadows the notification parameter, so the weather is posted under
                        // a newly created Notification rather than the one passed to postWeather.
                        Notification notification = new Notification();
                        // Cancelling both task and timer keeps the timeout from posting an error
                        // after this fix.
                        locationUpdateTimeoutTimerTask.cancel();
                        locationUpdateTimeout.cancel();
                        postWeather(notification, weatherLocation);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                },null );
                // The fetch happens later, when the listener or the timer calls postWeather again.
                return;
            }
        }
        WeatherResponseGetter weatherResponseGetter = new WeatherResponseGetter();
        SharedPreferences preferences = context.getSharedPreferences(SettingsFragment.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The unit preference is read on every post, so a settings change applies to the next
        // fetch.
        boolean useCelsius = preferences.getBoolean(SettingsFragment.USES_CELSIUS_KEY, SettingsFragment.USES_CELSIUS_DEFAULT);
        weatherResponseGetter.getWeatherData(notification, location, useCelsius);
    }

    //if data from weather returned was null, there was a connection problem, else, send data to be parsed for text
    public static void passForwardWeatherResponse(Notification notification, WeatherResponse weatherResponse, WeatherLocation location, boolean useCelsius){
        // With no Context set yet, the response is dropped and no notification is shown.
        if (context!=null){
            String notificationText;
            if (weatherResponse == null) {
                // The location is marked as failed as well as getting the connection error text.
                location.error = true;
                notificationText = context.getText(R.string.dark_sky_connection_error).toString();
            } else{
                TextDataParser textDataParser = new TextDataParser();
                TextData textData = textDataParser.getTextData(weatherResponse, useCelsius);
                TextWriter tw = new TextWriter();
                notificationText = tw.writeStringFrom(textData);
            }
            Notifier.post(notification, context, notificationText, location);
        }
    }

    //request coarse and fine location permissions if they are not granted yet, both in one request
    //since a second request while the first is pending is ignored
    public static void checkLocationPermission(Activity activity) {
        // Missing coarse asks for both permissions under the coarse request code; fine is asked
        // for alone only when coarse is already granted, and nothing is asked when both are
        // granted.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, WeatherLocation.ACCESS_COARSE_LOCATION_REQUEST_CODE);
        } else if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, WeatherLocation.ACCESS_FINE_LOCATION_REQUEST_CODE);
        }
    }
}
