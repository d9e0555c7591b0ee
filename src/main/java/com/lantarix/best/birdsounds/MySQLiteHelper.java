package com.lantarix.best.birdsounds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class MySQLiteHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "MyGcm2015birdsoundsDB";

    // Tables --> Gcmid
    private static final String TABLE_GCM = "gcminfo";

    // Table Columns
    private static final String KEY_ID = "id";
    private static final String KEY_PROJECTID = "projectId";
    private static final String KEY_GCMID = "gcmId";
    private static final String KEY_DESCR = "descr";
    private static final String[] COLUMNS = {KEY_ID, KEY_PROJECTID, KEY_GCMID, KEY_DESCR};

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Build the SQL query that creates the table
        String CREATE_GCMINFO_TABLE = "CREATE TABLE " + TABLE_GCM + " ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "projectId TEXT, " +
                "gcmId TEXT, " +
                "descr TEXT )";

        // create GCMINFO table
        db.execSQL(CREATE_GCMINFO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older gcminfo table if it already exists
        db.execSQL("DROP TABLE IF EXISTS gcminfo");

        // Create the tables again
        onCreate(db);
    }

    /******************* Functions for GCM Model ********************/

    /* Add GCMInfo to database */
    public void addGcmModel(GcmModel gcmModel) {

        // Get the write database
        SQLiteDatabase db = this.getWritableDatabase();

        // Create content values to insert into table
        ContentValues values = new ContentValues();
        values.put(KEY_PROJECTID, gcmModel.getProjectId());
        values.put(KEY_GCMID, gcmModel.getGcmId());
        values.put(KEY_DESCR, gcmModel.getDescr());

        // Insert row into the table
        db.insert(TABLE_GCM, null, values);

        // Close databse
        db.close();
    }

    // Get GCMModel
    public GcmModel getGcmModel(int id) {

        // Get the readable database
        SQLiteDatabase db = this.getReadableDatabase();

        // Build a query
        Cursor cursor = db.query(TABLE_GCM,
                COLUMNS,
                " id = ?",
                new String[] { String.valueOf(id) },
                null,
                null,
                null,
                null);

        // If there are results, point to the first row
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // Create a new blank GCMModel
        GcmModel gcmModel = new GcmModel();

        // Fill model with values
        gcmModel.setId(Integer.parseInt(cursor.getString(0)));
        gcmModel.setProjectId(cursor.getString(1));
        gcmModel.setGcmId(cursor.getString(2));
        gcmModel.setDescr(cursor.getString(3));

        return gcmModel;
    }

    // Get GCMModel
    public GcmModel getGcmModel(String projectId, String descrPackage) {
        GcmModel gcmModel = null;

        // Get the readable database
        SQLiteDatabase db = this.getReadableDatabase();

        // Build a query
        Cursor cursor = db.rawQuery("SELECT * FROM gcminfo WHERE projectId = ? AND descr = ?",
                new String[] { String.valueOf(projectId), String.valueOf(descrPackage) });

        if (cursor != null && cursor.getCount() != 0) {
            // If there are results, point to the first row
            cursor.moveToFirst();

            // Create a new blank GCMModel
            gcmModel = new GcmModel();

            // Fill model with values
            gcmModel.setId(Integer.parseInt(cursor.getString(0)));
            gcmModel.setProjectId(cursor.getString(1));
            gcmModel.setGcmId(cursor.getString(2));
            gcmModel.setDescr(cursor.getString(3));
        }
        if (cursor != null) cursor.close();
        db.close();

        return gcmModel;
    }

    // Get all GCMModel
    public List<GcmModel> getAllRows() {

        // Declare database
        SQLiteDatabase db;

        // Create a new GCMModel list
        List<GcmModel> gcmModels = new LinkedList<>();

        // Build query
        String query = "SELECT  * FROM " + TABLE_GCM;

        // Get the database (writable)
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // Create blank GCMModel, and
        // loop through each row, fill, and add to list
        if (cursor.moveToFirst()) {
            do {
                GcmModel gcmModel = new GcmModel();
                gcmModel.setId(Integer.parseInt(cursor.getString(0)));
                gcmModel.setProjectId(cursor.getString(1));
                gcmModel.setGcmId(cursor.getString(2));
                gcmModel.setDescr(cursor.getString(3));

                // Add to GCMModel list
                gcmModels.add(gcmModel);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return list
        return gcmModels;
    }

    // Updating single GCMModel
    public int updateRow(GcmModel gcmModel) {

        // Get the write database
        SQLiteDatabase db = this.getWritableDatabase();

        // Create content values to insert into table
        ContentValues values = new ContentValues();
        values.put("projectId", gcmModel.getProjectId());
        values.put("gcmId", gcmModel.getGcmId());
        values.put("descr", gcmModel.getDescr());

        // Update row match
        int i = db.update(TABLE_GCM,
                values,
                KEY_ID + " = ?",
                new String[] { String.valueOf(gcmModel.getId()) });

        // close db
        db.close();

        return i;
    }

    // Delete single GCMModel
    public void deleteRow(GcmModel gcmModel) {

        // get database
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete row match
        db.delete(TABLE_GCM,
                KEY_ID + " = ?",
                new String[] { String.valueOf(gcmModel.getId()) });

        // close db
        db.close();

    }
}
