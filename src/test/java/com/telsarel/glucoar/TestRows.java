/*
 * Test helpers: one writes a dated measurement row straight into a table, the other builds the
 * intent that names a user the way the screens pass it on.
 */
package com.telsarel.glucoar;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

/** Test data: writes measurement rows with a set date, and the intent that names a user. */
class TestRows {

    /**
     * Puts only the name pair, date parts and glucose, so any other column of the table gets its
     * default; a new helper opens and closes the database on each call.
     */
    static void measure(Context context, String table, String first, String last,
                        int year, int month, int day, int hs, int min, int glucose) {
        ContentValues row = new ContentValues();
        row.put("first_name", first);
        row.put("last_name", last);
        row.put("year", year);
        row.put("month", month);
        row.put("day", day);
        row.put("hs", hs);
        row.put("min", min);
        row.put("glucose", glucose);
        SQLiteDatabase db = new UserDBHelper(context).getWritableDatabase();
        db.insert(table, null, row);
        db.close();
    }

    static Intent forUser(Context context, Class<?> screen, String first, String last) {
        return new Intent(context, screen)
                .putExtra(default_values.KEY_FIRST_NAME, first)
                .putExtra(default_values.KEY_LAST_NAME, last);
    }
}
