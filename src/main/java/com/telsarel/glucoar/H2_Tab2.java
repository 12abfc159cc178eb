/*
 * Draws the latest day in the person's history and the two days before it as three line series on
 * one graph, each with a legend entry and a tap toast naming its date. As in H1_Tab1, the latest
 * date comes from the cursor's last row, and a single pass from first to last sorts readings into
 * series2, series3 or series4 by day. A reading counts only when its year and month equal the
 * latest row's, and the earlier days are found by subtracting 1 or 2 from the day of month. The
 * cursor and the database helper are closed before the view is returned.
 */
package com.telsarel.glucoar;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

public class H2_Tab2 extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

        View rootView = inflater.inflate(R.layout.activity_tab2, container, false);
        Cursor cursorHistory = UserDBHelper.getHistoryData(container.getContext(), H0_History.FIRST, H0_History.LAST);
        int lastDay = 0;
        int lastMonth = 0;
        int lastYear = 0;

        // With an empty cursor lastDay stays 0, so moveToFirst fails, the loop never runs and all
        // three series stay empty, while their titles are built from zeros.
        if (cursorHistory.moveToLast()){
            lastYear = cursorHistory.getInt(1);
            lastMonth = cursorHistory.getInt(2);
            lastDay = cursorHistory.getInt(3);
        }

        GraphView graph2 = (GraphView) rootView.findViewById(R.id.graph2);
        LineGraphSeries<DataPoint> series2 = new LineGraphSeries<DataPoint>();
        LineGraphSeries<DataPoint> series3 = new LineGraphSeries<DataPoint>();
        LineGraphSeries<DataPoint> series4 = new LineGraphSeries<DataPoint>();


        if (cursorHistory.moveToFirst()){
            do {
                int thisYear = cursorHistory.getInt(1);
                int thisMonth = cursorHistory.getInt(2);
                int thisDay = cursorHistory.getInt(3);
                // The three tests differ only in the day, so each row lands in at most one series;
                // for lastDay 15 the series take days 15, 14 and 13.
                if ((thisYear == lastYear)
                        && (thisMonth == lastMonth)
                        && (thisDay == lastDay)){
                    int glucose = cursorHistory.getInt(0);
                    int hour = cursorHistory.getInt(4);
                    int minute = cursorHistory.getInt(5);
                    // Same time packing as in H1_Tab1: 9:05 becomes x = 9.05.
                    double x = hour + minute/100.0;

                    series2.appendData(new DataPoint(x, glucose), true, 5000);
                }
                if ((thisYear == lastYear)
                        && (thisMonth == lastMonth)
                        && (thisDay == lastDay - 1)){
                    int glucose = cursorHistory.getInt(0);
                    int hour = cursorHistory.getInt(4);
                    int minute = cursorHistory.getInt(5);
                    double x = hour + minute/100.0;

                    series3.appendData(new DataPoint(x, glucose), true, 5000);
                }
                if ((thisYear == lastYear)
                        && (thisMonth == lastMonth)
                        && (thisDay == lastDay - 2)){
                    int glucose = cursorHistory.getInt(0);
                    int hour = cursorHistory.getInt(4);
                    int minute = cursorHistory.getInt(5);
                    double x = hour + minute/100.0;

                    series4.appendData(new DataPoint(x, glucose), true, 5000);
                }

            } while (cursorHistory.moveToNext());
        }
        graph2.addSeries(series2);
        graph2.addSeries(series3);
        graph2.addSeries(series4);
        // The x axis spans the whole day, 0 to 24 hours, as in H1_Tab1.
        graph2.getViewport().setXAxisBoundsManual(true);
        graph2.getViewport().setMinX(0);
        graph2.getViewport().setMaxX(24);



        GridLabelRenderer editGraph2 = graph2.getGridLabelRenderer();
        editGraph2.setHorizontalAxisTitle("Tiempo (Hs.Seg)");
        editGraph2.setVerticalAxisTitle("Glucemia (mg/dl)");

        series2.setDrawDataPoints(true);
        series2.setDataPointsRadius(15);
        // These copies are needed because the anonymous listeners below can only capture
        // effectively final locals, and lastDay, lastMonth and lastYear are reassigned inside the
        // first if.
        int day = lastDay;
        int month = lastMonth;
        int year = lastYear;

        series2.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                // The date is formatted as a two-digit day, a two-digit month and a four-digit
                // year, so day 5 of month 3 prints "05/03/" followed by the year.
                Toast.makeText(getContext(), "Nivel de glucosa " + dataPoint.getY() +" el " + String.format("%02d/%02d/%04d", day, month, year) + " a las " + dataPoint.getX(), Toast.LENGTH_SHORT).show();
            }
        });

        series3.setDrawDataPoints(true);
        series3.setDataPointsRadius(15);
        // series2 keeps the library's default color, while green and red set the two earlier days
        // apart.
        series3.setColor(Color.GREEN);

        series3.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Nivel de glucosa " + dataPoint.getY() + " el " + String.format("%02d/%02d/%04d", day - 1, month, year) + " a las " + dataPoint.getX(), Toast.LENGTH_SHORT).show();
            }
        });

        series4.setDrawDataPoints(true);
        series4.setDataPointsRadius(15);
        series4.setColor(Color.RED);

        series4.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Nivel de glucosa " + dataPoint.getY() + " el " + String.format("%02d/%02d/%04d", day - 2, month, year) + " a las " + dataPoint.getX(), Toast.LENGTH_SHORT).show();
            }
        });

        // The legend titles use the same date strings as the tap toasts, so a series' color in the
        // legend and its toast name the same day.
        series2.setTitle(String.format("%02d/%02d/%04d", day, month, year));
        series3.setTitle(String.format("%02d/%02d/%04d", day - 1, month, year));
        series4.setTitle(String.format("%02d/%02d/%04d", day - 2, month, year));
        graph2.getLegendRenderer().setVisible(true);
        graph2.getLegendRenderer().setBackgroundColor(getResources().getColor(R.color.colorBackgroundOwn));
        graph2.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);

        cursorHistory.close();
        UserDBHelper.closeDB();
        return rootView;

    }



}
