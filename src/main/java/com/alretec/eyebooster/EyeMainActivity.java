/*
 * Builds the eye-exercise home screen: ExerciseListFragment fills the exercise container, three
 * buttons call ScreenNavigator.startExercise with a fixed ExerciseType, and five open EyeExcercise
 * with the name of an info page. Every listener is set on each creation, while the fragment is
 * added only on a fresh start.
 */
package com.alretec.eyebooster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.exercise.ExerciseCatalog;
import app.exercise.ExerciseListFragment;
import app.exercise.ScreenNavigator;
import app.util.AppContext;

/**
 * The eye-exercise launcher: the exercise grid, and beside it the runs and info screens that no
 * card starts (illusion, astigmatism test, quick workout; medicine, vitamins, food, disclaimer,
 * sunning).
 */
public class EyeMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_main);
        // AppContext is initialised here too, so its context is ready for code this screen
        // reaches.
        AppContext.init(getApplicationContext());
        // After recreation the fragment manager restores the list fragment itself; adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.excerciseFL, new ExerciseListFragment())
                    .commit();
        }
        findViewById(R.id.eye_illusion).setOnClickListener(v -> ScreenNavigator.startExercise(ExerciseCatalog.ExerciseType.ILLUSION));
        findViewById(R.id.eye_astigmatism).setOnClickListener(v -> ScreenNavigator.startExercise(ExerciseCatalog.ExerciseType.ASTIGMATISM_TEST));
        findViewById(R.id.eye_quick).setOnClickListener(v -> ScreenNavigator.startExercise(ExerciseCatalog.ExerciseType.QUICK_WORKOUT));
        findViewById(R.id.eye_medicine).setOnClickListener(v -> openInfo("medicine"));
        findViewById(R.id.eye_vitamin).setOnClickListener(v -> openInfo("vitamin"));
        findViewById(R.id.eye_food).setOnClickListener(v -> openInfo("food"));
        findViewById(R.id.eye_disclaim).setOnClickListener(v -> openInfo("disclaim"));
        findViewById(R.id.eye_sun).setOnClickListener(v -> openInfo("sun"));
    }

    private void openInfo(String key) {
        // The page name travels in the "key" extra.
        startActivity(new Intent(this, EyeExcercise.class).putExtra("key", key));
    }
}
