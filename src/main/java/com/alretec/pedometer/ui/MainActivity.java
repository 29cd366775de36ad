/*
 * Hosts every screen in one container. onCreate puts the first fragment there only on a fresh
 * start, because after a restore the fragment manager brings back its own, and it asks
 * ServiceStarter to start the step service each time. Other screens call showFragment to swap
 * content onto the back stack. The activity also holds the current Fit sync helper, which
 * disconnectFit replaces.
 */
package com.alretec.pedometer.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.ads.AdController;
import app.ads.AdHelper;
import app.pedometer.ServiceStarter;
import app.stats.ActivityUtils;
import app.stats.SettingsFragment;
import j3.FitSyncHelper;

/**
 * The main screen: one fragment container that every other screen of the app is shown in. It
 * opens on the step overview and starts the step service.
 */
public class MainActivity extends AppCompatActivity {

    private FitSyncHelper fitHelper = new FitSyncHelper();

    /**
     * Static, so any activity can start both ad loads; the native ads get the application context.
     */
    public static void initializeAds(Activity activity) {
        AdHelper.loadGoogleInterstitialAd(activity);
        AdHelper.loadNativeAds(activity.getApplicationContext(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Skipped after recreation, so the restored fragment is not replaced by a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, ActivityUtils.createFragment())
                    .commit();
        }
        // Runs on every creation, rotations included, and passes an empty Intent.
        ServiceStarter.startStepService(this, new Intent());
    }

    /**
     * Pushes the old content onto the back stack, so Back returns to it. commitAllowingStateLoss
     * lets this run after state was saved, but such a change is lost if the activity is later
     * restored.
     */
    public void showFragment(Fragment fragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Behaves exactly like showFragment, back-stack entry included.
     */
    public void replaceFragment(Fragment fragment) {
        showFragment(fragment);
    }

    /** The overview's menu items that it does not handle itself. */
    public boolean handleMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            showFragment(SettingsFragment.getInstance());
            return true;
        }
        return false;
    }

    /** The overview's reset button was tapped: an interstitial now and then, as other taps show. */
    public void onFabMenuClicked() {
        AdController.displayInterstitialEveryThird(this);
    }

    public FitSyncHelper getFitHelper() {
        return fitHelper;
    }

    /** Settings' Fit switch was turned off: a fresh helper that is not signed in. */
    public void disconnectFit() {
        // Callers that already hold the old helper from getFitHelper keep it; only later calls get
        // the new one.
        fitHelper = new FitSyncHelper();
    }
}
