/*
 * Stand-in for Google Play services' places search. There is no search screen here: build gives
 * the Intent that starts the search, and whoever plays the picker answers it with a result Intent
 * that carries the chosen place as the extras "name", "address" (Strings), "latitude" and
 * "longitude" (doubles), or, with RESULT_ERROR, the extra "status" (a String).
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {
    public static final String ACTION_SEARCH = "com.google.android.gms.location.places.ui.SEARCH";
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * Never throws and ignores activity here; Google's build throws when Play services are
         * missing or need repair.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_SEARCH).putExtra("mode", mode);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        return new Place(intent.getStringExtra("name"), intent.getStringExtra("address"),
                new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0)));
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getStringExtra("status"));
    }
}
