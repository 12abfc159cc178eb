/*
 * Lists every reading in the person's history as one text row each, walking the cursor from its
 * last row back to its first so that the last row appears at the top of the list.
 */
package com.telsarel.glucoar;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class H3_Tab3 extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_tab3, container, false);
        ListView listHistory = (ListView) rootView.findViewById(R.id.tableHistory);
        ArrayList<String> history = new ArrayList<String>();
        Cursor cursorHistory = UserDBHelper.getHistoryData(container.getContext(), H0_History.getFIRST(), H0_History.getLAST());

        // If the cursor is empty moveToLast fails and the list stays empty, so the adapter gets no
        // rows.
        if (cursorHistory.moveToLast()){
            do {
                int glucose = cursorHistory.getInt(0);
                int year = cursorHistory.getInt(1);
                int month = cursorHistory.getInt(2);
                int day = cursorHistory.getInt(3);
                int hour = cursorHistory.getInt(4);
                int minute = cursorHistory.getInt(5);
                // Glucose is zero-padded to three digits and the time fields to two, so a reading
                // of 95 at 8:05 becomes "095 mg/dl - 08:05 - " followed by the date.
                history.add(String.format("%03d mg/dl - %02d:%02d - %02d/%02d/%04d", glucose, hour, minute, day, month, year));
            } while (cursorHistory.moveToPrevious());
        }

        // All rows are copied into the list before the cursor and the database are closed.
        cursorHistory.close();
        UserDBHelper.closeDB();

        // simple_list_item_1 is a platform layout with a single TextView, which ArrayAdapter fills
        // with each string in the list.
        ListAdapter historyAdapter = new ArrayAdapter<String>(container.getContext(), android.R.layout.simple_list_item_1,  history);
        listHistory.setAdapter(historyAdapter);

        return rootView;

    }


}
