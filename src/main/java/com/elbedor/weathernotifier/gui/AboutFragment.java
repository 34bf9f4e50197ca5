/*
 * Sets the host MainActivity's toolbar for the About screen (back arrow, About title, empty menu)
 * and returns the inflated about layout.
 */
package com.elbedor.weathernotifier.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbedor.weathernotifier.R;

/**
 * Shows a short text about the app. Opened from the notification list's menu.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setBackArrowVisible(true);
        mainActivity.setTitle(R.string.about);
        mainActivity.changeOptionsMenu(R.menu.blank_menu);

        // With a null root, the layout_ attributes on the XML root view are not applied here.
        return inflater.inflate(R.layout.about_fragment_layout, null, false);
    }
}
