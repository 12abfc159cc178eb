/*
 * Builds a date picker dialog that opens on today's date and passes the picked date to the
 * listener set through newInstance before the fragment is shown.
 */
package com.telsarel.glucoar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class U6_DatePickerFragment extends DialogFragment{
    private DatePickerDialog.OnDateSetListener listener;

    public static U6_DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener){
        U6_DatePickerFragment dialog = new U6_DatePickerFragment();
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so the listener receives a month from 0 to 11, and the
        // date handlers that call this fragment add one before displaying it.
        return new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, listener, mYear, mMonth, mDay);

    }
}
