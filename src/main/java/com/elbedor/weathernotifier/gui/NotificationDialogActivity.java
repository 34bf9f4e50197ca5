package com.elbedor.weathernotifier.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elbedor.weathernotifier.DataControls.Notifier;
import com.elbedor.weathernotifier.DataControls.Orchestrator;
import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class NotificationDialogActivity extends AppCompatActivity {

    String locationName;
    String locationId;
    String latitude;
    String longitude;
    int notificationId;

    private AdView notificationDialogAd;

    private RelativeLayout relativeLayout;

    /**
     * Allows onDismiss to finish this with out using a "this" keyword,
     * which cannot refer to this activity from an interface
     */
    private AppCompatActivity selfReferenceForFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_dialog_activity_layout);

        //get screen size, to make dialog full screen width
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        //make the layout exactly width of screen, so that the dialog will appear nice
        //if the dialog is wrap content, it will be thin
        //if the dialog is full screen, there will be a tiny edge on each side
        relativeLayout = (RelativeLayout) findViewById(R.id.notificationDialogActivityRelativeLayout);
        // Width is fixed to the pixel width measured once in onCreate; the layout is rebuilt on
        // recreation, which also measures again.
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(screenSize.x, FrameLayout.LayoutParams.MATCH_PARENT));

        selfReferenceForFinish = this;

        //get data for location
        Bundle intentBundle = getIntent().getExtras();

        //ad
        notificationDialogAd = (AdView) findViewById(R.id.notificationDialogAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Eight hex digits are read as alpha, red, green, blue, so this colour has alpha 00 and is
        // fully transparent.
        notificationDialogAd.setBackgroundColor(Color.parseColor("#000000FF"));
        notificationDialogAd.loadAd(adRequest);

        //get data
        String notificationText = intentBundle.getString(Notifier.NOTIFIER_TEXT_KEY);
        latitude = intentBundle.getString(Notifier.NOTIFIER_LOCATION_LAT_KEY);
        longitude = intentBundle.getString(Notifier.NOTIFIER_LOCATION_LONG_KEY);
        locationName = intentBundle.getString(Notifier.NOTIFIER_LOCATION_NAME_KEY);
        locationId = intentBundle.getString(Notifier.NOTIFIER_LOCATION_ID_KEY);
        // getInt returns 0 when the key is absent, so a missing id quietly refers to notification
        // 0 during refresh.
        notificationId = intentBundle.getInt(Notifier.NOTIFIER_NOTIFICATION_ID_KEY);

        //create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.notification_dialog_layout);
        builder.setMessage(notificationText);
        // The title is the notification's title, which reads "Error" when the fetch failed;
        // locationName above is the place's own name, used by refresh.
        builder.setTitle(intentBundle.getString(Notifier.NOTIFIER_LOCATION_KEY));
        builder.setPositiveButton(R.string.ok,null);
        builder.setNeutralButton(R.string.refresh, refreshButtonListener);
        // Dismissing the dialog by any route, including the OK button with its null listener,
        // finishes the activity; without this the activity would stay open behind nothing.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //finish activity when dismissed
                selfReferenceForFinish.finish();
            }
        });
        AlertDialog dialog = builder.create();
        //display dialog
        dialog.show();
    }

    @Override
    public void onPause(){
        // The ad view may be null if the lifecycle callback runs before onCreate has assigned it,
        // so each callback checks first.
        if(notificationDialogAd != null){
            notificationDialogAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        if(notificationDialogAd != null){
            notificationDialogAd.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy(){
        if(notificationDialogAd != null){
            notificationDialogAd.destroy();
        }
        super.onDestroy();
    }

    private DialogInterface.OnClickListener refreshButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            WeatherLocation weatherLocation = new WeatherLocation();
            Notification notification = new Notification();

            //set the notification to the one we want
            //notification is created so that orchestrator can update it
            //notification's id is used in subsequent magic, so must be set
            notification.id = notificationId;

            weatherLocation.id = locationId;
            weatherLocation.name = locationName;
            weatherLocation.latitude = latitude;
            weatherLocation.longitude = longitude;

            // Uses the application context so the request is not tied to this short-lived
            // activity.
            Orchestrator.getInstance(getApplicationContext()).postWeather(notification,weatherLocation);
        }
    };

    /**
     * Public with a View parameter so it can be bound as an onClick handler from the layout.
     */
    public void darkSkyLinkClick(View view){
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW);
        openLinkIntent.setData(Uri.parse(getString(R.string.dark_sky_address)));
        startActivity(openLinkIntent);
    }
}
