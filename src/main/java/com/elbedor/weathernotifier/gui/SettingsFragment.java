/*
 * Lets the user choose Celsius or Fahrenheit and stores the choice as a boolean in private
 * SharedPreferences under USES_CELSIUS_KEY. onCreateView loads the saved value, or false by
 * default, into the radio buttons. Each click on a button writes the new value and updates the
 * buttons through setUsesCelsius().
 */
package com.elbedor.weathernotifier.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elbedor.weathernotifier.R;

public class SettingsFragment extends Fragment {
    public static final String SHARED_PREFERENCES_NAME = "com.elbedor.weathertext.SettingsFragment.shared_preferences_name";
    public static final String USES_CELSIUS_KEY = "com.elbedor.weathertext.SettingsFragment.uses_celsius_key_for_preferences";
    /**
     * With false as the default, Fahrenheit is selected until the user picks Celsius.
     */
    public static final boolean USES_CELSIUS_DEFAULT = false;

    RadioButton mCelsiusRadioButton;
    RadioButton mFahrenheitRadioButton;
    RadioGroup mRadioGroup;
    SharedPreferences.Editor mEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setBackArrowVisible(true);
        mainActivity.setTitle(R.string.settings);
        mainActivity.changeOptionsMenu(R.menu.blank_menu);

        View v = inflater.inflate(R.layout.sentence_settings_fragment_layout, null, false);
        mCelsiusRadioButton = (RadioButton) v.findViewById(R.id.celsiusRadioButton);
        mFahrenheitRadioButton = (RadioButton) v.findViewById(R.id.fahrenheitRadioButton);
        mRadioGroup = (RadioGroup) v.findViewById(R.id.unitSettingsRadioGroup);

        mCelsiusRadioButton.setOnClickListener(onClickListener);
        mFahrenheitRadioButton.setOnClickListener(onClickListener);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The editor is kept as a field so setUsesCelsius() can write without reopening the
        // preferences; it must be set before setUsesCelsius() runs.
        mEditor = sharedPreferences.edit();

        // Passing the loaded value back through setUsesCelsius() also stores the default on first
        // open.
        setUsesCelsius(sharedPreferences.getBoolean(USES_CELSIUS_KEY, USES_CELSIUS_DEFAULT));
        return v;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.equals(mCelsiusRadioButton)){
                setUsesCelsius(true);
            }else if(v.equals(mFahrenheitRadioButton)){
                setUsesCelsius(false);
            }
        }
    };

    private void setUsesCelsius(boolean usesCelsius){
        mEditor.putBoolean(USES_CELSIUS_KEY, usesCelsius);
        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without reporting a result.
        mEditor.apply();
        if(usesCelsius){
            mCelsiusRadioButton.toggle();
        }else{
            mFahrenheitRadioButton.toggle();
        }
    }
}
