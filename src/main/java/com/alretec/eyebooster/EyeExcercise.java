/*
 * Hosts several full-screen exercise and info screens in one activity and picks which one to show
 * when it is created. onCreate builds a one-thread executor, keeps the screen on, sets the layout,
 * then either restores an exercise from saved state or chooses a screen from the intent's "key"
 * extra. onSaveInstanceState copies the "type" extra into the saved bundle, so that a recreated
 * activity takes the restore path. Back press hands the activity to the ad controller, tears down
 * the executor and its tracked threads, then finishes.
 */
package com.alretec.eyebooster;

import app.ads.AdController;
import app.exercise.ScreenNavigator;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EyeExcercise extends FragmentActivity {

    public static Random random;
    private static Context appContext;
    private static int instanceCount;
    static {
        random = new Random();
        instanceCount = 0;
    }
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int[] imageResIds = new int[]{R.mipmap.apple, R.mipmap.banana, R.mipmap.blue, R.mipmap.green, R.mipmap.grey, R.mipmap.orange, R.mipmap.pink, R.mipmap.violet};
    private final int[] delayMillis = new int[]{800, 600, 500, 450, 350, 350, 300, 250};
    Handler uiHandler = new Handler(Looper.getMainLooper());
    private Bundle savedExtras;
    private int[] imageViewIds = {R.id.image1, R.id.image2, R.id.image3, R.id.image4,};

    private ThreadPoolExecutor executor = null;

    private List threads = null;

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public List getThreads() {
        return threads;
    }

    public  void initExecutor(){
        // One core and one maximum thread, so tasks run one at a time. The queue holds 30 waiting
        // tasks, and a further submission is refused with RejectedExecutionException under the
        // default policy. The 15-minute keep-alive only affects threads above the core size, which
        // is none here.
        executor = new ThreadPoolExecutor(1, 1, 15, TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>(30));
        threads = new ArrayList<Thread>();
    }


    /**
     * shutdownNow interrupts the running task and drops queued ones. Threads recorded in the list
     * are then interrupted one by one. On a second call the executor is already null, so the
     * exception lands in the outer catch, which nulls both fields again.
     */
    public void shutdownExecutor() {
        try {
            executor.shutdownNow();
            executor.purge();
            List<Thread> i = (List<Thread>) threads;
            for (Thread r : i) {
                try {
                    r.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.executor = null;
            this.threads = null;
        } catch (Exception e) {
            e.printStackTrace();
            this.executor = null;
            this.threads = null;
        }

    }

    @Override
    public void onBackPressed() {
        // The ad call comes before the executor is shut down and the activity finished.
        AdController.displayInterstitialEveryOther(this);
        shutdownExecutor();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation after a configuration change, so each
        // instance gets its own executor and thread list.
        initExecutor();
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appContext = this;
        super.setContentView(R.layout.excercise);
        // A non-null "type" in saved state exists only when onSaveInstanceState stored one, so
        // this branch handles recreation.
        if (savedInstanceState != null && savedInstanceState.get("type") != null) {

            ScreenNavigator.showExercise(savedInstanceState, getFragmentManager(), this);
        } else {
            savedExtras = this.getIntent().getExtras();
            // With an empty Bundle every key lookup below returns null and control falls through
            // to the preview screen.
            if (savedExtras == null) savedExtras = new Bundle();

           // The key is matched with equals on the stored object, so only exact strings select
           // these screens; an absent or unknown key shows the preview.
           if ((savedExtras.get("key") != null) && (savedExtras.get("key").equals("medicine"))) {
                ScreenNavigator.showMedicine(this, savedExtras);
            } else if ((savedExtras.get("key") != null) && (savedExtras.get("key").equals("vitamin"))) {
                ScreenNavigator.showVitamin(this, savedExtras);
            } else if ((savedExtras.get("key") != null) && (savedExtras.get("key").equals("food"))) {
                ScreenNavigator.showFood(this, savedExtras);
            } else if ((savedExtras.get("key") != null) && (savedExtras.get("key").equals("disclaim"))) {
                ScreenNavigator.showDisclaimer(this, savedExtras);
            } else if ((savedExtras.get("key") != null) && (savedExtras.get("key").equals("sun"))) {
                ScreenNavigator.showSun(this, savedExtras);
            } else {
                ScreenNavigator.showPreview(this, savedExtras);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // savedExtras is assigned only in the extras branch of onCreate; when it is null nothing
        // is written.
        if (outState == null || savedExtras == null) {
            return;
        }
        // If the extras hold no "type", a null is stored, and onCreate's restore check treats that
        // the same as absent.
        outState.putSerializable("type", (Serializable) savedExtras.get("type"));
    }
}
