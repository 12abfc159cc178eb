package com.telsarel.glucoar;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Edits or deletes an existing profile. The user is found by the name pair from the launching
 * intent, and that original pair stays the key even when the names are edited.
 */
public class U3_UserSettings extends AppCompatActivity {

    String TAG = "U3_UserSettings";

    String FIRST, LAST;

    Button saveProfile, noSaveProfile, deleteProfile;
    EditText first, last, age, weight, height, last_cal, next_cal;
    String txtFirst, txtLast, txtAge, txtWeight, txtHeight, txtLastCal, txtNextCal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u3__user_settings);

        // Both extras are required. Without them getExtras() or the lookup below fails and the
        // screen cannot load.
        FIRST = getIntent().getExtras().getString(default_values.KEY_FIRST_NAME);
        LAST = getIntent().getExtras().getString(default_values.KEY_LAST_NAME);



        saveProfile = (Button)findViewById(R.id.profileAccept);
        noSaveProfile = (Button)findViewById(R.id.profileCancel);
        deleteProfile = (Button)findViewById(R.id.profileDelete);
        first = (EditText) findViewById(R.id.profileFirstName);
        last = (EditText) findViewById(R.id.profileLastName);
        age = (EditText) findViewById(R.id.profileAge);
        weight = (EditText) findViewById(R.id.profileWeight);
        height = (EditText) findViewById(R.id.profileHeight);
        last_cal = (EditText) findViewById(R.id.profileLast);
        next_cal = (EditText) findViewById(R.id.profileNext);


        //Acá se naturalizan los valores con los datos de la base
        Cursor mCursor = UserDBHelper.getUserInformation(getApplicationContext(), FIRST, LAST);
        // The result of moveToFirst is not checked, so a name pair with no row makes the getString
        // calls fail.
        mCursor.moveToFirst();
        first.setText(mCursor.getString(1));
        last.setText(mCursor.getString(2));
        age.setText(mCursor.getString(5));
        weight.setText(mCursor.getString(3));
        height.setText(mCursor.getString(4));
        last_cal.setText(mCursor.getString(6));
        next_cal.setText(mCursor.getString(7));
        mCursor.close();
        UserDBHelper.closeDB();

        //LISTENER QUE INICIA EL SELECTOR DE FECHA DE ÚLTIMA CALIBRACIÓN
        last_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialogBoth();
            }
        });

        //LISTENER QUE INICIA EL SELECTOR DE FECHA DE PRÓXIMA CALIBRACIÓN
        next_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialogNext();
            }
        });

        //LISTENER SAVEPROFILE
        saveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Acá guarda los datos en la base
                txtFirst = first.getText().toString();
                txtLast = last.getText().toString();
                txtAge = age.getText().toString();
                txtWeight = weight.getText().toString();
                txtHeight = height.getText().toString();
                txtLastCal = last_cal.getText().toString();
                txtNextCal = next_cal.getText().toString();

                //VERIFICO QUE LOS DATOS ESTEN COMPLETOS
                if(checkAllComplete()) {
                    // The old FIRST and LAST select the row and the new texts replace it. The next
                    // screen gets the new names so it can find the renamed row.
                    UserDBHelper.updateUser(getApplicationContext(), FIRST, LAST, txtFirst, txtLast, Integer.parseInt(txtWeight), Integer.parseInt(txtHeight), Integer.parseInt(txtAge), txtLastCal, txtNextCal);

                    Intent intent = new Intent(U3_UserSettings.this, U1_UserProfile.class);
                    intent.putExtra(default_values.KEY_FIRST_NAME, txtFirst);
                    intent.putExtra(default_values.KEY_LAST_NAME, txtLast);
                    startActivity(intent);
                }
            }
        });

        //LISTENER nO SAVEPROFILE
        noSaveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(U3_UserSettings.this, U1_UserProfile.class);
                // Cancel goes back with the original names, because the edits were never saved.
                intent.putExtra(default_values.KEY_FIRST_NAME, FIRST);
                intent.putExtra(default_values.KEY_LAST_NAME, LAST);
                startActivity(intent);
            }
        });

        //LISTENER DELETEPROFILE
        deleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is removed before navigating, and the user then goes to user selection
                // because the name pair no longer matches anything.
                UserDBHelper.deleteUser(getApplicationContext(), FIRST, LAST);

                Intent intent = new Intent(U3_UserSettings.this, U0_UserSelect.class);
                startActivity(intent);
            }
        });
    }

    //SELECTOR DE FECHA DE ÚLTIMA CALIBRACIÓN Y CALIBRACIÓN COMPLETA
    private void showDatePickerDialogBoth(){
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker months are zero-based, so add 1 for the 1..12 month.
                month+=1;
                // Same "d / m / yyyy" format as on the new-profile screen. U4_MyProfile depends on
                // the " / " separator.
                String sdata = dayOfMonth+" / "+month+" / "+year;

                last_cal.setText(sdata);

                //La próxima calibración es seis meses después
                month+=6;
                // Six-month rollover. Example: month 11 plus 6 gives 17, so month 5 of the next
                // year.
                if(month>12){
                    month-=12;
                    year+=1;
                }
                // A day past the end of that month becomes its last day: 31 / 8 / 2020 gives
                // 28 / 2 / 2021.
                dayOfMonth = Math.min(dayOfMonth, new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));

                String cali = dayOfMonth+" / "+month+" / "+year;
                next_cal.setText(cali);
            }
        };
        //Llamada al mostrador del fragment
        U6_DatePickerFragment newFragment = U6_DatePickerFragment.newInstance(listener);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    //SELECTOR DE FECHA DE PRÓXIMA CALIBRACIÓN
    private void showDatePickerDialogNext(){
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                month+=1;
                String sdata = dayOfMonth+" / "+month+" / "+year;
                next_cal.setText(sdata);
            }
        };

        //Llamada al mostrador del fragment
        U6_DatePickerFragment newFragment = U6_DatePickerFragment.newInstance(listener);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }


    //VERIFICA QUE ESTEN TODOS LOS DATOS COMPLETOS
    private boolean checkAllComplete(){
        //Verifica que se halla ingresado el nombre
        if(txtFirst.matches("")){
            first.setError(getString(R.string.missing_value));
            return false;
        }
        //Verifica que se halla ingresado el apellido
        if(txtLast.matches("")){
            last.setError(getString(R.string.missing_value));
            return false;
        }
        //Verifica que se halla ingresado la edad
        if(txtAge.matches("")){
            age.setError(getString(R.string.missing_value));
            return false;
        }
        //Verifica que se halla ingresado el peso
        if(txtWeight.matches("")){
            weight.setError(getString(R.string.missing_value));
            return false;
        }
        //Verifica que se halla ingresado la altura
        if(txtHeight.matches("")){
            height.setError(getString(R.string.missing_value));
            return false;
        }
        //Verifica que se halla ingresado la fecha de última calibración
        if(txtLastCal.matches("")){
            last_cal.setError(getString(R.string.missing_value));
            return false;
        }
        //Verifica que se halla ingresado la fecha de próxima medición
        if(txtNextCal.matches("")){
            next_cal.setError(getString(R.string.missing_value));
            return false;
        }

        return true;
    }
}
