/*
 * Hosts an interstitial in a FragmentActivity and forwards each lifecycle, intent, saved-state and
 * configuration callback to one delegate. Going up (create, start, resume) the framework runs
 * first and the delegate after; going down (pause, stop, destroy) the delegate runs first, while
 * the activity is still in its earlier state.
 */
package com.intowow.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.elderix.sdk.NativeAdActivityDelegate;

/**
 * The screen an interstitial ad is shown in (InterstitialAdWrapper.show); its lifecycle goes to
 * the engine's NativeAdActivityDelegate.
 */
public class InterstitialAdActivity extends FragmentActivity {

    /**
     * Created during field initialisation, before the activity is attached, so it exists for every
     * callback including onCreate.
     */
    private final NativeAdActivityDelegate delegate = new NativeAdActivityDelegate(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        delegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }
}
