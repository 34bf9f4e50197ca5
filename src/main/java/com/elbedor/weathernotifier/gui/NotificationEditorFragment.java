/*
 * Builds the screen for creating a new weather notification or editing a stored one, depending on
 * whether the arguments carry a notification id. onCreate loads the edited notification from
 * DatabaseManager, and onCreateView fills the time fields, day toggles and location spinner from
 * it. Every stepper press, focus change and confirm tap runs
 * formatTimePickerTextsAndSetNewNotificationValues, which tidies the visible text and copies the
 * whole form into the newNotification* fields. Confirm saves or updates those values, schedules
 * them with AlarmController and returns to the notification list. A static reference to the
 * editing instance lets staticDeleteNotification delete the notification being edited.
 */
package com.elbedor.weathernotifier.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elbedor.weathernotifier.BackgroundProcesses.AlarmController;
import com.elbedor.weathernotifier.DataControls.DatabaseManager;
import com.elbedor.weathernotifier.DataControls.Orchestrator;
import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Fragment to create or modify notifications.
 * That is, the view with dropdowns, time pickers, toggles, and confirm button.
 */

public class NotificationEditorFragment extends Fragment {

    /**
     * Set in onCreate only when an existing notification is being edited, and cleared in
     * onDestroy, so it stays null while creating a new one.
     */
    private static NotificationEditorFragment staticSelfReference;

    /**
     * Six stepper buttons share timePickerButtonListener, which tells them apart by comparing the
     * clicked view with each of these fields.
     */
    private Button hoursPlusButton, hoursMinusButton, minutesPlusButton, minutesMinusButton,
            ampmPlusButton, ampmMinusButton;

    private EditText hoursEditText, minutesEditText;
    private ToggleButton sunToggle, monToggle, tueToggle, wedToggle, thuToggle, friToggle, satToggle;

    private TextView ampmTextView;
    private Spinner locationsSpinner;
    /**
     * The stored notification loaded by id; it stays null for a new notification and is changed in
     * place and written back on confirm.
     */
    private Notification editedNotification;
    private DatabaseManager databaseManager;
    private LocationSpinnerAdapter locationSpinnerAdapter;
    private MainActivity mainActivity;
    private FloatingActionButton confirmNotificationButton;

    /**
     * Working values rebuilt from the widgets on each format pass; a pass caps the hour at 12 and
     * the minute at 59 and turns an hour of 0 into 1.
     */
    private Integer newNotificationHour = 0;
    private Integer newNotificationMinute = 0;
    private Boolean newNotificationPm = false;
    /**
     * Passed only to the constructor of a new notification; an edited notification keeps its own
     * enabled flag.
     */
    private Boolean newNotificationEnabled = true;
    /**
     * Refilled from the day toggles on each pass; on confirm this same list object is handed to
     * the new or edited notification.
     */
    private ArrayList<String> newNotificationDays = new ArrayList<>();
    /**
     * Id of the spinner's selected location as reported by the adapter; confirm refuses to save
     * while it is null.
     */
    private String newNotificationLocationId = null;

    /**
     * Cleared in onCreate when the arguments carry an id other than -1; it decides the title,
     * menu, icon and save path.
     */
    private boolean isNewNotification = true;

