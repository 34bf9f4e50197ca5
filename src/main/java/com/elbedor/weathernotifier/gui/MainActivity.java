package com.elbedor.weathernotifier.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.elbedor.weathernotifier.R;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

public class MainActivity extends AppCompatActivity {
    /**
     * when the options menu is created,
     * this id is used to find the menu resource
     */
    //default options menu
    private int optionsMenuId = R.menu.notification_list_menu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set status bar to black, for lollipop
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // setStatusBarColor exists only from Lollipop on, so older versions keep the default
            // status bar colour.
            getWindow().setStatusBarColor(ContextCompat.getColor(this,android.R.color.black));
        }
        setContentView(R.layout.main_activity_layout);
        //only set default content if there is no saved instance state
        //saved instance states are delivered when an activity is recreated
        //due to orientation change
        if(savedInstanceState == null) {
            // The list fragment is added without a back stack entry, so back from it leaves the
            // activity instead of showing an empty frame.
            attachNewFragment(new NotificationListFragment(), true);
        }
    }

    /**
     * used to attach a new fragment, and transition to it
     * @param fragmentToAttach the fragment to attach
     * @param clearBackStack true clears entire back stack,
     *                       false adds this transition to the back stack
     */
    public void attachNewFragment(Fragment fragmentToAttach, boolean clearBackStack){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if(clearBackStack){
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            for(int i = 0; i < backStackEntryCount; i++) {
                // popBackStack is asynchronous, so each call only queues a pop; the count is read
                // once up front because it does not drop inside the loop.
                fragmentManager.popBackStack();
            }
        }else{
            //add transition to back stack
            fragmentTransaction.addToBackStack(null);
        }

        // The replace goes into the same transaction whether or not the back stack is cleared;
        // with clearBackStack false, pressing back undoes exactly this replace.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        fragmentTransaction.replace(R.id.main_activity_frame_layout, fragmentToAttach);
        fragmentTransaction.commit();
    }

    /**
     * Used to set the back arrow in the toolbar
     * The back arrow returns to previous fragment
     * @param isVisible visible if true, not visible if false
     */
    public void setBackArrowVisible(boolean isVisible){
        // Assumes the activity theme provides an action bar; getSupportActionBar returns null
        // otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isVisible);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(optionsMenuId, menu);
        return true;
    }

    /**
     * Used by Fragment host activity to change the options menu
     * @param menuId id of options menu
     */
    public void changeOptionsMenu(int menuId){
        // Only the stored id changes here; the new menu is inflated later, when
        // invalidateOptionsMenu makes the framework call onCreateOptionsMenu again.
        optionsMenuId = menuId;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                //back button
                //invoke activity back handling method, simplifies development
                //since this will return to the previous fragment
                onBackPressed();
                break;
            case R.id.action_about:
                //open about fragment
                attachNewFragment(new AboutFragment(), false);
                break;
            case R.id.action_settings:
                //open settings fragment
                attachNewFragment(new SettingsFragment(), false);
                break;
            case R.id.action_locations:
                //open locations fragment
                attachNewFragment(new LocationListFragment(),false);
                break;
            case R.id.delete_notification_menu_option:
                //static because framework doesn't allow passing options menu events
                //to fragment to handle
                //static makes sure the statement will execute
                NotificationEditorFragment.staticDeleteNotification();
                break;
        }
        // Returns true for every item, including unknown ids, so no selection is passed on to
        // fragment menu handlers.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            //location picker request
            case LocationEditorDialog.PLACE_AUTOCOMPLETE_REQUEST_CODE:
                switch(resultCode){
                    case Activity.RESULT_OK:
                        //get place autocompleted
                        Place place = PlaceAutocomplete.getPlace(this, data);

                        //place the autocompleted location on edit text
                        LocationEditorDialog.sendLocationToEditText(place.getName().toString(),
                                                                    place.getAddress().toString(),
                                                                    Double.valueOf(place.getLatLng().latitude).toString(),
                                                                    Double.valueOf(place.getLatLng().longitude).toString());
                        break;
                    case PlaceAutocomplete.RESULT_ERROR:
                        //print error and display user feedback
                        Log.e("NULL", PlaceAutocomplete.getStatus(this, data).toString());
                        Toast.makeText(this, R.string.google_error_code, Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        //"cancelled" toast
                        Toast.makeText(this, R.string.operation_cancled, Toast.LENGTH_SHORT).show();
                        break;
                }
        }
    }
}
