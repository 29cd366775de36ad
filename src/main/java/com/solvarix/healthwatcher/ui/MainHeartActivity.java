/*
 * Hosts the home and heart-rate statistics fragments under a bottom bar and swaps them by tab id.
 * The tab comes from the intent's "frag" int extra, defaulting to home. It is applied in
 * onNewIntent and again on every onResume, so the requested tab is restored each time the activity
 * returns to the foreground. Camera and wake-lock permissions are requested at creation when not
 * yet granted.
 */
package com.solvarix.healthwatcher.ui;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;
import com.roughike.bottombar.BottomBar;

import app.chart.weekly.HeartRateStatisticsFragment;
import fragment.HomeFragment;

public class MainHeartActivity extends FragmentActivity {

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly, even though showFragment adds back-stack entries.
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_heart);

        // The screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BottomBar bottomBar = findViewById(R.id.bottomBar);

        bottomBar.setOnTabSelectListener(tabId -> switchTab(tabId));
        // Reselecting a tab also builds a fresh fragment.
        bottomBar.setOnTabReselectListener(tabId -> switchTab(tabId));

        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (permissionState!= PackageManager.PERMISSION_GRANTED) {
            // Request code 101 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        }

        permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);
        if (permissionState!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WAKE_LOCK}, 102);
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Kept as getIntent(), so the following onResume stays on the tab this intent asks for.
        setIntent(intent);
        // For example, saving a heart-rate result sends tab_report here.
        int tabId = intent.getIntExtra("frag",R.id.tab_home);
        Log.i("MainHeartActivityIntent","intent::"+tabId);
        switchTab(tabId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent i = getIntent();
        if(i!=null){
            int tabId = i.getIntExtra("frag",R.id.tab_home);
            switchTab(tabId);
        }

    }

    private void switchTab(int tabId) {
        // Ids other than these two tabs change nothing, and the current fragment stays.
        if (tabId == R.id.tab_home) {
            showFragment(HomeFragment.newInstance());
        }
        if (tabId == R.id.tab_report) {
            showFragment(HeartRateStatisticsFragment.newInstance());
        }
    }

    /**
     * Each call replaces the container with the given instance and adds a back-stack entry.
     * commitAllowingStateLoss lets this run even after state has been saved, but such a change may
     * be lost if the activity is recreated.
     */
    public void showFragment(Fragment fragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