    /**
     * Reads the edited id with -1 as the default, so no bundle or a missing key keeps the fragment
     * in create mode.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseManager = DatabaseManager.getInstance(getActivity());
        Bundle bundle = getArguments();
        if(bundle != null) {
            int id = bundle.getInt(NotificationListFragment.EDITED_NOTIFICATION_ID,-1);
            if(id != -1){
                isNewNotification = false;
                editedNotification = databaseManager.getNotificationById(id);
                staticSelfReference = this;
            }
        }
    }

    @Override
    public void onDestroy() {
        // A closed editor is not kept through the static reference.
        if (staticSelfReference == this) staticSelfReference = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the host to MainActivity, so the fragment depends on that activity; the listeners
        // use this reference for navigation.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setBackArrowVisible(true);

        if(isNewNotification) {
            mainActivity.setTitle(R.string.new_notification);
            mainActivity.changeOptionsMenu(R.menu.blank_menu);
        } else {
            String locationString;
            // The current-location entry has no stored row, so its text comes from a string
            // resource instead of a database lookup.
            if (editedNotification.locationId.equals(WeatherLocation.CURRENT_LOCATION_ID)) {
                locationString = getString(R.string.current_location);
            } else {
                WeatherLocation editedLocation = databaseManager.getLocationById(editedNotification.locationId);
                locationString = editedLocation.getLocationString(getContext());
            }
            // The title is the notification's time string, then the am/pm label, then " at " and
            // the location text.
            mainActivity.setTitle(editedNotification.getTimeString() + (editedNotification.pm ?
                    Notification.ampmText[1] : Notification.ampmText[0]) +
                    " at " + locationString);
            mainActivity.changeOptionsMenu(R.menu.edit_notification_menu);
        }

        // Inflated without a parent and not attached; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.notification_editor_layout, null, false);

        confirmNotificationButton = (FloatingActionButton) view.findViewById(R.id.confirmNotificationButton);
        confirmNotificationButton.setOnClickListener(confirmNotificationButtonOnClickListener);
        // A plus icon marks creation and a check icon marks saving changes; both are drawn in code
        // further down.
        if(isNewNotification) {
            confirmNotificationButton.setIconDrawable(getPlusIconDrawable());
        } else {
            confirmNotificationButton.setIconDrawable(getCheckIconDrawable());
        }

        ampmTextView = (TextView) view.findViewById(R.id.ampmTextView);

        hoursEditText = (EditText) view.findViewById(R.id.hoursEditText);
        hoursEditText.setOnFocusChangeListener(focusChangeListener);
        minutesEditText = (EditText) view.findViewById(R.id.minutesEditText);
        minutesEditText.setOnFocusChangeListener(focusChangeListener);

        hoursPlusButton = (Button) view.findViewById(R.id.hoursPlusButton);
        hoursPlusButton.setOnClickListener(timePickerButtonListener);

        hoursMinusButton = (Button) view.findViewById(R.id.hoursMinusButton);
        hoursMinusButton.setOnClickListener(timePickerButtonListener);

        minutesPlusButton = (Button) view.findViewById(R.id.minutesPlusButton);
        minutesPlusButton.setOnClickListener(timePickerButtonListener);

        minutesMinusButton = (Button) view.findViewById(R.id.minutesMinusButton);
        minutesMinusButton.setOnClickListener(timePickerButtonListener);

        ampmPlusButton = (Button) view.findViewById(R.id.ampmPlusButton);
        ampmPlusButton.setOnClickListener(timePickerButtonListener);

        ampmMinusButton = (Button) view.findViewById(R.id.ampmMinusButton);
        ampmMinusButton.setOnClickListener(timePickerButtonListener);

        sunToggle = (ToggleButton) view.findViewById(R.id.sunToggle);
        monToggle = (ToggleButton) view.findViewById(R.id.monToggle);
        tueToggle = (ToggleButton) view.findViewById(R.id.tueToggle);
        wedToggle = (ToggleButton) view.findViewById(R.id.wedToggle);
        thuToggle = (ToggleButton) view.findViewById(R.id.thuToggle);
        friToggle = (ToggleButton) view.findViewById(R.id.friToggle);
        satToggle = (ToggleButton) view.findViewById(R.id.satToggle);

        // The spinner lists the stored locations, then a current-location entry, then a
        // placeholder that leads to the locations screen.
        locationsSpinner = (Spinner) view.findViewById(R.id.locationsSpinner);
        locationsSpinner.setOnItemSelectedListener(onLocationSpinnerItemSelectedListener);
        ArrayList<WeatherLocation> locations = databaseManager.getAllLocations();
        WeatherLocation locationCurrent = new WeatherLocation();
        locationCurrent.id = WeatherLocation.CURRENT_LOCATION_ID;
        WeatherLocation goToLocation = new WeatherLocation();
        goToLocation.placeholderInSpinnerString = getString(R.string.go_to_locations);
        goToLocation.placeholderInSpinner = true;
        // Both extra entries go after the database rows, so the placeholder is last and position 0
        // holds the first stored location, or the current-location entry when none are stored.
        locations.add(locationCurrent);
        locations.add(goToLocation);
        locationSpinnerAdapter = new LocationSpinnerAdapter(getActivity(), android.R.layout.simple_list_item_1);
        if (locations.isEmpty()) {
            locationSpinnerAdapter.add(new WeatherLocation());
        } else {
            for (WeatherLocation location : locations) {
                locationSpinnerAdapter.add(location);
            }
        }
        locationsSpinner.setAdapter(locationSpinnerAdapter);

        if(!isNewNotification) {
            hoursEditText.setText(Integer.valueOf(editedNotification.hour).toString());
            minutesEditText.setText(Integer.valueOf(editedNotification.minute).toString());
            ampmTextView.setText(editedNotification.pm ? Notification.ampmText[1] : Notification.ampmText[0]);

            // Restores the saved selection by mapping the stored location id to a spinner position
            // through the adapter's positionIdHashMap.
            locationsSpinner.setSelection(
                    locationSpinnerAdapter.positionIdHashMap
                            .get(editedNotification.locationId));
            // Toggles follow the index into Notification.week: index 0 checks the Sunday toggle
            // and so on up to index 6 for Saturday.
            ArrayList<String> days = editedNotification.days;
            if (days.contains(Notification.week[0])) {
                sunToggle.setChecked(true);
            }
            if (days.contains(Notification.week[1])) {
                monToggle.setChecked(true);
            }
            if (days.contains(Notification.week[2])) {
                tueToggle.setChecked(true);
            }
            if (days.contains(Notification.week[3])) {
                wedToggle.setChecked(true);
            }
            if (days.contains(Notification.week[4])) {
                thuToggle.setChecked(true);
            }
            if (days.contains(Notification.week[5])) {
                friToggle.setChecked(true);
            }
            if (days.contains(Notification.week[6])) {
                satToggle.setChecked(true);
            }
        }
        return view;
    }

    /**
     * One format pass once the widgets exist: a new notification's blank fields become "01" and
     * "00", and an edited hour of 7 is shown as "07".
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        formatTimePickerTextsAndSetNewNotificationValues();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Choosing the placeholder never sticks: the selection is put back and the locations screen is
     * opened instead.
     */
    AdapterView.OnItemSelectedListener onLocationSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (locationSpinnerAdapter.getItem(position).placeholderInSpinner) {
                if (isNewNotification) {
                    // A new notification falls back to position 0; an edited one returns to its
                    // saved location's position.
                    locationsSpinner.setSelection(0);
                } else {
                    locationsSpinner.setSelection(
                            locationSpinnerAdapter.positionIdHashMap
                                    .get(editedNotification.locationId));
                }
                mainActivity.attachNewFragment(new LocationListFragment(), false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Tidies first so the counters start from what is typed, steps the matching value, then tidies
     * again so the new text gets padding. Hours wrap 12 to 1 and 1 to 12, minutes 59 to 0 and 0 to
     * 59, and either am/pm button flips the flag.
     */
    View.OnClickListener timePickerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //make sure string values are set
            formatTimePickerTextsAndSetNewNotificationValues();

            if (v.equals(hoursPlusButton)) {
                // At 12 only the text is set, to "1"; the closing pass reads it back as hour 1 and
                // shows "01".
                if (newNotificationHour >= 12) {
                    hoursEditText.setText("1");
                } else {
                    newNotificationHour = newNotificationHour + 1;
                    hoursEditText.setText(newNotificationHour.toString());
                }
            } else if (v.equals(hoursMinusButton)) {
                // Also catches typed values below 1; the text "12" is read back as 12 and needs no
                // padding.
                if (newNotificationHour <= 1) {
                    hoursEditText.setText("12");
                } else {
                    newNotificationHour = newNotificationHour - 1;
                    hoursEditText.setText(newNotificationHour.toString());
                }
            } else if (v.equals(minutesPlusButton)) {
                // From 59 the text becomes "0"; the closing pass parses 0 and rewrites it as "00".
                if (newNotificationMinute >= 59) {
                    minutesEditText.setText("0");
                } else {
                    newNotificationMinute = newNotificationMinute + 1;
                    minutesEditText.setText(newNotificationMinute.toString());
                }
            } else if (v.equals(minutesMinusButton)) {
                if (newNotificationMinute <= 0) {
                    minutesEditText.setText("59");
                } else {
                    newNotificationMinute = newNotificationMinute - 1;
                    minutesEditText.setText(newNotificationMinute.toString());
                }
            } else if (v.equals(ampmPlusButton) || v.equals(ampmMinusButton)) {
                // The flag and the label change together; the next pass derives the flag again by
                // comparing the label with "pm".
                newNotificationPm = !newNotificationPm;
                ampmTextView.setText(newNotificationPm ? Notification.ampmText[1] : Notification.ampmText[0]);
            }
            //format the time picker texts
            formatTimePickerTextsAndSetNewNotificationValues();
        }
    };

