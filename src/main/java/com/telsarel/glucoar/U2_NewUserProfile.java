package com.telsarel.glucoar;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Screen for creating a user profile. All seven fields must be non-empty before the profile is
 * saved, and the name pair is then handed to U1_UserProfile.
 */
public class U2_NewUserProfile extends AppCompatActivity {
    String TAG = "U2_NewUserProfile";

    Button saveProfile;
    EditText first, last, age, weight, height, last_cal, next_cal;
    String txtFirst, txtLast, txtAge, txtWeight, txtHeight, txtLastCal, txtNextCal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u2__new_user_profile);

        saveProfile = (Button) findViewById(R.id.newProfileAcept);
        first = (EditText) findViewById(R.id.newProfileFirstName);
        last = (EditText) findViewById(R.id.newProfileLastName);
        age = (EditText) findViewById(R.id.newProfileAge);
        weight = (EditText) findViewById(R.id.newProfileWeight);
        height = (EditText) findViewById(R.id.newProfileHeight);
        last_cal = (EditText) findViewById(R.id.newProfileLast);
        next_cal = (EditText) findViewById(R.id.newProfileNext);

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

                txtFirst = first.getText().toString();
                txtLast = last.getText().toString();
                txtAge = age.getText().toString();
                txtWeight = weight.getText().toString();
                txtHeight = height.getText().toString();
                txtLastCal = last_cal.getText().toString();
                txtNextCal = next_cal.getText().toString();

                //VERIFICO QUE LOS DATOS ESTEN COMPLETOS
                if(checkAllComplete()){
                    // Only emptiness is checked here; the layout lets in at most three digits for
                    // weight, height and age, so they always parse as int.
                    UserDBHelper.insertNewUser(getApplicationContext(), txtFirst, txtLast, Integer.parseInt(txtWeight), Integer.parseInt(txtHeight), Integer.parseInt(txtAge), txtLastCal, txtNextCal);
                    //Una vez terminada la función de guardar, me paso al perfil
                    Intent intent = new Intent(U2_NewUserProfile.this, U1_UserProfile.class);
                    // U1_UserProfile receives the name pair through these two keys, not a row id,
                    // so the same first and last name identify the user from here on.
                    intent.putExtra(default_values.KEY_FIRST_NAME, txtFirst);
                    intent.putExtra(default_values.KEY_LAST_NAME, txtLast);
                    startActivity(intent);
                }
            }
        });

    }

    //SELECTOR DE FECHA DE ÚLTIMA CALIBRACIÓN Y CALIBRACIÓN COMPLETA
    private void showDatePickerDialogBoth(){
        // Fills both date fields from one pick: the chosen date goes into last calibration, and
        // the same day six months later goes into next calibration.
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker months are zero-based, so add 1 to get the 1..12 month stored in the
                // text.
                month+=1;
                // Stored as "d / m / yyyy" with spaces around the slashes; U4_MyProfile splits on
                // exactly " / ", so the format must stay the same.
                String sdata = dayOfMonth+" / "+month+" / "+year;

                last_cal.setText(sdata);

                //La próxima calibración es seis meses después
                month+=6;
                // Wraps into the next year. Example: picking 10 / 9 / 2020 gives month 9+6=15,
                // which becomes month 3 of 2021.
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
        // Sets only the next-calibration date and leaves last calibration unchanged.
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
