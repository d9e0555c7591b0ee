/*
 * Runs MySQLiteHelper against Robolectric's SQLite: two rows are added, looked up by project id
 * and description and by row id, updated, and one is deleted.
 */
package com.lantarix.best.birdsounds;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

    @Test
    public void storeAddsReadsUpdatesAndDeletesRows() {
        MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        db.addGcmModel(new GcmModel(0, "p1", "g1", "app"));
        db.addGcmModel(new GcmModel(0, "p2", "g2", "app"));
        SQLiteDatabase store = db.getReadableDatabase();
        GcmModel second = db.getGcmModel("p2", "app");
        // The lookup closes the database afterwards, including the handle taken from
        // getReadableDatabase above.
        assertFalse(store.isOpen());
        assertEquals("g2", db.getGcmModel(second.getId()).getGcmId());
        // A matching project id with another description finds nothing.
        assertNull(db.getGcmModel("p2", "other.app"));
        second.setGcmId("g3");
        // updateRow answers the number of rows changed.
        assertEquals(1, db.updateRow(second));
        assertEquals("g3", db.getGcmModel(second.getId()).getGcmId());
        db.deleteRow(second);
        List<GcmModel> rows = db.getAllRows();
        assertEquals(1, rows.size());
        assertEquals("g1", rows.get(0).getGcmId());
    }
}
