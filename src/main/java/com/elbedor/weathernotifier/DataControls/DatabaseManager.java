/*
 * Stores notifications and weather locations in one SQLite database through a single shared
 * helper. A notification is flattened into a row with one 0/1 column for each flag and each
 * weekday, and rebuilt on read by matching column names back to its fields; a location is five
 * text columns. Each read or write method opens the database, does its work and closes it again,
 * so callers need no open or close steps. Lookups by id read the whole table and filter in Java
 * instead of in the query.
 */
package com.elbedor.weathernotifier.DataControls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elbedor.weathernotifier.DataTypes.Notification;
import com.elbedor.weathernotifier.DataTypes.WeatherLocation;

import java.util.ArrayList;

public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Shared helper instance; it is built with the context of the first getInstance call.
     */
    private static DatabaseManager databaseManager = null;

    private DatabaseManager(Context context) {
        // Database file name and schema version 1; raising the version makes SQLiteOpenHelper call
        // onUpgrade, which empties both tables.
        super(context, "comdewdrop623weathernotifier.db", null, 1);
    }

    /**
     * Builds the helper on the first call; later calls return the same object and ignore the
     * context they pass.
     */
    public static DatabaseManager getInstance(Context context){
        if(databaseManager == null) {
            databaseManager = new DatabaseManager(context);
        }
        return databaseManager;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Nothing in the schema makes id unique, so checkIsUniqueNotificationId is the check this
        // class offers. The id column comes first, which getNotificationById relies on when it
        // reads column 0. The hour is stored as held on the notification, in the 12-hour form that
        // AlarmController turns into 0 to 23 using the separate pm column.
        String createNotificationsTableQuery = "create table notifications " +
                "(" +
                "id integer, " +
                "hour integer, " +
                "minute integer, " +
                "pm integer," +
                "enabled integer, " +
                "sun integer, " +
                "mon integer, " +
                "tue integer, " +
                "wed integer, " +
                "thu integer, " +
                "fri integer, " +
                "sat integer, " +
                "location text" +
                ")";

        // Every location column is text, coordinates included; id comes first, which
        // getLocationById relies on when it compares column 0.
        String createLocationsTableQuery = "create table locations" +
                "(" +
                    "id text, " +
                    "name text, " +
                    "address text, " +
                    "latitude text, " +
                    "longitude text" +
                ")";
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet;
        // onUpgrade and clearDatabase also call it after dropping the tables.
        sqLiteDatabase.execSQL(createNotificationsTableQuery);
        sqLiteDatabase.execSQL(createLocationsTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any upgrade drops both tables and recreates them empty, so no data is migrated. This works
        // on the database being opened, since asking for it again here would throw.
        sqLiteDatabase.execSQL("drop table if exists notifications");
        sqLiteDatabase.execSQL("drop table if exists locations");
        onCreate(sqLiteDatabase);
    }

    /**
     * returns an array list of of all notifications in the database
     * @return array list of all notifications in the database
     */
    public ArrayList<Notification> getAllNotifications(){
        ArrayList<Notification> returnList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // One Notification is filled per row and replaced after it is added, so rows never share
        // an object.
        Notification notification = new Notification();
        String getQuery = "select * from notifications";
        Cursor cursor = db.rawQuery(getQuery, null);
        String selectedColumn;
        // An empty table makes moveToFirst false and the method returns an empty list.
        if(cursor.moveToFirst()){
            do{
                // Matching by column name makes the result independent of column order.
                for(int i = 0;i<cursor.getColumnCount();i++){
                    selectedColumn = cursor.getColumnName(i);

                    if(selectedColumn.equals("id")){
                        notification.id = cursor.getInt(i);
                    }
                    else if(selectedColumn.equals("hour")){
                        notification.hour = cursor.getInt(i);
                    }
                    else if(selectedColumn.equals("minute")){
                        notification.minute = cursor.getInt(i);
                    }
                    else if(selectedColumn.equals("pm")){
                        // Only a stored 1 reads as true; 0 or any other value reads as false.
                        notification.pm = cursor.getInt(i) == 1;
                    }
                    else if(selectedColumn.equals("enabled")){
                        notification.enabled = cursor.getInt(i) == 1;
                    }
                    else if(selectedColumn.equals("sun")){
                        // Each weekday column holding 1 adds its name to days, in column order: a
                        // row with sun=1 and wed=1 and the rest 0 yields days ["sun", "wed"],
                        // while all zeros leave days empty, which AlarmController and MainService
                        // treat as a one-time notification.
                        if(cursor.getInt(i)==1){
                            notification.days.add("sun");
                        }
                    }
                    else if(selectedColumn.equals("mon")){
                        if(cursor.getInt(i)==1){
                            notification.days.add("mon");
                        }
                    }
                    else if(selectedColumn.equals("tue")){
                        if(cursor.getInt(i)==1){
                            notification.days.add("tue");
                        }
                    }
                    else if(selectedColumn.equals("wed")){
                        if(cursor.getInt(i)==1){
                            notification.days.add("wed");
                        }
                    }
                    else if(selectedColumn.equals("thu")){
                        if(cursor.getInt(i)==1){
                            notification.days.add("thu");
                        }
                    }
                    else if(selectedColumn.equals("fri")){
                        if(cursor.getInt(i)==1){
                            notification.days.add("fri");
                        }
                    }
                    else if(selectedColumn.equals("sat")){
                        if(cursor.getInt(i)==1){
                            notification.days.add("sat");
                        }
                    }
                    else if(selectedColumn.equals("location")){
                        notification.locationId = cursor.getString(i);
                    }
                }
                returnList.add(notification);
                // A fresh object is needed because the list holds a reference to the one just
                // added.
                notification = new Notification();
            }while(cursor.moveToNext());
        }
        cursor.close();
        // The database is closed on each call; the next call opens it again through
        // getReadableDatabase.
        db.close();
        return returnList;
    }

    /**
     * returns a list of all locations in the datavase
     * @return list of all locations in the database
     */
    public ArrayList<WeatherLocation> getAllLocations(){
        ArrayList<WeatherLocation> locations = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Like getAllNotifications, one object is filled per row, but here it is replaced only
        // after it is added.
        WeatherLocation location = new WeatherLocation();
        String getQuery = "select * from locations";
        Cursor cursor = db.rawQuery(getQuery, null);
        String selectedColumn;
        if(cursor.moveToFirst()){
            do{
                for(int i = 0;i<cursor.getColumnCount();i++){
                    selectedColumn = cursor.getColumnName(i);

                    if(selectedColumn.equals("id")){
                        location.id = cursor.getString(i);
                    }
                    else if(selectedColumn.equals("name")) {
                        location.name = cursor.getString(i);
                    }
                    else if(selectedColumn.equals("address")) {
                        location.address = cursor.getString(i);
                    }
                    else if(selectedColumn.equals("latitude")) {
                        location.latitude = cursor.getString(i);
                    }
                    else if(selectedColumn.equals("longitude")) {
                        location.longitude = cursor.getString(i);
                    }
                }
                // A row whose id is null is not added, and its object is reused for the next row,
                // whose columns overwrite every field.
                if (location.id != null) {
                    locations.add(location);
                    location = new WeatherLocation();
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return locations;
    }

    /**
     * returns notification saved under the provided id
     * @param id the id of the notification to be gotten
     * @return the notification saved in the db under id
     */
    public Notification getNotificationById(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Notification notification = new Notification();
        // The whole table is read and the wanted row found in Java.
        String getQuery = "select * from notifications";
        Cursor cursor = db.rawQuery(getQuery, null);
        String selectedColumn;
        if(cursor.moveToFirst()){
            do{
                // Column 0 is id, by the column order in onCreate.
                if(cursor.getInt(0)==id){
                    for(int i = 0;i<cursor.getColumnCount();i++){
                        selectedColumn = cursor.getColumnName(i);

                        if(selectedColumn.equals("id")){
                            notification.id = cursor.getInt(i);
                        }
                        else if(selectedColumn.equals("hour")){
                            notification.hour = cursor.getInt(i);
                        }
                        else if(selectedColumn.equals("minute")){
                            notification.minute = cursor.getInt(i);
                        }
                        else if(selectedColumn.equals("pm")){
                            notification.pm = cursor.getInt(i) == 1;
                        }
                        else if(selectedColumn.equals("enabled")){
                            notification.enabled = cursor.getInt(i) == 1;
                        }
                        else if(selectedColumn.equals("sun")){
                            if(cursor.getInt(i)==1){
                                notification.days.add("sun");
                            }
                        }
                        else if(selectedColumn.equals("mon")){
                            if(cursor.getInt(i)==1){
                                notification.days.add("mon");
                            }
                        }
                        else if(selectedColumn.equals("tue")){
                            if(cursor.getInt(i)==1){
                                notification.days.add("tue");
                            }
                        }
                        else if(selectedColumn.equals("wed")){
                            if(cursor.getInt(i)==1){
                                notification.days.add("wed");
                            }
                        }
                        else if(selectedColumn.equals("thu")){
                            if(cursor.getInt(i)==1){
                                notification.days.add("thu");
                            }
                        }
                        else if(selectedColumn.equals("fri")){
                            if(cursor.getInt(i)==1){
                                notification.days.add("fri");
                            }
                        }
                        else if(selectedColumn.equals("sat")){
                            if(cursor.getInt(i)==1){
                                notification.days.add("sat");
                            }
                        }
                        else if(selectedColumn.equals("location")){
                            notification.locationId = cursor.getString(i);
                        }
                    }
                    // The first matching row wins; any later row with the same id is ignored.
                    break;
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // If no row has this id, the result is a fresh Notification with its default fields, so
        // callers cannot tell a missing row from an empty one by the return value alone.
        return notification;
    }

    /**
     * returns location saved under the provided id
     * @param id id of the location to be gotten from the db
     * @return the location saved in the db under id
     */
    public WeatherLocation getLocationById(String id){
        WeatherLocation location;
        // The current-location id is answered without touching the database and yields a location
        // with only its id set; id must not be null because equals is called on it.
        if(id.equals(WeatherLocation.CURRENT_LOCATION_ID)){
            location = new WeatherLocation();
            location.id = WeatherLocation.CURRENT_LOCATION_ID;
        }
        else {
            SQLiteDatabase db = this.getReadableDatabase();
            location = new WeatherLocation();
            String getQuery = "select * from locations";
            Cursor cursor = db.rawQuery(getQuery, null);
            String selectedColumn;
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is id, by the order in onCreate; the comparison is exact and
                    // case-sensitive.
                    if (cursor.getString(0).equals(id)) {
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            selectedColumn = cursor.getColumnName(i);

                            if (selectedColumn.equals("id")) {
                                location.id = cursor.getString(i);
                            } else if (selectedColumn.equals("name")) {
                                location.name = cursor.getString(i);
                            } else if (selectedColumn.equals("address")) {
                                location.address = cursor.getString(i);
                            } else if (selectedColumn.equals("latitude")) {
                                location.latitude = cursor.getString(i);
                            } else if (selectedColumn.equals("longitude")) {
                                location.longitude = cursor.getString(i);
                            }
                        }
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        // When no row matches, the location comes back with all fields null, including id.
        return location;
    }

    /**
     * saves notification in the database
     * @param notification the notification object to be saved in the database
     */
    public void saveNotification(Notification notification){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", notification.id);
        values.put("hour", notification.hour);
        values.put("minute", notification.minute);
        // Booleans are written as 1 or 0, the only values the readers decode, where 1 means true.
        values.put("pm", notification.pm == true? 1 : 0);
        values.put("enabled", notification.enabled == true? 1 : 0);
        // The days list becomes seven columns; only the exact lowercase names "sun" to "sat" are
        // recognised, and any other string in days is not stored.
        values.put("sun", notification.days.contains("sun") == true ? 1 : 0);
        values.put("mon", notification.days.contains("mon") == true ? 1 : 0);
        values.put("tue", notification.days.contains("tue") == true ? 1 : 0);
        values.put("wed", notification.days.contains("wed") == true ? 1 : 0);
        values.put("thu", notification.days.contains("thu") == true ? 1 : 0);
        values.put("fri", notification.days.contains("fri") == true ? 1 : 0);
        values.put("sat", notification.days.contains("sat") == true ? 1 : 0);
        values.put("location", notification.locationId);
        // Insert always adds a new row, so saving twice with the same id leaves two rows, and
        // getNotificationById then returns whichever it reaches first.
        db.insert("notifications", null, values);
        db.close();
    }

    /**
     * saves location in the database
     * @param location the location to be saved in the database
     */
    public void saveLocation(WeatherLocation location) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", location.id);
        values.put("name", location.name);
        values.put("address", location.address);
        values.put("latitude", location.latitude);
        values.put("longitude", location.longitude);
        // Like saveNotification, this always inserts, so checkIsUniqueLocationId is the check
        // against a repeated id.
        db.insert("locations", null, values);
        db.close();
    }

    /**
     * updates notification already in the data base to the one in notification
     * @param id the id of the notification already in the data base
     * @param notification the notification with all of the new variable values
     */
    public void updateNotificationById(int id, Notification notification){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id column is rewritten from notification.id, so passing a notification with a
        // different id renumbers the matched row.
        values.put("id", notification.id);
        values.put("hour", notification.hour);
        values.put("minute", notification.minute);
        values.put("pm", notification.pm == true? 1 : 0);
        values.put("enabled", notification.enabled == true? 1 : 0);
        values.put("sun", notification.days.contains("sun") == true ? 1 : 0);
        values.put("mon", notification.days.contains("mon") == true ? 1 : 0);
        values.put("tue", notification.days.contains("tue") == true ? 1 : 0);
        values.put("wed", notification.days.contains("wed") == true ? 1 : 0);
        values.put("thu", notification.days.contains("thu") == true ? 1 : 0);
        values.put("fri", notification.days.contains("fri") == true ? 1 : 0);
        values.put("sat", notification.days.contains("sat") == true ? 1 : 0);
        values.put("location", notification.locationId);
        // Every row whose id matches is updated, not just the first; the id is written into the
        // where clause as a quoted literal.
        db.update("notifications", values, "id='" + id + "'", null);
        db.close();
    }

    /**
     * replaces location already in database with id id with location
     * @param id the id of the location to be replaced
     * @param location the new location to replace the one replaced
     */
    public void updateLocationById(String id, WeatherLocation location){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The stored id is replaced by location.id, so a location whose id differs from the id
        // argument moves the row to that new id.
        values.put("id", location.id);
        values.put("name", location.name);
        values.put("address", location.address);
        values.put("latitude", location.latitude);
        values.put("longitude", location.longitude);
        // The id is passed as a bound argument, and every row with that id is replaced.
        db.update("locations", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * removes notification with id id
     * @param id the id of the notificaiton to be deleted
     */
    public void deleteNotificationById(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Every row whose id matches is removed.
        db.delete("notifications","id='" + id + "'", null);
        db.close();
    }

    /**
     * remvoes location from the database
     * @param id the id of the location to be deleted
     */
    public void deleteLocationById(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting a location does not touch notifications that still name it; locationIsBeingUsed
        // reports whether any do.
        db.delete("locations", "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * tests id for uniqueness from all notification ids.
     * @param id the id to be tested.
     * @return if id is not in the database, returns true. else returns false.
     */
    public boolean checkIsUniqueNotificationId(int id){
        boolean isUnique = false;
        SQLiteDatabase db = this.getReadableDatabase();
        // All ids are collected first and then searched with contains, which compares Integer
        // values by equals; an empty table makes any id unique.
        ArrayList<Integer> ids = new ArrayList<>();
        String getQuery = "select id from notifications";
        Cursor cursor = db.rawQuery(getQuery, null);
        if(cursor.moveToFirst()){
            do{
                ids.add(cursor.getInt(0));
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        if(!ids.contains(id)){
            isUnique = true;
        }
        return isUnique;
    }


    /**
     * tests id for uniqueness from all location ids.
     * @param id the id to be tested.
     * @return if id is not in the database, returns true. else returns false.
     */
    public boolean checkIsUniqueLocationId(String id){
        boolean isUnique = false;
        SQLiteDatabase db = this.getReadableDatabase();
        // String ids are compared with equals, so the check is case-sensitive: "Home" and "home"
        // count as different.
        ArrayList<String> ids = new ArrayList<>();
        String getQuery = "select id from locations";
        Cursor cursor = db.rawQuery(getQuery, null);
        if(cursor.moveToFirst()){
            do{
                ids.add(cursor.getString(0));
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        if(!ids.contains(id)){
            isUnique = true;
        }
        return isUnique;
    }

    /**
     * returns true if any of the notifications registered in the database are using the location with the specified ID
     * @param locationId ID of the location being checked for use
     * @return true if a notification was found with locationId, otherwise false
     */
    public boolean locationIsBeingUsed(String locationId){
        // Reads only the location column; a null column never equals locationId, and locationId
        // itself must not be null because equals is called on it.
        boolean isUsed = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String getQuery = "select location from notifications";
        Cursor cursor = db.rawQuery(getQuery, null);
        if(cursor.moveToFirst()){
            do{
                if(locationId.equals(cursor.getString(0))){
                    isUsed = true;
                    // Stops at the first notification using the location, since one is enough for
                    // a true result.
                    break;
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return isUsed;
    }

    /**
     * drops db and creates new one in database
     */
    public void clearDatabase(){
        String dropNotificationsTableQuery = "drop table if exists notifications";
        String dropLocationsTableQuery = "drop table if exists locations";
        // Unlike onUpgrade, this goes through getWritableDatabase and leaves the schema version as
        // it is; both tables come back empty.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(dropNotificationsTableQuery);
        db.execSQL(dropLocationsTableQuery);
        // Recreating the tables here keeps later reads and writes working; without it every query
        // would fail on a missing table.
        onCreate(db);
    }

    /**
     * outputs ids stored in table to logcat
     * @param tag the tag to point to the database reading in code
     */
    public void printDb(String tag){
        // Only the id column of each notification row is logged, one Log.wtf line per row under
        // the given tag; an empty table logs nothing.
        SQLiteDatabase db = this.getReadableDatabase();
        String getQuery = "select * from notifications";
        Cursor cursor = db.rawQuery(getQuery, null);
        String selectedColumn;
        if(cursor.moveToFirst()){
            do{
                for(int i = 0; i<cursor.getColumnCount(); i++){
                    selectedColumn = cursor.getColumnName(i);

                    // Matching the column by name means the id is found even if the column order
                    // changes.
                    if(selectedColumn.equals("id")){
                        Log.wtf(tag, "DatabaseManager.printDb: id=" + cursor.getString(i)); // DEBUG
                    }
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }
}
