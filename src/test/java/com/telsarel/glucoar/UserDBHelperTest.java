/*
 * Robolectric tests of UserDBHelper's write paths: saving a measurement into History, saving a
 * full spectrum into Full_History, and the calibration update that rewrites glucose. Each test
 * adds its own user and reads the tables back through raw queries or the helper's own readers.
 */
package com.telsarel.glucoar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDBHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveNewMeasureWritesHistoryAndFullHistoryRows() {
        UserDBHelper.insertNewUser(context, "Ana", "Pérez", 60, 165, 30, "1 / 1 / 2021", "1 / 7 / 2021");
        UserDBHelper.saveNewMeasure(context, "Ana", "Pérez", 110, 2000, 5, 10);
        // A spectrum of 401 values: index 0 lands in column Freq_1800 and index 400 in Freq_2200,
        // checked below by column name.
        int[] spec = new int[401];
        spec[0] = 11;
        spec[400] = 22;
        UserDBHelper.saveNewMeasureFull(context, "Ana", "Pérez", 120, spec);

        SQLiteDatabase db = new UserDBHelper(context).getReadableDatabase();
        Cursor history = db.rawQuery("SELECT idUser, glucose, freq, amp, bw FROM History", null);
        assertTrue(history.moveToFirst());
        assertEquals(1, history.getCount());
        assertEquals(2, history.getInt(0)); // Guest is user 1
        assertEquals(110, history.getInt(1));
        assertEquals(2000, history.getInt(2));
        assertEquals(5, history.getInt(3));
        assertEquals(10, history.getInt(4));

        Cursor full = db.rawQuery("SELECT * FROM Full_History", null);
        assertTrue(full.moveToFirst());
        // One column per spectrum value, one for glucose, and nine others.
        assertEquals(9 + 401 + 1, full.getColumnCount());
        assertEquals(2, full.getInt(full.getColumnIndex("idUser")));
        assertEquals(11, full.getInt(full.getColumnIndex("Freq_1800")));
        assertEquals(22, full.getInt(full.getColumnIndex("Freq_2200")));
        assertEquals(120, full.getInt(full.getColumnIndex("glucose")));
        db.close();
    }

    /**
     * Joins each row as "minute=glucose", reading column 5 as the minute and column 0 as glucose,
     * in the order the cursor returns them; it consumes and then closes the cursor.
     */
    private static String glucoseByMinute(Cursor measures) {
        StringBuilder minuteGlucose = new StringBuilder();
        while (measures.moveToNext()) {
            minuteGlucose.append(measures.getInt(5)).append('=').append(measures.getInt(0)).append(' ');
        }
        measures.close();
        return minuteGlucose.toString().trim();
    }

    @Test
    public void calibrationUpdatesOnlyTheNewestMeasureInBothTables() {
        UserDBHelper.insertNewUser(context, "Ana", "Pérez", 60, 165, 30, "1 / 1 / 2021", "1 / 7 / 2021");
        for (String table : new String[]{"History", "Full_History"}) {
            // Three readings of one day, at 8:01, 8:02 and 8:03, in each table.
            TestRows.measure(context, table, "Ana", "Pérez", 2021, 5, 10, 8, 1, 100);
            TestRows.measure(context, table, "Ana", "Pérez", 2021, 5, 10, 8, 2, 110);
            TestRows.measure(context, table, "Ana", "Pérez", 2021, 5, 10, 8, 3, 120);
        }

        // Only the 8:03 row, the newest, should take the new glucose of 95; the other two keep
        // theirs.
        UserDBHelper.updateBothDBGlucose(context, "Ana", "Pérez", 95);

        assertEquals("1=100 2=110 3=95", glucoseByMinute(UserDBHelper.getHistoryData(context, "Ana", "Pérez")));
        assertEquals("1=100 2=110 3=95", glucoseByMinute(UserDBHelper.getHistoryDataFull(context, "Ana", "Pérez")));
    }
}
