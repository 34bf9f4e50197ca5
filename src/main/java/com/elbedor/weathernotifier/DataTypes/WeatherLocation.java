/*
 * Holds a location's id, coordinates, address and name, and builds its display label.
 * getLocationString checks the error flag first, then the spinner placeholder, then the
 * current-location id, and finally uses the name or shortened coordinates.
 */
package com.elbedor.weathernotifier.DataTypes;

import android.content.Context;

import com.elbedor.weathernotifier.R;

/**
 * A holder for location data
 */
public class WeatherLocation{
    public static final String CURRENT_LOCATION_ID = "com.elbedor.WeatherLocation.current_location_id";
    /**
     * Request codes for the coarse and fine location permission requests.
     */
    public static final int ACCESS_COARSE_LOCATION_REQUEST_CODE = 9779,
                            ACCESS_FINE_LOCATION_REQUEST_CODE = 7297;


    public String id, latitude, longitude, address, name;

    public boolean error = false;
    public boolean placeholderInSpinner = false;
    public String placeholderInSpinnerString;

    public String getLocationString(Context context){
        String locationString;
        if(error){
            locationString = context.getString(R.string.error);
        }else if(placeholderInSpinner){
            locationString = placeholderInSpinnerString;
        }else {
            // id must be non-null here, and name must be non-null when the check below runs, or a
            // NullPointerException is thrown.
            if(id.equals(CURRENT_LOCATION_ID)){
                locationString = context.getString(R.string.current_location);
            }else {
                if(name.isEmpty()) {
                    // Keeps at most 5 characters of each. For example, "40.7128" becomes "40.71"
                    // and "40.0" stays "40.0".
                    locationString = latitude.substring(0,Math.min(5,latitude.length()))+", "+longitude.substring(0,Math.min(5,longitude.length()));
                }else{
                    locationString = name;
                }
            }
        }
        return locationString;
    }
}
