/*
 * Stores users and their glucose measurements in a local SQLite database, and exports one user's
 * measurements to CSV files. Users are looked up by first and last name. Each static method builds
 * its own helper, finds the user's _id where it needs one, and then reads or writes Users, History
 * (one glucose value with freq, amp and bw), or Full_History (one column per frequency from
 * INITIAL_FREQUENCY to FINAL_FREQUENCY). Methods that return a Cursor leave the shared static db
 * open, so callers close the cursor and then db. Any opening method called in between replaces db.
 */
package com.telsarel.glucoar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

import static com.telsarel.glucoar.default_values.CANT_MEASURES;
import static com.telsarel.glucoar.default_values.FINAL_FREQUENCY;
import static com.telsarel.glucoar.default_values.INITIAL_FREQUENCY;

/*
 * ESTRUCTURA DE BASE DE DATOS
 * NOMBRE : DB_GLUCOAR
 * TABLAS (son 3): Users (informacion de usuarios)
				   History (historio general de registros)
				   Full_History (registros con el espectro completo de frecuencias)
				   
 * ESTRUCTURA DE TABLAS: 
 * Users:
 * _id, first_name, last_name, weight, height, age, last_calibration, next_calibration
 */

public class UserDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "DB_GLUCOAR";
    /**
     * Handed to SQLiteOpenHelper, which runs onCreate only when the database file does not yet
     * exist, so schema changes made in onCreate reach only new installs unless this number and
     * onUpgrade change together.
     */
    private static final int DB_VERSION = 1;

    /**
     * Names carry no unique constraint, so two users may share a first and last name; every lookup
     * by name here takes the first row returned.
     */
    private static final String USERS_TABLE_COLUMNS = "CREATE TABLE Users(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "first_name TEXT, last_name TEXT, weight INTEGER, height INTEGER,age INTEGER,last_calibration TEXT, next_calibration TEXT)";

    /**
     * History has no primary key; its rows are found either by idUser plus names, or by names plus
     * the date and time parts.
     */
    private static final String HISTORY_TABLE_COLUMNS = "CREATE TABLE History(idUser INTEGER," +
            "first_name TEXT, last_name TEXT, " +
            "year INTEGER, month INTEGER, day INTEGER, hs INTEGER, min INTEGER, seg INTEGER, " +
            "glucose INTEGER, freq INTEGER, amp INTEGER, bw INTEGER)";

    /**
     * Shared by the static methods and reassigned by each one that opens it, so closeDB only closes
     * the most recently opened handle.
     */
    static SQLiteDatabase db;


    /**
     * Building the helper does not open the file; getWritableDatabase or getReadableDatabase opens
     * it, and onCreate runs on the first open.
     */
    UserDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs once, on the database handle that SQLiteOpenHelper is opening, so it works on the db
     * parameter and never on the static field. It seeds a Guest row so that a first run already
     * has one user.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //Creamos la tabla de usuarios

        db.execSQL(USERS_TABLE_COLUMNS);

        //Metemos al usuario "invitado", que tiene valores por default
        insertNewUser(db, "Guest", "Default", 99, 199, 99, "28 / 05 / 2019", "28 / 5 / 2020");

        //Creamos la tabla de history
        db.execSQL(HISTORY_TABLE_COLUMNS);


        // Full_History is built in code because its frequency columns depend on the range
        // constants: with 1800 to 2200 inclusive, it gets 401 columns Freq_1800 to Freq_2200,
        // after 9 fixed columns and before glucose, for 411 in all.
        String HISTORY_FULL_TABLE_COLUMNS ="CREATE TABLE Full_History(idUser INTEGER," +
                "first_name TEXT, last_name TEXT, " +
                "year INTEGER, month INTEGER, day INTEGER, hs INTEGER, min INTEGER, seg INTEGER, ";
        // Each step appends a trailing comma, so the closing glucose column below is what ends the
        // column list.
        for(int i = INITIAL_FREQUENCY; i<FINAL_FREQUENCY+1;i++) {
                HISTORY_FULL_TABLE_COLUMNS = HISTORY_FULL_TABLE_COLUMNS + "Freq_" + i + " INTEGER, ";
        }
        HISTORY_FULL_TABLE_COLUMNS = HISTORY_FULL_TABLE_COLUMNS + "glucose INTEGER)";

        db.execSQL(HISTORY_FULL_TABLE_COLUMNS);


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Inserts into a handle the caller already has open and leaves it open; onCreate needs this
     * because it must not open or close the database it is creating.
     */
    public void insertNewUser(SQLiteDatabase db, String first_name, String last_name,
                              int weight, int height, int age,
                              String last_calibration, String next_calibration) {
        ContentValues newRow = new ContentValues();

        newRow.put("first_name", first_name);
        newRow.put("last_name", last_name);
        newRow.put("weight", weight);
        newRow.put("height", height);
        newRow.put("age", age);
        newRow.put("last_calibration", last_calibration);
        newRow.put("next_calibration",next_calibration);

        db.insert("Users", null, newRow);
    }


    /**
     * Opens its own handle, inserts and closes it. It does not check for an existing user with the
     * same names, so a duplicate becomes a second row.
     */
    public static void insertNewUser (Context context, String first_name, String last_name,
                                      int weight, int height, int age,
                                      String last_calibration, String next_calibration){
        UserDBHelper userdbHelper = new UserDBHelper(context);
        db = userdbHelper.getWritableDatabase();

        ContentValues newRow = new ContentValues();

        newRow.put("first_name", first_name);
        newRow.put("last_name", last_name);
        newRow.put("weight", weight);
        newRow.put("height", height);
        newRow.put("age", age);
        newRow.put("last_calibration", last_calibration);
        newRow.put("next_calibration",next_calibration);

        db.insert("Users", null, newRow);
        db.close();


    }

    /**
     * Finds the user by the old names. When no row matches, nothing is changed. Otherwise the
     * Users row is updated by _id and then the measurement rows are renamed.
     */
    public static void updateUser(Context context, String first_name_init, String last_name_init, String first_name_end, String last_name_end, int weight, int height, int age, String last_calibration, String next_calibration){
        UserDBHelper userDbHelper = new UserDBHelper(context);

        db = userDbHelper.getWritableDatabase();


        //Obtenemos el id del user
        Cursor cr = db.rawQuery("SELECT _id FROM Users WHERE first_name = ? and last_name = ?",
                new String[]{String.valueOf(first_name_init), String.valueOf(last_name_init)});
        boolean result = cr.moveToFirst();
        if(result) {
            String id_user = cr.getString(0);


            ContentValues newRow = new ContentValues();
            newRow.put("first_name", first_name_end);
            newRow.put("last_name", last_name_end);
            newRow.put("weight", weight);
            newRow.put("height", height);
            newRow.put("age", age);
            newRow.put("last_calibration", last_calibration);
            newRow.put("next_calibration", next_calibration);

            // id_user is the INTEGER _id read back as text, so only digits are placed into this
            // clause.
            db.update("Users",newRow,"_id="+id_user,null);

            // The measurements are found by name too, so they take the new names with the user.
            ContentValues newName = new ContentValues();
            newName.put("first_name", first_name_end);
            newName.put("last_name", last_name_end);
            db.update("History", newName, "idUser = ? AND first_name = ? AND last_name = ?", new String[]{id_user, first_name_init, last_name_init});
            db.update("Full_History", newName, "idUser = ? AND first_name = ? AND last_name = ?", new String[]{id_user, first_name_init, last_name_init});
        }
        cr.close();
        db.close();
    }

    /**
     * Returns an open cursor with columns _id, first_name, last_name and age in that order; the
     * caller closes it and then db.
     */
    public static Cursor getUserList (Context context) {

        UserDBHelper userdbHelper = new UserDBHelper(context);

        db = userdbHelper.getWritableDatabase();

        Cursor cr = db.rawQuery("SELECT _id, first_name, last_name, age FROM Users",null);

        return cr;
    }


    /**
     * SELECT * returns columns in table order: 0 _id, 1 first_name, 2 last_name, 3 weight, 4
     * height, 5 age, 6 last_calibration, 7 next_calibration. Callers read by these indexes and
     * must close the cursor and db.
     */
    public static Cursor getUserInformation(Context context, String first_name, String last_name) {

        UserDBHelper userdbHelper = new UserDBHelper(context);

        db = userdbHelper.getWritableDatabase();

        Cursor cr = db.rawQuery("SELECT * FROM Users WHERE first_name = ? and last_name = ?",
                new String[]{String.valueOf(first_name), String.valueOf(last_name)});

        return cr;
    }

    /**
     * Expects an existing user. It deletes the Users row and then every History and Full_History
     * row carrying that _id and both names.
     */
    public static void deleteUser(Context context, String first_name, String last_name){

        UserDBHelper userdbHelper = new UserDBHelper(context);
        db = userdbHelper.getWritableDatabase();

        Cursor cr = db.rawQuery("SELECT _id FROM Users WHERE first_name = ? and last_name = ?",
                new String[]{String.valueOf(first_name), String.valueOf(last_name)});
        cr.moveToFirst();

        String _id = cr.getString(0);
        db.delete("Users","_id =? AND first_name = ? AND last_name = ?", new String[]{_id,first_name,last_name});
        db.delete("History","idUser =? AND first_name = ? AND last_name = ?", new String[]{_id,first_name,last_name});
        db.delete("Full_History","idUser =? AND first_name = ? AND last_name = ?", new String[]{_id,first_name,last_name});
        cr.close();
        db.close();
    }


    /**
     * Closes only the handle stored by the last method that opened one, such as getUserList,
     * getUserInformation or getHistoryData.
     */
    public static void closeDB (){
        db.close();
    }

    /**
     * Appends one History row stamped with the device's current local time, split into separate
     * year to second columns.
     */
    public static void saveNewMeasure(Context context, String first_name, String last_name, int glucose, int freq, int amp, int bw) {


        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so May comes back as 4 and is stored as 5, which matches
        // the month values getHistoryDay is asked about.
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY gives 0 to 23, so 3 PM is stored as 15.
        int hs = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);



        // This opens the shared db, closed with its cursor once the id is read; column 0 of
        // SELECT * is _id.
        Cursor cr = getUserInformation(context,first_name,last_name);
        cr.moveToFirst();
        ContentValues newRow = new ContentValues();


        newRow.put("idUser",cr.getInt(0));
        newRow.put("first_name", first_name);
        newRow.put("last_name", last_name);
        newRow.put("year", year);
        newRow.put("month", month);
        newRow.put("day", day);
        newRow.put("hs", hs);
        newRow.put("min", minutes);
        newRow.put("seg", seconds);
        newRow.put("glucose", glucose);
        newRow.put("freq", freq);
        newRow.put("amp", amp);
        newRow.put("bw",bw);
        cr.close();
        // The row values are already copied into newRow, so the handle from getUserInformation can
        // be closed before a fresh one is opened for the insert.
        db.close();

        UserDBHelper userdbHelper = new UserDBHelper(context);

        db = userdbHelper.getWritableDatabase();

        db.insert("History", null, newRow);

        db.close();

    }

    /**
     * Walks backward from the newest row and updates the newest CANT_MEASURES rows. Rows match on
     * name and date down to the minute, so every measure in that minute changes too. Uses the db
     * opened by getHistoryData, then the one opened by getHistoryDataFull, each closed with its
     * cursor.
     */
    public static void updateBothDBGlucose(Context context, String first_name, String last_name, Integer glucose) {

        // The cursor columns are 0 glucose, 1 year, 2 month, 3 day, 4 hs, 5 min, hence indexes 1
        // to 5 in the match. With CANT_MEASURES at 1 the loop runs once: i becomes 1, 1 < 1 fails,
        // and the cursor never moves back.
        Cursor cr = getHistoryData(context, first_name, last_name);

        if (cr.moveToLast()) {
            int i = 0;
            do {
                ContentValues newRow = new ContentValues();
                newRow.put("glucose", glucose);
                db.update("History", newRow, "first_name = ? AND last_name = ? AND year = ? AND month = ? AND day = ? AND hs = ? AND min = ?",
                        new String[]{first_name, last_name, cr.getString(1), cr.getString(2), cr.getString(3), cr.getString(4), cr.getString(5)});

                i++;
            } while ((i < CANT_MEASURES) && (cr.moveToPrevious()));
        }
        cr.close();
        db.close();

        // getHistoryDataFull stores a new handle in db, which the updates below use and which is
        // closed after cr1.
        Cursor cr1 = getHistoryDataFull(context, first_name, last_name);

        if (cr1.moveToLast()) {
            int i = 0;
            do {
                ContentValues newRow = new ContentValues();
                newRow.put("glucose", glucose);
                db.update("Full_History", newRow, "first_name = ? AND last_name = ? AND year = ? AND month = ? AND day = ? AND hs = ? AND min = ?",
                        new String[]{first_name, last_name, cr1.getString(1), cr1.getString(2), cr1.getString(3), cr1.getString(4), cr1.getString(5)});
                i++;
            } while ((i < CANT_MEASURES) && (cr1.moveToPrevious()));
        }
        cr1.close();
        db.close();
    }



    /**
     * Appends one Full_History row with the full spectrum. spec must hold at least FINAL_FREQUENCY
     * - INITIAL_FREQUENCY + 1 values (401 here), and a shorter array throws on the first missing
     * index.
     */
    public static void saveNewMeasureFull (Context context, String first_name, String last_name, Integer glucose,int[] spec) {


        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hs = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);


        Cursor cr = getUserInformation(context, first_name, last_name);
        cr.moveToFirst();
        ContentValues newRow = new ContentValues();

        newRow.put("idUser", cr.getInt(0));
        newRow.put("first_name", first_name);
        newRow.put("last_name", last_name);
        newRow.put("year", year);
        newRow.put("month", month);
        newRow.put("day", day);
        newRow.put("hs", hs);
        newRow.put("min", minutes);
        newRow.put("seg", seconds);
        newRow.put("glucose", glucose);


        for (int i = INITIAL_FREQUENCY; i < (FINAL_FREQUENCY + 1); i++) {
            // Offsets by INITIAL_FREQUENCY, so spec[0] goes to Freq_1800 and spec[400] to
            // Freq_2200.
            newRow.put("Freq_" + i, spec[i - INITIAL_FREQUENCY]);
        }
        cr.close();
        db.close();

        UserDBHelper userdbHelper = new UserDBHelper(context);

        db = userdbHelper.getWritableDatabase();


        db.insert("Full_History", null, newRow);
        db.close();

    }


    //Funcion para obtener el historial por usuario

    public static Cursor getHistoryData(Context context,String first_name, String last_name){
        // Returns an open cursor with columns glucose, year, month, day, hs, min, in the order
        // updateBothDBGlucose reads them by index. The cursor has no ORDER BY; the caller closes
        // it and then db.
        UserDBHelper userdbHelper = new UserDBHelper(context);

        db = userdbHelper.getWritableDatabase();

        Cursor cr = db.rawQuery("SELECT glucose,year,month,day,hs,min FROM History WHERE first_name=?"+
                " AND last_name=?",new String[]{String.valueOf(first_name), String.valueOf(last_name)});

        return cr;
    }

    /**
     * Same columns and rules as getHistoryData, but read from Full_History.
     */
    public static Cursor getHistoryDataFull(Context context,String first_name, String last_name){
        UserDBHelper userdbHelper = new UserDBHelper(context);

        db = userdbHelper.getWritableDatabase();

        Cursor cr = db.rawQuery("SELECT glucose,year,month,day,hs,min FROM Full_History WHERE first_name=?"+
                " AND last_name=?",new String[]{String.valueOf(first_name), String.valueOf(last_name)});

        return cr;
    }

    /**
     * Counts a user's History rows on one calendar date. It uses a local handle, so the static db
     * is left alone. The quoted values compare against INTEGER columns because SQLite converts
     * them to numbers, so day 28, month 5, year 2019 matches rows stored as 28, 5, 2019.
     */
    public static int getHistoryDay(Context context,String first_name, String last_name,int day,int month, int year){
        UserDBHelper userdbHelper = new UserDBHelper(context);

        SQLiteDatabase db = userdbHelper.getWritableDatabase();

        Cursor cr = db.rawQuery("SELECT glucose,year,month,day,hs,min FROM History WHERE first_name=?"+
                " AND last_name=?"+" AND day="+"'"+day+"'"+"AND month="+"'"+month+"'"+" AND year="+"'"+year+"'",
                new String[]{String.valueOf(first_name), String.valueOf(last_name)});
        int cant = cr.getCount();
        cr.close();
        db.close();

        return cant;
    }


    /**
     * Writes the Full_History file first and then the History file. Both File objects come back
     * even if writing one failed, because each export only logs its error.
     */
    public static File[] exportDB (Context context, String first_name, String last_name){

        File bd_full = exportDBFullHistory(context,first_name,last_name);
        File bd_history = exportDBHistory(context,first_name,last_name);

        return (new File[] {bd_full,bd_history});
    }


    public static File exportDBFullHistory (Context context,String first_name,String last_name){



        UserDBHelper dbHelper = new UserDBHelper(context);

        // Both exports share the GlucoAr folder at the root of external storage, created if it is
        // missing.
        File actualDir = new File(Environment.getExternalStorageDirectory() + File.separator + "GlucoAr", "");
        if (!actualDir.exists()) {
            actualDir.mkdirs();
        }


        // The name is built from last and then first name, so each user's export overwrites that
        // user's previous file.
        File fullFile = new File(actualDir, "Full Data by"+" "+last_name+" "+first_name+".csv");

        try {
            if(fullFile.exists()){
                fullFile.delete();
            }
            fullFile.createNewFile();
            U5_CSVWriter csvWriterFull = new U5_CSVWriter(new FileWriter(fullFile));
            // Uses a local handle, leaving the static db untouched.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor curCSVFull = db.rawQuery("SELECT * FROM Full_History WHERE first_name=? AND last_name=?",
                    new String[]{String.valueOf(first_name), String.valueOf(last_name)});
            // The header row is the table's column names, so it follows the schema from onCreate.
            csvWriterFull.writeNext(curCSVFull.getColumnNames());
            while(curCSVFull.moveToNext()) {

                // Sized by the column count, 411 for Full_History. Each value is read with
                // getString, so numbers are written as text.
                String[] row = new String[curCSVFull.getColumnCount()];

                for(int i = 0; i < curCSVFull.getColumnNames().length;i++) {
                    row[i] = curCSVFull.getString(i);
                }

                csvWriterFull.writeNext(row);
            }
            csvWriterFull.close();
            curCSVFull.close();
            db.close();

        } catch (Exception sqlEx) {
            Log.e("EXPORT DATABASE", sqlEx.getMessage(), sqlEx);
        }

        return fullFile;

    }

    public static  File exportDBHistory(Context context,String first_name,String last_name){


        UserDBHelper dbHelper = new UserDBHelper(context);

        File actualDir = new File(Environment.getExternalStorageDirectory() + File.separator + "GlucoAr", "");
        if (!actualDir.exists()) {
            actualDir.mkdirs();
        }


        // Same folder and naming scheme as the full export, with a separate file prefix so the two
        // files do not collide.
        File historyFile = new File(actualDir, "Data by"+" "+last_name+" "+first_name+".csv");

        try {
            if(historyFile.exists()){
                historyFile.delete();
            }
            historyFile.createNewFile();
            U5_CSVWriter csvWriterHistory = new U5_CSVWriter(new FileWriter(historyFile));
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor curCSVHistory = db.rawQuery("SELECT * FROM History WHERE first_name=? AND last_name=?",
                    new String[]{String.valueOf(first_name), String.valueOf(last_name)});
            csvWriterHistory.writeNext(curCSVHistory.getColumnNames());
            while(curCSVHistory.moveToNext()) {

                // History has 13 columns, so each CSV row holds 13 fields in table order.
                String[] row = new String[curCSVHistory.getColumnCount()];

                for(int i = 0; i < curCSVHistory.getColumnNames().length;i++) {
                    row[i] = curCSVHistory.getString(i);
                }

                csvWriterHistory.writeNext(row);
            }
            csvWriterHistory.close();
            curCSVHistory.close();
            db.close();

        } catch (Exception sqlEx) {
            Log.e("EXPORT DATABASE", sqlEx.getMessage(), sqlEx);
        }

        return historyFile;

    }
}
