/*
 * Robolectric tests for the per-user My profile and History screens. Each test seeds a user with
 * UserDBHelper.insertNewUser and measurement rows with TestRows.measure. It then starts the screen
 * with an intent naming that user and reads back what is shown. My profile is checked for its text
 * lines; History for its toolbar title, tab count, the points of both graphs and the entries of
 * its list.
 */
package com.telsarel.glucoar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileHistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives today moved by the given number of days as "d / m / yyyy", with no zero padding, the
     * same form as the fixed dates passed to insertNewUser. Calendar.MONTH counts from 0, hence
     * the +1, and add carries into month and year, so on 25 December 2021 dateIn(10) gives "4 / 1
     * / 2022".
     */
    private static String dateIn(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.get(Calendar.DAY_OF_MONTH) + " / " + (c.get(Calendar.MONTH) + 1) + " / " + c.get(Calendar.YEAR);
    }

    /**
     * setup runs the activity through create, start and resume, so its views are filled before the
     * assertions read them.
     */
    private U4_MyProfile myProfile(String first, String last) {
        return Robolectric.buildActivity(U4_MyProfile.class,
                TestRows.forUser(context, U4_MyProfile.class, first, last)).setup().get();
    }

    private static String text(U4_MyProfile screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myProfileShowsUserDaysLeftAndLastMeasure() {
        UserDBHelper.insertNewUser(context, "Ana", "Pérez", 60, 165, 30, dateIn(-170), dateIn(10));
        TestRows.measure(context, "History", "Ana", "Pérez", 2021, 3, 4, 22, 0, 100);
        TestRows.measure(context, "History", "Ana", "Pérez", 2021, 3, 5, 8, 5, 110);
        // Only the two 5 March rows fall on the last day, so the expected count is 2; the 4 March
        // 22:00 row is older, and 10:30 is the newest reading.
        TestRows.measure(context, "History", "Ana", "Pérez", 2021, 3, 5, 10, 30, 120);

        U4_MyProfile screen = myProfile("Ana", "Pérez");
        assertEquals("Pérez, Ana", text(screen, R.id.txtNamePofile));
        assertEquals("30 años", text(screen, R.id.txtAgeProfile));
        assertEquals("165 cm", text(screen, R.id.txtHeightProfile));
        assertEquals("60 Kgr", text(screen, R.id.txtWeightProfile));
        // Ten days ahead at midnight is nine whole days and some hours from now.
        assertEquals("Faltan 9 días para la proxima calibración", text(screen, R.id.txtMissingCalProfile));
        // The row's month value 3 shows as "03", zero-padded, unlike the calibration dates.
        assertEquals("La última medición se registró el 05/03/2021 a las 10:30", text(screen, R.id.txtLastMeasureProfile));
        assertEquals("Se registraron 2 el día de la última medición", text(screen, R.id.txtCantMeasureProfile));
    }

    @Test
    public void myProfileAsksForCalibrationOnTheDayAndWithoutMeasures() {
        // A next calibration dated today turns the days-left line into the calibration request,
        // and with no rows the count line stays empty.
        UserDBHelper.insertNewUser(context, "Ana", "Pérez", 60, 165, 30, dateIn(-180), dateIn(0));
        U4_MyProfile screen = myProfile("Ana", "Pérez");
        assertEquals("Es necesario realizar una calibración", text(screen, R.id.txtMissingCalProfile));
        assertEquals("No se registraron mediciones.", text(screen, R.id.txtLastMeasureProfile));
        assertEquals("", text(screen, R.id.txtCantMeasureProfile));
    }

    /**
     * Reads a series' points with x from 0 to 24 as "x=y" strings, x with two decimals and y as an
     * int. The expected values show x as hour plus minutes over 100, so 8:05 plots at 8.05.
     */
    private static List<String> points(Series<?> series) {
        List<String> xy = new ArrayList<>();
        Iterator<? extends DataPointInterface> values = series.getValues(0, 24);
        while (values.hasNext()) {
            DataPointInterface point = values.next();
            xy.add(String.format("%.2f=%d", point.getX(), (int) point.getY()));
        }
        return xy;
    }

    @Test
    public void historyShowsLastDayThreeDaysAndNewestFirstList() {
        UserDBHelper.insertNewUser(context, "Ana", "Pérez", 60, 165, 30, "1 / 1 / 2021", "1 / 7 / 2021");
        TestRows.measure(context, "History", "Ana", "Pérez", 2021, 5, 7, 6, 0, 80);
        TestRows.measure(context, "History", "Ana", "Pérez", 2021, 5, 8, 7, 15, 95);
        TestRows.measure(context, "History", "Ana", "Pérez", 2021, 5, 9, 7, 0, 90);
        TestRows.measure(context, "History", "Ana", "Pérez", 2021, 5, 10, 8, 5, 100);
        TestRows.measure(context, "History", "Ana", "Pérez", 2021, 5, 10, 9, 30, 120);
        // A reading of another user on a later day; if it reached Ana's screen, 11 May would
        // become the last day and the expectations below would fail.
        TestRows.measure(context, "History", "Otro", "Usuario", 2021, 5, 11, 9, 0, 150);

        H0_History history = Robolectric.buildActivity(H0_History.class,
                TestRows.forUser(context, H0_History.class, "Ana", "Pérez")).setup().get();
        // Runs work posted to the main thread, so graphs and tabs are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Historial - Ana", ((Toolbar) history.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(3, ((TabLayout) history.findViewById(R.id.tabs)).getTabCount());

        List<Series> lastDay = ((GraphView) history.findViewById(R.id.graph)).getSeries();
        assertEquals(1, lastDay.size());
        assertEquals(List.of("8.05=100", "9.30=120"), points(lastDay.get(0)));

        List<Series> threeDays = ((GraphView) history.findViewById(R.id.graph2)).getSeries();
        // Three series, newest day first (10, 9 and 8 May); the 7 May reading lies outside the
        // three days, and each series is titled with its day.
        assertEquals(3, threeDays.size());
        assertEquals(List.of("8.05=100", "9.30=120"), points(threeDays.get(0)));
        assertEquals(List.of("7.00=90"), points(threeDays.get(1)));
        assertEquals(List.of("7.15=95"), points(threeDays.get(2)));
        assertEquals("08/05/2021", threeDays.get(2).getTitle());

        ((ViewPager) history.findViewById(R.id.container)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager was moved to its third page and the looper idled first, so the page holding
        // the list exists for this lookup.
        ListView table = history.findViewById(R.id.tableHistory);
        assertEquals(5, table.getAdapter().getCount());
        // The list runs newest first and pads glucose to three digits, so 80 reads as "080".
        assertEquals("120 mg/dl - 09:30 - 10/05/2021", table.getAdapter().getItem(0));
        assertEquals("080 mg/dl - 06:00 - 07/05/2021", table.getAdapter().getItem(4));

        // A single reading still gets an x range around it.
        H0_History single = Robolectric.buildActivity(H0_History.class,
                TestRows.forUser(context, H0_History.class, "Otro", "Usuario")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The lone reading at 9:00 sits at x = 9, which must lie strictly inside the viewport of
        // both graphs.
        for (int graph : new int[]{R.id.graph, R.id.graph2}) {
            Viewport viewport = ((GraphView) single.findViewById(graph)).getViewport();
            assertTrue(viewport.getMinX(false) < 9 && viewport.getMaxX(false) > 9);
        }
    }
}
