/*
 * Plots the glucose readings of the most recent day in the history of the person whose names
 * H0_History keeps in its static FIRST and LAST fields, which that activity sets in onCreate
 * before its pager creates this fragment. The cursor is read twice: once at its last row to find
 * that day, then from first to last to gather the matching readings into one line series. The
 * cursor and the database helper are closed before the view is returned.
 */
package com.telsarel.glucoar;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

public class H1_Tab1 extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_tab1, container, false);
        // Columns are read by index: 0 glucose, 1 year, 2 month, 3 day, 4 hour, 5 minute; the
        // other history tabs read them in the same order.
        Cursor cursorHistory = UserDBHelper.getHistoryData(container.getContext(), H0_History.FIRST, H0_History.LAST);
        int lastDay = 0;
        int lastMonth = 0;
        int lastYear = 0;

        // The date of the cursor's last row picks the day to plot; on an empty cursor the date
        // stays 0/0/0, the loop below never runs and the graph shows no points.
        if (cursorHistory.moveToLast()){
            lastYear = cursorHistory.getInt(1);
            lastMonth = cursorHistory.getInt(2);
            lastDay = cursorHistory.getInt(3);
        }

        GraphView graph = (GraphView) rootView.findViewById(R.id.graph);
        LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>();


        if (cursorHistory.moveToFirst()){
            do {
                int thisYear = cursorHistory.getInt(1);
                int thisMonth = cursorHistory.getInt(2);
                int thisDay = cursorHistory.getInt(3);
                if ((thisYear == lastYear)
                        && (thisMonth == lastMonth)
                        && (thisDay == lastDay)){
                    int glucose = cursorHistory.getInt(0);
                    int hour = cursorHistory.getInt(4);
                    int minute = cursorHistory.getInt(5);
                    // Time is packed as hour plus minute over 100, so 14:30 becomes x = 14.30, not
                    // 14.5; the tap toast shows this packed value as the time.
                    double x = hour + minute/100.0;
                    // appendData keeps at most 5000 points and scrolls the view to the newest one.
                    series.appendData(new DataPoint(x, glucose), true, 5000);
                }
            } while (cursorHistory.moveToNext());
        }
        graph.addSeries(series);
        // The x axis spans the whole day, 0 to 24 hours.
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(0);
        graph.getViewport().setMaxX(24);

        GridLabelRenderer editGraph = graph.getGridLabelRenderer();
        editGraph.setHorizontalAxisTitle("Tiempo (Hs.Seg)");
        editGraph.setVerticalAxisTitle("Glucemia (mg/dl)");


        series.setDrawDataPoints(true);
        series.setDataPointsRadius(15);
        series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getContext(), "Nivel de glucosa " + dataPoint.getY() + " a las " + dataPoint.getX(), Toast.LENGTH_SHORT).show();
            }
        });

        cursorHistory.close();
        UserDBHelper.closeDB();
        return rootView;
    }
}
