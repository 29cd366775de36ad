/*
 * Walks the onboarding pager page by page and checks that each choice is written at once to the
 * "pedometer" preferences. The last page clears the first-launch flag in PrefsManager and starts
 * GenerateProfileActivity. That activity in turn opens MainActivity once its progress reaches
 * 100%. A returning user's launch skips onboarding and goes to the splash screen. Pages are
 * reached by clicking next, then idling the main looper so the pager settles before its views are
 * looked up.
 */
package com.alretec.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alretec.pedometer.ui.MainActivity;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.pedometer.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by ms; 100 ms after each next click lets the pager finish
     * its page change before views are searched.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger drag along a view: down, a move of (dx, dy), up. */
    private static void drag(View view, float dx, float dy) {
        // All three events share one down time t; the move comes 50 ms later and the up 100 ms
        // later.
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre, so the view must already be laid out or the start
        // is (0, 0).
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Turns a wheel picker on by one item, as a finger does. */
    private static void nextValue(NumberPicker picker) {
        // A negative scroll of one third of the picker's height advances it by one item.
        picker.scrollBy(0, -picker.getHeight() / 3);
    }

    @Test
    public void onboardingPagesSaveTheProfileAndEndOnTheMainScreen() {
        // Uses the package's launcher intent, as a tap on the app icon would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, launch).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        View next = tutorial.findViewById(R.id.next);
        SharedPreferences prefs = app.getSharedPreferences("pedometer", Context.MODE_PRIVATE);

        // The pager starts at page 0, so two clicks reach the goal page at index 2.
        next.performClick();                       // sensor permission page
        next.performClick();                       // goal
        idle(100);
        NumberPicker goal = tutorial.findViewById(R.id.number_picker);
        // The picker shows 10 and one step stores 11000, so the saved goal is the shown value
        // times 1000.
        assertEquals(10, goal.getValue());
        nextValue(goal);
        assertEquals(11000, prefs.getInt("goal", 0));

        next.performClick();                       // distance unit
        idle(100);
        // Picking miles is stored as "mile" straight away, without pressing next.
        tutorial.findViewById(R.id.layout_miles).performClick();
        assertEquals("mile", prefs.getString("distanceunit", null));

        next.performClick();                       // age
        idle(100);
        nextValue(tutorial.findViewById(R.id.number_picker_age));
        // One step on the age picker stores 31.
        assertEquals(31, prefs.getInt("age", 0));

        next.performClick();                       // height, in cm
        idle(100);
        // Selecting cm before the drag makes the ruler and the stored height_type use centimetres.
        tutorial.findViewById(R.id.cm).performClick();
        View height = tutorial.findViewById(R.id.ruler_picker);
        // 2 ticks of 10 dp, converted to pixels with the screen density; this vertical drag must
        // leave 165 both in the preferences and in the value label.
        drag(height, 0, -2 * 10 * app.getResources().getDisplayMetrics().density);  // two ticks up
        assertEquals(165, prefs.getInt("height", 0));
        assertEquals("cm", prefs.getString("height_type", null));
        assertEquals("165 cm", ((TextView) tutorial.findViewById(R.id.value)).getText().toString());

        next.performClick();                       // weight, in kg
        idle(100);
        // Counting clicks from page 0, the weight page is index 6: sensor 1, goal 2, unit 3, age
        // 4, height 5, weight 6.
        assertEquals(6, pager.getCurrentItem());
        tutorial.findViewById(R.id.kg).performClick();
        // A leftward horizontal drag of 5 ticks of 10 dp on the weight ruler must store 65 in kg.
        drag(tutorial.findViewById(R.id.ruler_picker_weight), -5 * 10 * app.getResources().getDisplayMetrics().density, 0);
        assertEquals(65, prefs.getInt("weight", 0));
        assertEquals("kg", prefs.getString("weight_type", null));

        next.performClick();                       // done: the profile is made, then the main screen
        assertFalse(new PrefsManager(app).isFirstTimeLaunch());
        Intent profile = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(GenerateProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void profileProgressReachesAHundredAndOpensTheMainScreen() {
        GenerateProfileActivity profile = Robolectric.buildActivity(GenerateProfileActivity.class).setup().get();
        // After 1 s of looper time nothing is started yet; 3 s more must bring the label to 100%
        // and open MainActivity.
        idle(1000);
        assertTrue(shadowOf(profile).getNextStartedActivity() == null);
        idle(3000);
        assertEquals("100%", ((TextView) profile.findViewById(R.id.percent_text)).getText().toString());
        Intent main = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void returningUserSkipsTheOnboardingWithoutRewritingTheInstallTime() {
        PrefsManager prefsManager = new PrefsManager(app);
        // The entry count of the welcome preferences file is taken after the flag is written, so
        // any write made by the tutorial launch would change it.
        prefsManager.setFirstTimeLaunch(false);
        SharedPreferences welcome = app.getSharedPreferences("androidhive-welcome", Context.MODE_PRIVATE);
        int before = welcome.getAll().size();
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // A returning user's tutorial finishes at once and starts SplashActivity.
        assertTrue(tutorial.isFinishing());
        assertEquals(before, welcome.getAll().size());
        assertEquals("com.alretec.pedometer.ui.SplashActivity",
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
