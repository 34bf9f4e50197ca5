/*
 * Replacement for the forecast library's data block: the hourly or daily points of a forecast.
 */
package com.johnhiott.darkskyandroidlib.models;

import java.util.List;

public class DataBlock {
    private List<DataPoint> data;

    public List<DataPoint> getData() {
        return data;
    }
}
