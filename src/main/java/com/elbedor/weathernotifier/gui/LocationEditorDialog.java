package com.elbedor.weathernotifier.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elbedor.weathernotifier.DataControls.DatabaseManager;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.R;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import java.util.UUID;

/**
 * Dialog for editing {@link WeatherLocation}
 */
public class LocationEditorDialog extends DialogFragment {

    private DatabaseManager databaseManager;
    private boolean isNewLocation=true;
    private EditText locationEditText;
    /**
     * This sentinel stands for a new location. The check below compares references, so it only
     * matches the literal returned as the getString default.
     */
    private String editedLocationId="is new location";
    private WeatherLocation editedLocation;

    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 9716;

    //keys for the picked place kept while the dialog is rebuilt
    private static final String SAVED_ID_KEY = "com.elbedor.LocationEditorDialog.id";
    private static final String SAVED_NAME_KEY = "com.elbedor.LocationEditorDialog.name";
    private static final String SAVED_ADDRESS_KEY = "com.elbedor.LocationEditorDialog.address";
    private static final String SAVED_LATITUDE_KEY = "com.elbedor.LocationEditorDialog.latitude";
    private static final String SAVED_LONGITUDE_KEY = "com.elbedor.LocationEditorDialog.longitude";

    //this class will only have one instance, so I use a static variable to keep track of it, simpler than passing a reference everywhere
    //valid while the instance is alive, invalid while it isn't
    private static LocationEditorDialog selfReferenceForLocationResult =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get database manager
        databaseManager = DatabaseManager.getInstance(getActivity());

        //get location id, or is new location
        editedLocationId = getArguments().getString(LocationListFragment.LOCATION_ID_FOR_LOCATION_EDIT,"is new location");
        //if the id is present, get the location
        if (editedLocationId != "is new location") {
            isNewLocation = false;
            //get location from id
            editedLocation = databaseManager.getLocationById(editedLocationId);
        } else {
            editedLocation= new WeatherLocation();
        }
        //a recreated dialog, e.g. after the device turned, keeps the place picked before
        if (savedInstanceState != null) {
            editedLocation.id = savedInstanceState.getString(SAVED_ID_KEY);
            editedLocation.name = savedInstanceState.getString(SAVED_NAME_KEY);
            editedLocation.address = savedInstanceState.getString(SAVED_ADDRESS_KEY);
            editedLocation.latitude = savedInstanceState.getString(SAVED_LATITUDE_KEY);
            editedLocation.longitude = savedInstanceState.getString(SAVED_LONGITUDE_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_ID_KEY, editedLocation.id);
        outState.putString(SAVED_NAME_KEY, editedLocation.name);
        outState.putString(SAVED_ADDRESS_KEY, editedLocation.address);
        outState.putString(SAVED_LATITUDE_KEY, editedLocation.latitude);
        outState.putString(SAVED_LONGITUDE_KEY, editedLocation.longitude);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registered here so sendLocationToEditText can fill the field when the places search
        // returns its result.
        selfReferenceForLocationResult = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (isNewLocation) {
            builder.setTitle(R.string.new_location);
        } else {
            builder.setTitle(editedLocation.getLocationString(getContext()));
        }
        builder.setNegativeButton(R.string.cancel,null);

        if (!isNewLocation) builder.setNeutralButton(R.string.delete, neutralButtonOnClickListener );

        builder.setPositiveButton(R.string.ok, positiveButtonOnClickListener);

        //setting dialog layout
        View v = this.getActivity().getLayoutInflater().inflate(R.layout.location_editor_dialog_layout, null, false);

        //location edit text
        locationEditText = (EditText) v.findViewById(R.id.locationEditText);
        locationEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlacesSearch();
            }
        });
        // Typing is intercepted: any non-system key opens the places search instead of editing
        // text, so the field only ever holds a picked place.
        locationEditText.setKeyListener(new KeyListener() {
            @Override
            public int getInputType() {
                return 0;
            }

            @Override
            public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
                if(!event.isSystem()) {
                    startPlacesSearch(); //open places when key is pressed
                }
                return false;
            }

            @Override
            public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
                //do nothing already done with down event
                return false;
            }

            @Override
            public boolean onKeyOther(View view, Editable text, KeyEvent event) {
                //do nothing already done with down event
                return false;
            }

            @Override
            public void clearMetaKeyState(View view, Editable content, int states) {
                //no metakeys, nothing to do
            }
        });

        if (!isNewLocation) {
            locationEditText.setText(editedLocation.getLocationString(getContext()));
        } else if (savedInstanceState == null) {
            // A new location opens the places search at once, as soon as the dialog is first
            // built; a rebuilt dialog has had its search already.
            startPlacesSearch();
        }

        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isNewLocation) {
            //if dialog is editing location, set neutral button to say in use, and disable it, if the location is being used
            if (databaseManager.locationIsBeingUsed(editedLocationId) ) {
                // Buttons exist only after the dialog is shown, so the neutral button is changed
                // here rather than in onCreateDialog.
                Button b = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
                b.setText(R.string.in_use);
                b.setEnabled(false);
                b.setTextColor(Color.GRAY);
            }
        }
    }

    /**
     * Does nothing when no dialog has registered. For a new location the id is set to a non-null
     * placeholder that marks a place as chosen; OK swaps it for a unique id.
     */
    public static void sendLocationToEditText(String placeName, String placeAddress, String placeLatitude, String placeLongitude) {
        if (selfReferenceForLocationResult!=null) {
            selfReferenceForLocationResult.locationEditText.setText(placeName);
            if (selfReferenceForLocationResult.isNewLocation) selfReferenceForLocationResult.editedLocation.id="location recieved, placeholder id";
            selfReferenceForLocationResult.editedLocation.name=placeName;
            selfReferenceForLocationResult.editedLocation.address=placeAddress;
            selfReferenceForLocationResult.editedLocation.latitude=placeLatitude;
            selfReferenceForLocationResult.editedLocation.longitude=placeLongitude;
        }
    }

    private DialogInterface.OnClickListener positiveButtonOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A null id means a new location got no place yet, so nothing is saved and an error
            // toast is shown.
            if (editedLocation.id != null) {
                if (isNewLocation) {
                    //generate and check id, keep generating until we get one that is unique
                    do {
                        editedLocation.id = UUID.randomUUID().toString();
                    } while (!databaseManager.checkIsUniqueLocationId(editedLocation.id));
                    databaseManager.saveLocation(editedLocation);
                } else {
                    databaseManager.updateLocationById(editedLocation.id, editedLocation);
                }

                //update location list
                LocationListFragment.staticUpdate();

            } else {
                Toast.makeText(getContext(), getString(R.string.no_location_error),Toast.LENGTH_LONG).show();
            }
        }
    };

    private DialogInterface.OnClickListener neutralButtonOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //delete location
            databaseManager.deleteLocationById(editedLocationId);
            //update location list
            LocationListFragment.staticUpdate();
        }
    };

    private void startPlacesSearch() {
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(getActivity());
            // Launched from the activity, so the activity receives the result under this request
            // code, not the fragment.
            getActivity().startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Toast.makeText(getContext(), R.string.google_play_services_connection_error, Toast.LENGTH_SHORT).show();
        }
    }
}
