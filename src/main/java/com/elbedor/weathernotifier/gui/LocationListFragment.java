package com.elbedor.weathernotifier.gui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbedor.weathernotifier.DataControls.DatabaseManager;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Allows user to edit/delete locations to check the weather of
 */
public class LocationListFragment extends ListFragment {

    private DatabaseManager databaseManager;
    private LocationAdapter locationAdapter;
    private FrameLayout emptyMessageViewContainer;
    private FloatingActionButton locationAddButton;

    public final static String LOCATION_ID_FOR_LOCATION_EDIT = "com.elbedor.LocationListFragment.LOCATION_ID_FOR_LOCATION_EDIT";

    /**
     * The newest created view registers here so the editor dialog can refresh the list through
     * staticUpdate; it is never cleared.
     */
    private static LocationListFragment selfReferenceForUpdate;

    /**
     * Adding or removing the empty message is deferred to the next pre-draw, when the add button
     * has its laid-out position for the arrow.
     */
    private boolean displayEmptyMessageInOnDrawListener=false;
    private boolean removeEmptyMessageInOnDrawListener=false;
    private EmptyMessageView emptyMessageView=null;

    private View.OnClickListener locationAddButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openLocationEditor(null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selfReferenceForUpdate = this;

        //set toolbar
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.setTitle(R.string.locations);
        mainActivity.changeOptionsMenu(R.menu.blank_menu);
        mainActivity.setBackArrowVisible(true);

        //inflate layout
        View view = inflater.inflate(R.layout.location_list_layout,null,false);

        //setting add button function
        locationAddButton = (FloatingActionButton)view.findViewById(R.id.locationAddButton);
        locationAddButton.setOnClickListener(locationAddButtonOnClickListener);

        //get database manager and create and set adapter
        databaseManager = DatabaseManager.getInstance(getActivity());
        locationAdapter = new LocationAdapter(getActivity(),0);
        setListAdapter(locationAdapter);

        //get container to hold empty message
        emptyMessageViewContainer = (FrameLayout)view.findViewById(R.id.emptyMessageViewContainer);

        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (displayEmptyMessageInOnDrawListener) {
                    // Type 1 selects the location message and its single arrow. If update runs
                    // twice with no locations before a draw, only one view is added; but if the
                    // flag is already set, later updates add another view.
                    emptyMessageView = new EmptyMessageView(getActivity(), locationAddButton, 1);
                    emptyMessageViewContainer.addView(emptyMessageView);
                    displayEmptyMessageInOnDrawListener=false;
                } else if (removeEmptyMessageInOnDrawListener && emptyMessageView!=null) {
                    emptyMessageViewContainer.removeView(emptyMessageView);
                    emptyMessageView = null;
                    removeEmptyMessageInOnDrawListener = false;
                }
            // Returning true lets the current frame draw.
            return true;
            }
        });

        //setup
        update();

        //return inflated layout
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        //get the location that was clicked
        WeatherLocation location = locationAdapter.getItem(position);
        //open location editor dialog, passing location to edit
        openLocationEditor(location);
    }

    public static void staticUpdate() {
        if (selfReferenceForUpdate != null) selfReferenceForUpdate.update();
    }

    /**
     * update list
     */
    public void update() {
        //clear adapter
        locationAdapter.clear();

        //get locations from database
        ArrayList<WeatherLocation> locationList = databaseManager.getAllLocations();

        //add locations to adapter
        locationAdapter.addAll(locationList);

        //notify adapter of updated list
        locationAdapter.notifyDataSetChanged();

        //UI stuff. wait for draw to update

        //if there are no locations
        if (locationList.isEmpty()) {
            //display empty message on next update frame
            displayEmptyMessageInOnDrawListener = true;
            removeEmptyMessageInOnDrawListener = false;
        } else {
            //remove empty message on next update frame
            removeEmptyMessageInOnDrawListener = true;
            displayEmptyMessageInOnDrawListener = false;
        }
    }

    /**
     * open location editor dialog. pass null to add new location
     * @param location location to edit. null if adding new location.
     */
    private void openLocationEditor(WeatherLocation location) {
        //open location editor dialog, passing location to edit
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        //removes previous dialog
        Fragment prev = fm.findFragmentByTag("location_editor_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        //create location editor dialog
        LocationEditorDialog locationEditorDialog = new LocationEditorDialog();

        Bundle args = new Bundle();
        // A missing id argument tells the dialog to create a new location.
        if (location != null) {
            args.putString(LocationListFragment.LOCATION_ID_FOR_LOCATION_EDIT, location.id);
        }
        locationEditorDialog.setArguments(args);
        //display it
        locationEditorDialog.show(ft, "location_editor_dialog");

    }

    /**
     * array adapter for location list
     */
    public class LocationAdapter extends ArrayAdapter<WeatherLocation> {

        public LocationAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //get location
            WeatherLocation location = getItem(position);

            //inflate convertView if it is null
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.location_list_item, null, false);
            }

            //find textviews
            TextView locationsListItemNameTextView = (TextView)convertView.findViewById(R.id.locationListItemNameTextView);
            TextView locationsListItemAddressTextView = (TextView)convertView.findViewById(R.id.locationListItemAddressTextView);

            //set layout to values from location
            locationsListItemNameTextView.setText(location.getLocationString(getContext()));
            //if address null, blank, else use it
            locationsListItemAddressTextView.setText(location.address==null? "" : location.address);

            //return inflated view
            return convertView;
        }

    }
}
