package com.obbenex.weatherreport;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Splash screen that fills a progress bar over about two seconds and then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = (ProgressBar)findViewById(R.id.splash_progress_bar);


        // The work runs off the main thread so the sleeps do not block the UI.
        Thread thread = new Thread() {
            @Override
            public void run() {

                super.run();

                // 200 steps of 10 ms each take roughly 2 seconds before MainActivity starts.
                for (int progress = 1; progress<=200; progress++) {

                    try {
                        // An interrupt only skips the rest of that step's wait; the loop still
                        // runs all 200 steps.
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    progressBar.setMax(200);
                    progressBar.setProgress(progress);
                }

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            }

        };
        thread.start();
    }
}
