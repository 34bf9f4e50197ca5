package com.elbedor.weathernotifier.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elbedor.weathernotifier.DataTypes.WeatherLocation;
import com.elbedor.weathernotifier.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Spinner adapter for location selection
 */
public class LocationSpinnerAdapter extends ArrayAdapter<WeatherLocation> {

    /**
     * Maps a location id to its adapter position. Positions are set on add and set again for every
     * entry on remove.
     */
    public HashMap<String, Integer> positionIdHashMap=new HashMap<String, Integer>();

    public LocationSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;


        if (textView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            textView = (TextView)inflater.inflate(R.layout.spinner_location_view, null);
        }


        // A null location string marks the current location entry.
        if (getItem(position).getLocationString(getContext())==null) {
            //if location string is blank, do current location
            textView.setText(getContext().getString(R.string.current_location));
        } else {
            //if location is set, use location string
            textView.setText(getItem(position).getLocationString(getContext()));
        }

        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position,convertView,parent);
    }

    @Override
    public void add(WeatherLocation location) {
        super.add(location);
        //id and position maintenence
        positionIdHashMap.put(location.id,this.getCount()-1);
    }

    @Override
    public void remove(WeatherLocation location) {
        super.remove(location);
        //id and position maintenence
        positionIdHashMap.remove(location.id);
        for (int i = 0; i < getCount(); i++) {
            positionIdHashMap.put(getItem(i).id, i);
        }

    }

    @Override
    public void clear() {
        super.clear();
        //id and position maintenence
        positionIdHashMap.clear();
    }

    /**
     * Linear search of the map; returns null when no id holds this position.
     */
    public String getIdFromPosition(int position) {
        for (Map.Entry<String, Integer> e : positionIdHashMap.entrySet()) {
            if (e.getValue()==position) {
                return e.getKey();
            }
        }
        return null;
    }
}
