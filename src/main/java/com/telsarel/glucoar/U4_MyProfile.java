package com.telsarel.glucoar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Read-only summary of one user: personal data, days left until the next calibration, and the last
 * recorded measurement.
 */
public class U4_MyProfile extends AppCompatActivity {
    final String TAG = "U4_MyProfile";

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u4__my_profile);
        setTitle("Mi Perfil");

        //Obtengo datos del activity
        String FIRST = getIntent().getExtras().getString(default_values.KEY_FIRST_NAME);
        String LAST = getIntent().getExtras().getString(default_values.KEY_LAST_NAME);

        //Obtengo las vistas
        TextView txtName = (TextView)findViewById(R.id.txtNamePofile);
        TextView txtAge = (TextView)findViewById(R.id.txtAgeProfile);
        TextView txtHeight = (TextView)findViewById(R.id.txtHeightProfile);
        TextView txtWeight = (TextView)findViewById(R.id.txtWeightProfile);
        TextView txtMissingCal = (TextView)findViewById(R.id.txtMissingCalProfile);
        TextView txtLastMeasure = (TextView)findViewById(R.id.txtLastMeasureProfile);
        TextView txtCantMeasure = (TextView)findViewById(R.id.txtCantMeasureProfile);


        //Seteo esos datos con los datos de la base de datos de este usuario
        Cursor mCursor = UserDBHelper.getUserInformation(this, FIRST, LAST);
        mCursor.moveToFirst();
        //Obtengo nombre
        txtName.setText(String.format("%s, %s", LAST, FIRST));

        //Obtengo edad
        txtAge.setText(String.format("%d años", mCursor.getInt(5)));

        //Obtengo altura
        txtHeight.setText(String.format("%d cm", mCursor.getInt(4)));

        //Obtengo peso
        txtWeight.setText(String.format("%d Kgr", mCursor.getInt(3)));

        //Calculo la cantidad de días que me faltan para la próxima medición
        txtMissingCal.setText(getStringForDifference(mCursor.getString(7)));
        mCursor.close();
        UserDBHelper.closeDB();


        String[] vals = getLastMeasureDate(this, FIRST, LAST);
        txtLastMeasure.setText(vals[0]);
        txtCantMeasure.setText(vals[1]);

    }

    //En esta función obtengo la cantidad de días que me faltan para la próxima medición
    @SuppressLint("DefaultLocale")
    private String getStringForDifference(String sDate){
        String msj = "";
        // Expects the "d / m / yyyy" text written by the date pickers. Any other format throws
        // here, because only ParseException is caught below.
        String[] fragment = sDate.split(" / ");

        int day = Integer.valueOf(fragment[0]);
        int month = Integer.valueOf(fragment[1]);
        int year = Integer.valueOf(fragment[2]);
        // Reformats to zero-padded ISO form for the parser. Example: "5 / 3 / 2021" becomes
        // "2021-03-05".
        String fixedDate = String.format("%04d-%02d-%02d",year,month,day);

        SimpleDateFormat inicio = new SimpleDateFormat("yyyy-MM-dd");
        Date Ndate;
        try {
            Ndate = inicio.parse(fixedDate);

            Date hoy = new Date();
            // Integer division truncates partial days. A date later today at midnight counts as 0
            // days, and 36 hours ahead counts as 1.
            long timeDiff = Ndate.getTime() - hoy.getTime() ;
            long seconds = timeDiff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long diff = hours / 24;
            // If today is on or after the parsed midnight, including the calibration day itself,
            // the message asks for a calibration.
            if(hoy.before(Ndate)) {
                msj =  String.format("Faltan %d días para la proxima calibración", diff);
            }else{
                msj = "Es necesario realizar una calibración";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return msj;
    }


    private String[] getLastMeasureDate(Context context, String FIRST, String LAST){
        String msj1, msj2;
        Cursor mCursor = UserDBHelper.getHistoryData(context, FIRST, LAST);
        // moveToLast takes the last row of the history cursor, so the order getHistoryData returns
        // decides which measurement counts as the latest. An empty history gives the
        // no-measurement texts.
        if(mCursor.moveToLast()) {
            int year = mCursor.getInt(1);
            int month = mCursor.getInt(2);
            int day = mCursor.getInt(3);
            int hour = mCursor.getInt(4);
            int min = mCursor.getInt(5);
            //Obtengo la última fecha de medición
            //Y con esto obtengo cuales fueron las mediciones de ese día
            msj1 = String.format("La última medición se registró el %02d/%02d/%04d a las %02d:%02d", day, month, year, hour, min);
            int cantMeasures = UserDBHelper.getHistoryDay(context, FIRST, LAST, day, month, year);
            msj2 = "Se registraron " + cantMeasures + " el día de la última medición";
        }else{
            msj1 = "No se registraron mediciones.";
            msj2 = "";
        }
        // The cursor and the database are closed after both history queries have finished.
        mCursor.close();
        UserDBHelper.closeDB();
        return  new String[]{msj1, msj2};
    }
}
