/*
 * Shows the welcome layout and, one second after creation, starts the user selection screen;
 * onDestroy cancels that start if it is still pending.
 */
package com.telsarel.glucoar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class W0_Welcome extends AppCompatActivity {

    // Holds the pending start of user selection, dropped if the screen is closed before it runs.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w0__welcome);

        // The delay is 1000 ms, counted from onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(W0_Welcome.this, U0_UserSelect.class);
                startActivity(intent);
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
