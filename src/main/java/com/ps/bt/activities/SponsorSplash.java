package com.ps.bt.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the sponsor's splash for a moment, then hands on to the main screen. */
public class SponsorSplash extends AppCompatActivity {

    static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).postDelayed(new SponsorSplashRunnable(this), SPLASH_TIME);
    }
}
