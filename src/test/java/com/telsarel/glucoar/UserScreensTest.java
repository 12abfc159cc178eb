/*
 * Robolectric tests that walk the user screens: the welcome delay into the user list, the list and
 * its buttons, creating a user, the date pickers, editing, cancelling and deleting in settings,
 * the profile hub and the CSV export. Each test drives views by clicks and typed text. It then
 * checks the next started activity and its name extras through the activity shadow, and the stored
 * rows through UserDBHelper. A fresh database lists only the Guest user, which is why list counts
 * start at 1.
 */
package com.telsarel.glucoar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity removes the intent it returns, so back-to-back calls check launches
     * in the order they happened; null names assert that the intent carries no name extras.
     */
    private static void assertStarted(Activity from, Class<?> screen, String first, String last) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getStringExtra(default_values.KEY_FIRST_NAME));
        assertEquals(last, next.getStringExtra(default_values.KEY_LAST_NAME));
    }

    /**
     * Takes pairs of view id name and text, resolving each name to its id at runtime; an odd
     * argument count runs past the array end, and an unknown name gives id 0, so no view is found.
     */
    private static void type(Activity screen, String... idAndText) {
        for (int i = 0; i < idAndText.length; i += 2) {
            int id = screen.getResources().getIdentifier(idAndText[i], "id", screen.getPackageName());
            ((EditText) screen.findViewById(id)).setText(idAndText[i + 1]);
        }
    }

    /**
     * Number of stored users with exactly that name pair; the cursor is closed before returning.
     */
    private static int userCount(Context context, String first, String last) {
        Cursor user = UserDBHelper.getUserInformation(context, first, last);
        int count = user.getCount();
        user.close();
        return count;
    }

    @Test
    public void welcomeOpensUserSelectAfterOneSecond() {
        W0_Welcome welcome = Robolectric.setupActivity(W0_Welcome.class);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Nothing was launched at once; advancing the main looper's clock by 1000 ms makes the
        // welcome screen start the user list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(U0_UserSelect.class.getName(), next.getComponent().getClassName());
        U0_UserSelect select = Robolectric.buildActivity(U0_UserSelect.class, next).setup().get();
        assertEquals(1, ((ListView) select.findViewById(R.id.listUsers)).getAdapter().getCount());
    }

    @Test
    public void userSelectListsUsersAndOpensProfileOrNewUser() {
        ActivityController<U0_UserSelect> controller = Robolectric.buildActivity(U0_UserSelect.class).setup();
        U0_UserSelect select = controller.get();
        ListView list = select.findViewById(R.id.listUsers);
        assertEquals(1, list.getAdapter().getCount());

        UserDBHelper.insertNewUser(context, "Ana", "Pérez", 60, 165, 30, "1 / 1 / 2021", "1 / 7 / 2021");
        // The list was loaded before Ana existed; pausing and resuming reloads it through
        // onResume, so the count rises to 2.
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Guest", ((TextView) row.findViewById(R.id.txtFirstUser)).getText().toString());
        assertEquals("Default", ((TextView) row.findViewById(R.id.txtLastUser)).getText().toString());
        assertEquals("99", ((TextView) row.findViewById(R.id.txtAgeUser)).getText().toString());

        // Guest is row 0, so Ana is at position 1, and her names come from cursor columns 1 and 2.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        assertStarted(select, U1_UserProfile.class, "Ana", "Pérez");
        select.findViewById(R.id.btnNewUser).performClick();
        assertStarted(select, U2_NewUserProfile.class, null, null);
    }

    @Test
    public void newUserNeedsEveryFieldThenSavesAndOpensProfile() {
        U2_NewUserProfile screen = Robolectric.setupActivity(U2_NewUserProfile.class);
        type(screen, "newProfileFirstName", "Ana", "newProfileLastName", "Pérez", "newProfileAge", "30",
                "newProfileHeight", "165", "newProfileLast", "1 / 1 / 2021", "newProfileNext", "1 / 7 / 2021");
        // Every field but weight is filled, so accepting must flag weight with missing_value,
        // launch nothing and store no user.
        screen.findViewById(R.id.newProfileAcept).performClick();
        EditText weight = screen.findViewById(R.id.newProfileWeight);
        assertEquals(screen.getString(R.string.missing_value), weight.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, userCount(context, "Ana", "Pérez"));

        weight.setText("60");
        screen.findViewById(R.id.newProfileAcept).performClick();
        assertStarted(screen, U1_UserProfile.class, "Ana", "Pérez");
        Cursor user = UserDBHelper.getUserInformation(context, "Ana", "Pérez");
        assertTrue(user.moveToFirst());
        // Columns 3, 4, 5 and 7 of the user row hold the typed weight, height, age and next
        // calibration date.
        assertEquals(60, user.getInt(3));
        assertEquals(165, user.getInt(4));
        assertEquals(30, user.getInt(5));
        assertEquals("1 / 7 / 2021", user.getString(7));
    }

    /**
     * Clicks the field to open the date dialog, sets the date and confirms; month counts from 0,
     * and the looper is idled so the dialog appears and its callback fills the fields.
     */
    private static void pickDate(Activity screen, int fieldId, int year, int month, int day) {
        screen.findViewById(fieldId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lastCalibrationPickSetsNextSixMonthsLater() {
        U2_NewUserProfile screen = Robolectric.setupActivity(U2_NewUserProfile.class);
        EditText last = screen.findViewById(R.id.newProfileLast);
        EditText next = screen.findViewById(R.id.newProfileNext);

        pickDate(screen, R.id.newProfileLast, 2021, 2, 5);
        assertEquals("5 / 3 / 2021", last.getText().toString());
        // Picking the last calibration also sets next to six months later: month index 2 is March,
        // so 5 March 2021 gives 5 September 2021.
        assertEquals("5 / 9 / 2021", next.getText().toString());

        pickDate(screen, R.id.newProfileLast, 2020, 8, 10);
        assertEquals("10 / 9 / 2020", last.getText().toString());
        // September 2020 plus six months crosses the year into March 2021.
        assertEquals("10 / 3 / 2021", next.getText().toString());

        pickDate(screen, R.id.newProfileNext, 2022, 0, 2);
        assertEquals("10 / 9 / 2020", last.getText().toString());
        // Picking next changes only next and leaves last alone.
        assertEquals("2 / 1 / 2022", next.getText().toString());
    }

    @Test
    public void settingsLoadCancelChecksAndSavesEdits() {
        UserDBHelper.insertNewUser(context, "Ana", "Pérez", 60, 165, 30, "1 / 1 / 2021", "1 / 7 / 2021");
        UserDBHelper.saveNewMeasure(context, "Ana", "Pérez", 110, 2000, 5, 10);
        U3_UserSettings screen = Robolectric.buildActivity(U3_UserSettings.class,
                TestRows.forUser(context, U3_UserSettings.class, "Ana", "Pérez")).setup().get();
        EditText age = screen.findViewById(R.id.profileAge);
        assertEquals("30", age.getText().toString());
        assertEquals("60", ((EditText) screen.findViewById(R.id.profileWeight)).getText().toString());
        assertEquals("1 / 7 / 2021", ((EditText) screen.findViewById(R.id.profileNext)).getText().toString());

        type(screen, "profileFirstName", "Anita", "profileAge", "");
        screen.findViewById(R.id.profileAccept).performClick();
        // The emptied age blocks saving even with the first name changed, so nothing is launched.
        assertEquals(screen.getString(R.string.missing_value), age.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.profileCancel).performClick();
        // Cancel returns to the hub with the stored names, not the edited first name.
        assertStarted(screen, U1_UserProfile.class, "Ana", "Pérez");

        age.setText("31");
        screen.findViewById(R.id.profileAccept).performClick();
        assertStarted(screen, U1_UserProfile.class, "Anita", "Pérez");
        // After a valid accept, the user exists only as Anita, and the earlier measurement is
        // found under the new name.
        assertEquals(0, userCount(context, "Ana", "Pérez"));
        Cursor user = UserDBHelper.getUserInformation(context, "Anita", "Pérez");
        assertTrue(user.moveToFirst());
        assertEquals(31, user.getInt(5));
        assertEquals(1, UserDBHelper.getHistoryData(context, "Anita", "Pérez").getCount());
    }

    @Test
    public void deleteRemovesUserAndHistoryAndOpensUserSelect() {
        UserDBHelper.insertNewUser(context, "Ana", "Pérez", 60, 165, 30, "1 / 1 / 2021", "1 / 7 / 2021");
        UserDBHelper.saveNewMeasure(context, "Ana", "Pérez", 110, 2000, 5, 10);
        UserDBHelper.saveNewMeasureFull(context, "Ana", "Pérez", 110, new int[401]);
        U3_UserSettings screen = Robolectric.buildActivity(U3_UserSettings.class,
                TestRows.forUser(context, U3_UserSettings.class, "Ana", "Pérez")).setup().get();

        // Delete drops the user and its rows in both History and Full_History, then opens the user
        // list without names.
        screen.findViewById(R.id.profileDelete).performClick();
        assertStarted(screen, U0_UserSelect.class, null, null);
        assertEquals(0, userCount(context, "Ana", "Pérez"));
        assertEquals(0, UserDBHelper.getHistoryData(context, "Ana", "Pérez").getCount());
        assertEquals(0, UserDBHelper.getHistoryDataFull(context, "Ana", "Pérez").getCount());
    }

    @Test
    public void profileHubOpensScreensWithTheUser() {
        U1_UserProfile hub = Robolectric.buildActivity(U1_UserProfile.class,
                TestRows.forUser(context, U1_UserProfile.class, "Ana", "Pérez")).setup().get();
        hub.findViewById(R.id.btnMyProfile).performClick();
        assertStarted(hub, U4_MyProfile.class, "Ana", "Pérez");
        hub.findViewById(R.id.btnHistory).performClick();
        assertStarted(hub, H0_History.class, "Ana", "Pérez");
        hub.findViewById(R.id.btnSettings).performClick();
        assertStarted(hub, U3_UserSettings.class, "Ana", "Pérez");
    }

    @Test
    public void exportWritesBothCsvFilesWithQuotesDoubled() throws Exception {
        // A double quote in the last name exercises the CSV quoting.
        UserDBHelper.insertNewUser(context, "Ana", "O\"Neil", 60, 165, 30, "1 / 1 / 2021", "1 / 7 / 2021");
        UserDBHelper.saveNewMeasure(context, "Ana", "O\"Neil", 110, 2000, 5, 10);
        int[] spec = new int[401];
        spec[400] = 77;
        UserDBHelper.saveNewMeasureFull(context, "Ana", "O\"Neil", 120, spec);
        U1_UserProfile hub = Robolectric.buildActivity(U1_UserProfile.class,
                TestRows.forUser(context, U1_UserProfile.class, "Ana", "O\"Neil")).setup().get();

        hub.findViewById(R.id.btnExport).performClick();
        // Both files go into a GlucoAr folder under external storage, named after the last name
        // and then the first.
        File folder = new File(Environment.getExternalStorageDirectory(), "GlucoAr");
        List<String> history = Files.readAllLines(new File(folder, "Data by O\"Neil Ana.csv").toPath());
        assertEquals(2, history.size());
        assertTrue(history.get(0).startsWith("\"idUser\",\"first_name\",\"last_name\",\"year\""));
        // Every field is wrapped in quotes and an inner quote is doubled, so O"Neil is written as
        // "O""Neil".
        assertTrue(history.get(1).contains(",\"Ana\",\"O\"\"Neil\","));
        assertTrue(history.get(1).endsWith(",\"110\",\"2000\",\"5\",\"10\""));

        List<String> full = Files.readAllLines(new File(folder, "Full Data by O\"Neil Ana.csv").toPath());
        // A header plus one data row; the full row ends with the last spectrum value and then
        // glucose.
        assertEquals(2, full.size());
        assertTrue(full.get(0).endsWith(",\"Freq_2200\",\"glucose\""));
        assertTrue(full.get(1).endsWith(",\"77\",\"120\""));
        // The folder holds only these two files.
        assertEquals(2, folder.listFiles().length);
    }
}
