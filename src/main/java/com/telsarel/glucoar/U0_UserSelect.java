package com.telsarel.glucoar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

/**
 * Lists the users of the database. A tap on one opens its profile, and the button opens the
 * screen that creates a new user.
 */
public class U0_UserSelect extends AppCompatActivity {
    /**
     * Each row binds first_name, last_name and age from getUserList; the adapter starts with no
     * cursor, so the list is empty until onResume loads one.
     */
    String TAG = "U0_UserSelect";

    ListView listUsers;
    Button newUser;
    SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u0__user_select);

        listUsers = (ListView) findViewById(R.id.listUsers);
        newUser = (Button) findViewById(R.id.btnNewUser);

        //Columnas de getUserList que se muestran en cada fila
        adapter = new SimpleCursorAdapter(this, R.layout.item_user, null,
                new String[]{"first_name", "last_name", "age"},
                new int[]{R.id.txtFirstUser, R.id.txtLastUser, R.id.txtAgeUser}, 0);
        listUsers.setAdapter(adapter);

        //LISTENER DE LA LISTA: ABRE EL PERFIL DEL USUARIO ELEGIDO
        listUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the adapter's cursor moved to the tapped row. Indexes 1 and 2
                // rely on getUserList returning first and last name in those columns.
                Cursor mCursor = (Cursor) adapter.getItem(position);
                Intent intent = new Intent(U0_UserSelect.this, U1_UserProfile.class);
                // The name pair is the only user key passed on; every screen opened from the
                // profile looks the user up by it.
                intent.putExtra(default_values.KEY_FIRST_NAME, mCursor.getString(1));
                intent.putExtra(default_values.KEY_LAST_NAME, mCursor.getString(2));
                startActivity(intent);
            }
        });

        //LISTENER NEWUSER
        newUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(U0_UserSelect.this, U2_NewUserProfile.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so users created or edited meanwhile show up.
        adapter.changeCursor(UserDBHelper.getUserList(this));
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the cursor it replaces, so passing null releases the last query when
        // the screen goes away.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