    /**
     * Runs on both gaining and losing focus, so typed text is tidied when the user moves between
     * the two fields.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            formatTimePickerTextsAndSetNewNotificationValues();
        }
    };

    /**
     * adds leading zeros if needed, and updates new notification's values
     */
    private void formatTimePickerTextsAndSetNewNotificationValues() {
        // The raw texts are kept only to test for a leading zero below; the parse reads the
        // widgets again.
        String hours = hoursEditText.getText().toString();
        String minutes = minutesEditText.getText().toString();

        //set default values if left blank
        if (hours.length() == 0) {
            hours = "01";
        }
        if (minutes.length() == 0) {
            minutes = "00";
        }

        // Reset first so an unparseable field leaves 0, which the next steps turn into hour 1 and
        // minute "00"; for example hour text "ab" ends up as "01".
        newNotificationHour = 0;
        newNotificationMinute = 0;

        try {
            newNotificationHour = Integer.parseInt(hoursEditText.getText().toString());
        } catch (NumberFormatException e) {
            hoursEditText.setText("01");
        }
        try {
            newNotificationMinute = Integer.parseInt(minutesEditText.getText().toString());
        } catch (NumberFormatException e) {
            minutesEditText.setText("00");
        }

        // A hour of 0 is never valid on a 12-hour picker, so the text and the field are reset to 1.
        if (newNotificationHour == 0) {
            newNotificationHour = 1;
            hoursEditText.setText("01");
        }
        // Keeps a zero minute shown with two digits.
        if (newNotificationMinute == 0) {
            minutesEditText.setText("00");
        }

        //set specified value to max if above it, otherwise add a leading zero
        if (newNotificationHour > 12) {
            // Values above the maximum are clamped, e.g. 15 hours becomes 12 and 75 minutes
            // becomes 59.
            newNotificationHour = 12;
            hoursEditText.setText(newNotificationHour.toString());
        } else if (newNotificationHour < 10 && hours.toCharArray()[0] != '0') {
            hoursEditText.setText("0" + newNotificationHour.toString());
        }

        if (newNotificationMinute > 59) {
            newNotificationMinute = 59;
            minutesEditText.setText(newNotificationMinute.toString());
        } else if (newNotificationMinute < 10 && minutes.toCharArray()[0] != '0') {
            minutesEditText.setText("0" + newNotificationMinute.toString());
        }

        // Besides the time, each pass also captures am/pm, the selected location and the checked
        // days, so after a call the fields mirror the whole form.
        newNotificationPm = ampmTextView.getText().toString().equals("pm");
        // The adapter maps the position to an id; confirm treats a null result as no location
        // chosen.
        newNotificationLocationId = locationSpinnerAdapter.getIdFromPosition(locationsSpinner.getSelectedItemPosition());
        // Cleared and rebuilt, so the list holds the checked days in week index order with no
        // duplicates.
        newNotificationDays.clear();
        //add enabled days to new notification
        if (sunToggle.isChecked()) {
            newNotificationDays.add(Notification.week[0]);
        }
        if (monToggle.isChecked()) {
            newNotificationDays.add(Notification.week[1]);
        }
        if (tueToggle.isChecked()) {
            newNotificationDays.add(Notification.week[2]);
        }
        if (wedToggle.isChecked()) {
            newNotificationDays.add(Notification.week[3]);
        }
        if (thuToggle.isChecked()) {
            newNotificationDays.add(Notification.week[4]);
        }
        if (friToggle.isChecked()) {
            newNotificationDays.add(Notification.week[5]);
        }
        if (satToggle.isChecked()) {
            newNotificationDays.add(Notification.week[6]);
        }
    }

