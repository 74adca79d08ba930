/*
 * Shows a splash screen whose progress bar fills over about two seconds, then opens MainActivity
 * and closes itself.
 */
package com.obbenex.weatherreport;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;
    Thread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.splash_progress_bar);


        // The wait runs on its own thread so the splash layout can draw while the count advances.
        thread = new Thread() {
            @Override
            public void run() {

                super.run();

                // 200 steps of 10 ms each take roughly 2 s, and the bar's maximum is set to the
                // same 200 so the last step fills it.
                for (int progress = 1; progress<=200; progress++) {

                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        // Leaving the splash interrupts the wait, and MainActivity is then not
                        // opened.
                        e.printStackTrace();
                        return;
                    }

                    progressBar.setMax(200);
                    progressBar.setProgress(progress);
                }

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Back from MainActivity then leaves the app instead of returning here.
                finish();
            }

        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread.interrupt();
    }
}
