package com.telsarel.glucoar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Hub of one user, found by the name pair of the launching intent: opens My profile, History and
 * Settings with that pair, and exports the user's data as CSV.
 */
public class U1_UserProfile extends AppCompatActivity {
    String TAG = "U1_UserProfile";

    /**
     * Set once from the launching intent and never changed here. A renamed user comes back through
     * a new instance started with the new pair.
     */
    String FIRST, LAST;

    Button myProfile, history, settings, export;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u1__user_profile);

        // The launching intent must carry both name extras.
        FIRST = getIntent().getExtras().getString(default_values.KEY_FIRST_NAME);
        LAST = getIntent().getExtras().getString(default_values.KEY_LAST_NAME);

        TextView txtName = (TextView) findViewById(R.id.txtNameUser);
        // Shown as "last, first", e.g. "Pérez, Ana".
        txtName.setText(String.format("%s, %s", LAST, FIRST));

        myProfile = (Button) findViewById(R.id.btnMyProfile);
        history = (Button) findViewById(R.id.btnHistory);
        settings = (Button) findViewById(R.id.btnSettings);
        export = (Button) findViewById(R.id.btnExport);

        // My profile, History and Settings all receive the same name pair through openWithUser.
        myProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWithUser(U4_MyProfile.class);
            }
        });

        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWithUser(H0_History.class);
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWithUser(U3_UserSettings.class);
            }
        });

        //LISTENER EXPORT: GUARDA LOS DOS CSV Y AVISA DONDE QUEDARON
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both CSV files are written to one folder, so the parent of the first names where
                // the data went.
                File[] files = UserDBHelper.exportDB(getApplicationContext(), FIRST, LAST);
                Toast.makeText(getApplicationContext(), "Datos exportados en " + files[0].getParent(), Toast.LENGTH_LONG).show();
            }
        });
    }

    //Abre la pantalla indicada con el nombre y apellido del usuario
    private void openWithUser(Class<?> screen) {
        Intent intent = new Intent(U1_UserProfile.this, screen);
        intent.putExtra(default_values.KEY_FIRST_NAME, FIRST);
        intent.putExtra(default_values.KEY_LAST_NAME, LAST);
        startActivity(intent);
    }
}