    /**
     * Tidies once more so text typed without a focus change still counts. It then shows an error
     * when no location id is set, or saves, hides the keyboard and returns to the list.
     */
    View.OnClickListener confirmNotificationButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //format time picker text again to ensure values are correct
            formatTimePickerTextsAndSetNewNotificationValues();
            //make sure a location is associated with the notification
            if (newNotificationLocationId == null) {
                // The dialog has only an OK button and the editor stays open, so the user can
                // still pick a location.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),0);
                builder.setTitle(R.string.error);
                builder.setMessage(R.string.need_location);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            } else {
                if (newNotificationLocationId ==
                        WeatherLocation.CURRENT_LOCATION_ID) {
                    Orchestrator.checkLocationPermission(getActivity());
                }
                //if new notification, create new notification, otherwise, update old notification
                if (isNewNotification) {
                    // A new notification is saved and then scheduled straight away, with the
                    // enabled flag that starts as true.
                    Notification newNotification = new Notification(newNotificationHour
                            , newNotificationMinute
                            , newNotificationPm
                            , newNotificationEnabled
                            , newNotificationDays
                            , newNotificationLocationId
                            , getContext());
                    databaseManager.saveNotification(newNotification);
                    AlarmController.getInstance().setEvent(newNotification, getContext());
                } else {
                    // Edits are written into the loaded object, so its id and enabled flag carry
                    // over unchanged.
                    editedNotification.hour = newNotificationHour;
                    editedNotification.minute = newNotificationMinute;
                    editedNotification.pm = newNotificationPm;
                    editedNotification.days = newNotificationDays;
                    editedNotification.locationId = newNotificationLocationId;
                    databaseManager.updateNotificationById(
                            editedNotification.id, editedNotification);
                    // A disabled notification is updated in the database but not rescheduled.
                    if (editedNotification.enabled) {
                        AlarmController.getInstance().setEvent(editedNotification, getContext());
                    }
                }
                //hide the keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Takes the window token from the clicked confirm button, which shares its window
                // with the two text fields.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                //switch to list of notifications
                mainActivity.attachNewFragment(new NotificationListFragment(), true);
            }
        }
    };

    /**
     * deletes the edited notification through the stored editing instance, if there is one.
     */
    public static void staticDeleteNotification() {
        // A static entry point that deletes without needing a fragment instance; a null reference
        // makes it do nothing.
        if(staticSelfReference != null) {
            staticSelfReference.deleteNotification();
        }
    }

    /**
     * deletes edited notification
     */
    public void deleteNotification(){
        // databaseManager is set in onCreate and editedNotification only for an existing id, so
        // both are checked; after Notification.delete the list is shown again.
        if(databaseManager != null && editedNotification != null) {
            editedNotification.delete(databaseManager, getContext());
            mainActivity.attachNewFragment(new NotificationListFragment(), true);
        }
    }


    /**
     * Builds a white filled plus from two crossing bars centred in a square of fab_icon_size. With
     * size 24, plus size 14 and stroke 2, the offset is 5 and the horizontal bar spans x 5 to 19
     * and y 11 to 13.
     */
    private Drawable getPlusIconDrawable(){
        final float iconSize = getActivity().getResources().getDimension(R.dimen.fab_icon_size);
        final float iconHalfSize = iconSize / 2;
        final float plusSize = getActivity().getResources().getDimension(R.dimen.fab_plus_icon_size);
        final float plusHalfStroke =
                getActivity().getResources().getDimension(R.dimen.fab_plus_icon_stroke) / 2;
        final float plusOffset = (iconSize - plusSize) / 2;

        Shape plusShape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawRect(plusOffset, iconHalfSize - plusHalfStroke,
                        iconSize - plusOffset, iconHalfSize + plusHalfStroke, paint);
                canvas.drawRect(iconHalfSize - plusHalfStroke, plusOffset,
                        iconHalfSize + plusHalfStroke, iconSize - plusOffset, paint);
            }
        };

        // ShapeDrawable passes its own Paint to draw, so the colour, fill style and anti-aliasing
        // set here apply to both bars.
        ShapeDrawable drawable = new ShapeDrawable(plusShape);
        Paint paint = drawable.getPaint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        return drawable;
    }

    /**
     * Draws a white stroked check mark as two lines meeting at a corner, 8 and 16
     * density-independent pixels long after scaling by the display density.
     */
    private Drawable getCheckIconDrawable(){
        final float iconHalfSize = getActivity().getResources().getDimension(R.dimen.fab_icon_size) / 2;
        final float plusStroke = getActivity().getResources().getDimension(R.dimen.fab_plus_icon_stroke);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float shortLineLength = 8 * metrics.density;
        final float longLineLength = 16 * metrics.density;
        // At -45 degrees cos is about 0.707 and sin about -0.707, so the long stroke rises to the
        // right on screen, where y grows downward.
        final float angle = (float) Math.toRadians(-45d);

        // The offsets place the corner below and left of centre. With density 2 (short 16, long
        // 32) and a half size of 24, the corner sits at about (18.3, 35.3).
        final float checkOffsetX = iconHalfSize - ((float) Math.cos(angle) * shortLineLength) / 2;
        final float checkOffsetY = iconHalfSize - ((float) Math.sin(angle) * longLineLength) / 2;

        Shape checkShape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // The stroke width is set inside draw because the paint passed in is the
                // drawable's own, set to STROKE style below.
                paint.setStrokeWidth(plusStroke);

                Path checkPath = new Path();
                // The short stroke starts up and to the left of the corner, at about (7.0, 24.0)
                // in the example above, and runs down to the corner.
                checkPath.moveTo(
                        (float) (checkOffsetX - Math.cos(angle) * shortLineLength),
                        (float) (checkOffsetY + Math.sin(angle) * shortLineLength)
                );
                checkPath.lineTo(checkOffsetX, checkOffsetY);
                // rLineTo draws relative to the corner, here about +22.6 in x and -22.6 in y,
                // ending near (41.0, 12.7).
                checkPath.rLineTo(
                        (float) (Math.cos(angle) * longLineLength),
                        (float) (Math.sin(angle) * longLineLength)
                );
                canvas.drawPath(checkPath, paint);
            }
        };

        ShapeDrawable drawable = new ShapeDrawable(checkShape);
        Paint paint = drawable.getPaint();
        paint.setColor(getActivity().getResources().getColor(android.R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        return drawable;
    }
}
