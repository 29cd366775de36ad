package com.alretec.pedometer.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.ads.AdHelper;

/**
 * The main screen: one fragment container that every other screen of the app is shown in.
 */
public class MainActivity extends AppCompatActivity {

    public static void initializeAds(Activity activity) {
        AdHelper.loadGoogleInterstitialAd(activity);
        AdHelper.loadNativeAds(activity.getApplicationContext(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void showFragment(Fragment fragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment) {
        showFragment(fragment);
    }
}
