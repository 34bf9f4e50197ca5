/*
 * Shows the stored weather notifications in a list whose first row is a fixed "now at current
 * location" entry, and sends taps either to the editor or to an immediate weather post. update()
 * reloads every notification from DatabaseManager into a fresh NotificationAdapter. It also sets
 * flags that a pre-draw listener on the root view reads to add or remove the empty-state view. A
 * static reference to the most recently created fragment lets other code call staticUpdate() to
 * refresh the list while it is attached. Row switches and the long-press menu change a
 * notification's enabled state in the database and schedule or cancel its alarm through
 * AlarmController.
 */
package com.elbedor.weathernotifier.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elbedor.weathernotifier.BackgroundProcesses.AlarmController;
import com.elbedor.weathernotifier.DataControls.DatabaseManager;
import com.elbedor.weathernotifier.DataControls.Orchestrator;
import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class NotificationListFragment extends ListFragment {
	/**
	 * Bundle key under which editNotification() passes the chosen notification id to
	 * NotificationEditorFragment.
	 */
	public final static String EDITED_NOTIFICATION_ID = "com.elbedor.notificationlistfragment.edited_location_id";
	/**
	 * Reassigned in each onCreateView(), so it points at the fragment whose view was created last;
	 * staticUpdate() reads it.
	 */
	private static NotificationListFragment selfReferenceForUpdate;
	private MainActivity mainActivity;
	private FloatingActionButton notificationAddButton;
	private FrameLayout emptyMessageViewContainer;
	private AdView notificationListAd;
	private NotificationAdapter notificationAdapter;
	/**
	 * Pending requests written by update() and consumed by the pre-draw listener; after update()
	 * returns, exactly one of the two is true.
	 */
	private boolean displayEmptyMessageInOnDrawListener = false;
	private boolean removeEmptyMessageInOnDrawListener = false;
	/**
	 * Non-null only while an empty message has been added to the container, so a pending removal
	 * waits until there is a view to remove.
	 */
	private EmptyMessageView emptyMessageView = null;

	private DatabaseManager databaseManager;
	ArrayList<Notification> notifications;
	/**
	 * After every update() this entry sits at adapter position 0, ahead of the stored
	 * notifications.
	 */
	Notification nowAtCurrentLocationNotification = new Notification();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the host is MainActivity, whose title, menu, back-arrow and fragment
		// helpers are used here and in the click handlers.
		mainActivity = (MainActivity) getActivity();
		mainActivity.setTitle(R.string.notifications);
		mainActivity.changeOptionsMenu(R.menu.notification_list_menu);
		mainActivity.setBackArrowVisible(false);

		selfReferenceForUpdate = this;

		// This synthetic row is never stored. It uses the fixed location id that getView() and the
		// click handler compare against.
		nowAtCurrentLocationNotification.nowAtCurrentLocation = true;
		nowAtCurrentLocationNotification.locationId = WeatherLocation.CURRENT_LOCATION_ID;

		View view = inflater.inflate(R.layout.notification_list_layout, null, false);

		notificationAddButton = (FloatingActionButton) view.findViewById(R.id.notificationAddButton);
		notificationAddButton.setOnClickListener(notificationAddButtonOnClickListener);

		emptyMessageViewContainer = (FrameLayout) view.findViewById(R.id.emptyMessageViewContainer);

				/*
				 * The empty message view is added or removed in the pre-draw listener,
				 * depending on the flags set by update().
				 */
		view.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// A pending display adds a new EmptyMessageView tied to the add button and
						// clears its flag at once. A pending removal clears its flag only after a
						// view was actually removed.
						if (displayEmptyMessageInOnDrawListener) {
							emptyMessageView = new EmptyMessageView(getActivity(), notificationAddButton, 0);
							emptyMessageViewContainer.addView(emptyMessageView);
							displayEmptyMessageInOnDrawListener = false;
						}else if(removeEmptyMessageInOnDrawListener){
							if(emptyMessageView != null) {
								emptyMessageViewContainer.removeView(emptyMessageView);
								emptyMessageView = null;
								removeEmptyMessageInOnDrawListener = false;
							}
						}
						// Returning true lets the current drawing pass continue.
						return true;
					}
				}
		);

		notificationListAd = (AdView) view.findViewById(R.id.notificationListAd);

		// Fills the list and sets the empty-message flags before the first frame, so the pre-draw
		// listener acts on them when the view is first drawn.
		update();

		AdRequest adRequest = new AdRequest.Builder().build();
		notificationListAd.loadAd(adRequest);

		return view;
	}

	@Override
	public void onPause(){
		// The ad view is only assigned in onCreateView(), so these null checks cover lifecycle
		// calls made before that.
		if(notificationListAd != null) {
			notificationListAd.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume(){
		if(notificationListAd != null) {
			notificationListAd.resume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy(){
		if(notificationListAd != null) {
			notificationListAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState){
		// Listeners are attached here because getListView() needs the content view that
		// onCreateView() has just returned.
		getListView().setOnItemClickListener(onNotificationClickListener);
		getListView().setOnItemLongClickListener(onNotificationLongClickListener);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Rebuilds the list from scratch each call with a new adapter. For example, with two stored
	 * notifications the list shows three rows, the current-location row first, and the remove flag
	 * is set.
	 */
	private void update(){
		if (databaseManager == null) {
			databaseManager = DatabaseManager.getInstance(getActivity());
		}

		notifications = databaseManager.getAllNotifications();
		notificationAdapter = new NotificationAdapter(getActivity(), 0);
		notificationAdapter.clear();
		notificationAdapter.add(nowAtCurrentLocationNotification);
		notificationAdapter.addAll(notifications);
		notificationAdapter.notifyDataSetChanged();
		setListAdapter(notificationAdapter);

		// Each call sets one flag and clears the other. The pre-draw listener resolves the
		// pending flag on the next draw.
		if (notifications.isEmpty()) {
			displayEmptyMessageInOnDrawListener = true;
			removeEmptyMessageInOnDrawListener = false;
		}else{
			removeEmptyMessageInOnDrawListener = true;
			displayEmptyMessageInOnDrawListener = false;
		}
	}

	/*
		Anything can call this (as long as this fragment is the only instance)
		and the fragment will update, while it is on screen.
	 */
	public static void staticUpdate(){
		// isAdded() keeps update() from running on a fragment detached from its activity, since
		// update() needs getActivity() for the database and the adapter.
		if(selfReferenceForUpdate != null && selfReferenceForUpdate.isAdded()){
			selfReferenceForUpdate.update();
		}
	}

	//brings up NotificationEditorFragment with the given notification id
	private void editNotification(int id){
		Bundle args = new Bundle();
		args.putInt(EDITED_NOTIFICATION_ID, id);
		final NotificationEditorFragment notificationEditorFragment = new NotificationEditorFragment();
		notificationEditorFragment.setArguments(args);
		mainActivity.attachNewFragment(notificationEditorFragment, false);
	}

	/**
	 * Created with resource 0 because getView() inflates its own row layout and does not use the
	 * superclass's view creation.
	 */
	public class NotificationAdapter extends ArrayAdapter<Notification> {

		public NotificationAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Notification notification = this.getItem(position);
			WeatherLocation location;
			// The current-location id is not looked up in the database. A WeatherLocation carrying
			// only that id is built locally, and every other id is fetched by DatabaseManager.
			if(notification.locationId.equals(WeatherLocation.CURRENT_LOCATION_ID)){
				location = new WeatherLocation();
				location.id = WeatherLocation.CURRENT_LOCATION_ID;
			}else {
				location = databaseManager.getLocationById(notification.locationId);
			}


			// Inflates only when the list offers no recycled row; otherwise every view of the
			// recycled row is overwritten below.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.notifications_list_item_layout, null);
			}

			final TextView timeAndPlaceNotificationTextView = (TextView) convertView.findViewById(R.id.timeAndPlaceNotificationTextView);
			final TextView repeatDaysNotificationTextView = (TextView) convertView.findViewById(R.id.repeatDaysNotificationTextView);
			final SwitchCompat enabledNotificationSwitch = (SwitchCompat) convertView.findViewById(R.id.enabledNotificationSwitch);
			// Tints the switch track grey by multiplying its colours; the check listener applies
			// the same filter after each change.
			enabledNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(),R.color.grey), PorterDuff.Mode.MULTIPLY);
			//a recycled view still carries the listener and tag of its previous row
			enabledNotificationSwitch.setOnCheckedChangeListener(null);
			// Removing the listener first keeps setChecked() on a recycled switch from firing
			// onCheckedChanged and writing this row's state through the old binding.
			enabledNotificationSwitch.setChecked(notification.enabled);
			enabledNotificationSwitch.setOnCheckedChangeListener(enabledNotificationSwitchOnCheckedChangeListener);
			// The tag carries the adapter position that the check listener uses to find the
			// notification.
			enabledNotificationSwitch.setTag(position);

			if(notification.nowAtCurrentLocation){									//handle now at current location notification
				// INVISIBLE rather than GONE keeps the switch's space in the layout, so this row
				// lines up with the others.
				enabledNotificationSwitch.setVisibility(View.INVISIBLE);
				timeAndPlaceNotificationTextView.setText(R.string.now_at_current_location);
			}else{
				enabledNotificationSwitch.setVisibility(View.VISIBLE);

				String locationString = location.getLocationString(getContext());
				if(locationString.equals(NotificationListFragment.this.getString(R.string.current_location))){
					locationString.toLowerCase();
				}
				timeAndPlaceNotificationTextView.setText(notification.getTitle(databaseManager, getContext()));

				if (notification.days.isEmpty()) {
					repeatDaysNotificationTextView.setText(R.string.no_repeat);
				} else {
					repeatDaysNotificationTextView.setText("");
				}
				// Builds a comma-separated list with each day's first letter capitalized. For
				// example, days "monday" and "friday" give "Monday, Friday". Each day string must
				// be non-empty for substring(0, 1).
				for (int i = 0; i < notification.days.size(); i++) {
					String day = notification.days.get(i);
					repeatDaysNotificationTextView.setText(repeatDaysNotificationTextView.getText() + day.substring(0, 1).toUpperCase() + day.substring(1));
					if (i < notification.days.size() - 1) {
						repeatDaysNotificationTextView.setText(repeatDaysNotificationTextView.getText() + ", ");
					}
				}
			}
			return convertView;
		}
		CompoundButton.OnCheckedChangeListener enabledNotificationSwitchOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SwitchCompat localSwitch = ((SwitchCompat) buttonView);
				localSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(NotificationAdapter.this.getContext(),R.color.grey), PorterDuff.Mode.MULTIPLY);
				int position = (int) buttonView.getTag();
				// Re-reads the notification from the database, so the stored state decides whether
				// anything changed. A check event that matches the stored value writes nothing and
				// touches no alarm.
				Notification notification = databaseManager.getNotificationById(getItem(position).id);
				if(notification.enabled != isChecked){
					notification.enabled = !notification.enabled;
					databaseManager.updateNotificationById(notification.id, notification);
					// Enabling schedules the alarm and disabling removes it, which keeps alarms in
					// line with the stored flag.
					if(notification.enabled){
						AlarmController.getInstance().setEvent(notification, getContext());
					}else{
						AlarmController.getInstance().removeEvent(notification, getContext());
					}
				}
			}
		};
	}

	View.OnClickListener notificationAddButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the editor with no arguments, unlike editNotification(), so no
			// EDITED_NOTIFICATION_ID is passed.
			mainActivity.attachNewFragment(new NotificationEditorFragment(), false);
		}
	};

	AdapterView.OnItemClickListener onNotificationClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
			Notification notification = notificationAdapter.getItem(position);
			if(notification.nowAtCurrentLocation){
				Orchestrator.checkLocationPermission(getActivity());					//check permission before accessing current location
				// Posts the weather right away instead of opening the editor, using a location
				// that carries only the current-location id, as in getView().
				WeatherLocation location = new WeatherLocation();
				location.id = WeatherLocation.CURRENT_LOCATION_ID;
				Orchestrator.getInstance(getContext()).postWeather(notification, location);
			}else{
				editNotification(notification.id);
			}
		}
	};

	AdapterView.OnItemLongClickListener onNotificationLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			final Notification notification = notificationAdapter.getItem(position);
			if(notification.nowAtCurrentLocation){
				//don't change anything for a "now at current location" notification
			}else {
				// The pressed row's switch supplies the first menu label. Option 0 toggles it, so
				// the change runs through the same check listener that updates the database and
				// the alarm.
				final SwitchCompat enabledNotificationSwitch = (SwitchCompat) view.findViewById(R.id.enabledNotificationSwitch);
				CharSequence[] options = {
						enabledNotificationSwitch.isChecked() ? getString(R.string.disable) : getString(R.string.enable),
						getString(R.string.edit),
						getString(R.string.delete)
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(notification.getTitle(databaseManager, getContext()))
						.setItems(options, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is the index into options: 0 enables or disables, 1 edits,
								// 2 deletes.
								switch (which) {
									case 0:
										enabledNotificationSwitch.toggle();
										break;
									case 1:
										editNotification(notification.id);
										break;
									case 2:
										notification.delete(databaseManager, getContext());
										// Rebuilding the list removes the deleted row and shows
										// the empty message if it was the last notification.
										NotificationListFragment.this.update();
										break;
								}
							}
						});
				builder.show();
			}
			// Returning true consumes the long press, so the item click does not also fire; for
			// the current-location row nothing else happens.
			return true;
		}
	};
}
