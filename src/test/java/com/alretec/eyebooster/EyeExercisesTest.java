/*
 * Drives the eye-exercise screens under Robolectric, from the eleven-card grid through an exercise
 * run to its result screen. EyeExcercise is always started with a "type" or "key" extra, and its
 * screens are located as fragments by tag: "preview", "exFrag", "postview" or an info key. Timed
 * exercise runs are pushed forward by runUntil, which interrupts any thread whose stack is inside
 * app.exercise2.ExerciseFragment and then idles the main looper. The last test calls
 * PathAnimator's private nextPoint by reflection, between steps of the main looper's clock.
 */
package com.alretec.eyebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import app.exercise.ExerciseCatalog.ExerciseType;
import app.widget.anim.PageFlipView.FlipDirection;
import app.widget.anim.PathAnimator;

@RunWith(RobolectricTestRunner.class)
public class EyeExercisesTest {

    /**
     * The application context; the "ggp" preferences checked after a run are read through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs whatever is due, so fragment
        // transactions the activity posted are committed before a tag lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Starts the exercise screen the way the grid does, with extra "type". */
    private static EyeExcercise exercise(ExerciseType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EyeExcercise.class).putExtra("type", type);
        // setup() runs create, start and resume, so the preview fragment is already requested when
        // this returns.
        return Robolectric.buildActivity(EyeExcercise.class, intent).setup().get();
    }

    private static Fragment shown(EyeExcercise activity, String tag) {
        idle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment replaced but kept on the back stack can still be found by tag, so isAdded
        // decides whether it is on screen.
        return fragment != null && fragment.isAdded() ? fragment : null;  // not one left on the back stack
    }

    /** Runs the exercise's timed waits out: its worker threads wake early when interrupted. */
    private static void runUntil(EyeExcercise activity, String tag) throws InterruptedException {
        // At most 400 rounds; each round also idles 50 ms of looper time through shown, so a run
        // gets about 20 s of looper clock before the assertion fails.
        for (int i = 0; i < 400 && shown(activity, tag) == null; i++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    // The break means each matching thread is interrupted once per round, however
                    // many of its frames match.
                    if (e.getClassName().startsWith("app.exercise2.ExerciseFragment")) {
                        t.interrupt();
                        break;
                    }
                }
            }
            // Gives the woken threads real time to post their results to the main looper before
            // the next check.
            Thread.sleep(5);
        }
        assertNotNull(tag + " not reached", shown(activity, tag));
    }

    @Test
    public void gridListsElevenExercisesAndACardOpensItsInstructions() {
        EyeMainActivity main = Robolectric.buildActivity(EyeMainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.vertical_recycler_view);
        assertEquals(11, grid.getAdapter().getItemCount());

        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind its children;
        // without it getChildAt(0) is null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The first card's call-to-action starts an activity whose "type" extra must be PALM.
        grid.getChildAt(0).findViewById(R.id.CTA).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExerciseType.PALM, started.getSerializableExtra("type"));

        // Starts the exercise from the captured intent, as the system would.
        EyeExcercise exercise = Robolectric.buildActivity(EyeExcercise.class, started).setup().get();
        assertNotNull(shown(exercise, "preview"));
        EyeExcercise bare = Robolectric.buildActivity(EyeExcercise.class).setup().get();   // no extras at all
        assertNotNull(shown(bare, "preview"));
        // The grid's back button finishes the main activity.
        main.findViewById(R.id.back).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRunReachesTheResultScreenWhichSavesTheLastWorkout() throws Exception {
        EyeExcercise exercise = exercise(ExerciseType.PALM);
        // Pressing next on the preview replaces it with the running exercise fragment.
        shown(exercise, "preview").getView().findViewById(R.id.next).performClick();
        assertNotNull(shown(exercise, "exFrag"));

        runUntil(exercise, "postview");
        // After a finished run the "ggp" preferences hold the exercise name under "lew" and a
        // positive time under "lewt".
        SharedPreferences ggp = app.getSharedPreferences("ggp", Context.MODE_PRIVATE);
        assertEquals("PALM", ggp.getString("lew", null));
        assertTrue(ggp.getLong("lewt", 0) > 0);
    }

    @Test
    public void eyeMovesInPortraitAsksForLandscapeFirst() {
        EyeExcercise exercise = exercise(ExerciseType.EYE_MOVES);
        // No orientation is changed here, so pressing next raises a dialog whose message is the
        // landscape_mode_exercise string.
        shown(exercise, "preview").getView().findViewById(R.id.next).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.landscape_mode_exercise), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void eachInfoScreenOpensWithItsCards() {
        // The two arrays pair by index: each key is both the "key" extra that the button must send
        // and the tag of the fragment it opens.
        String[] keys = {"medicine", "vitamin", "food", "disclaim", "sun"};
        int[] buttons = {R.id.eye_medicine, R.id.eye_vitamin, R.id.eye_food, R.id.eye_disclaim, R.id.eye_sun};
        EyeMainActivity main = Robolectric.buildActivity(EyeMainActivity.class).setup().get();
        for (int i = 0; i < keys.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop round sees only
            // its own button's launch.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(keys[i], started.getStringExtra("key"));
            EyeExcercise screen = Robolectric.buildActivity(EyeExcercise.class, started).setup().get();
            Fragment info = shown(screen, keys[i]);
            assertNotNull(keys[i], info);
            ViewGroup cards = info.getView().findViewById(R.id.container);
            // Info screens without a container view hold their cards in the first child of the
            // scroll view, so either form counts.
            if (cards == null) cards = (ViewGroup) ((ViewGroup) info.getView().findViewById(R.id.scrollViewId)).getChildAt(0);
            assertTrue(keys[i], cards.getChildCount() > 0);
        }
    }

    @Test
    public void illusionPagerShowsItsPages() {
        EyeExcercise exercise = exercise(ExerciseType.ILLUSION);
        shown(exercise, "preview").getView().findViewById(R.id.next).performClick();
        ViewPager pager = shown(exercise, "exFrag").getView().findViewById(R.id.pager);
        // The illusion exercise's pager must offer ten pages.
        assertEquals(10, pager.getAdapter().getCount());
    }

    @Test
    public void astigmatismAnswerShowsTheResult() throws Exception {
        EyeExcercise exercise = exercise(ExerciseType.ASTIGMATISM_TEST);
        shown(exercise, "preview").getView().findViewById(R.id.next).performClick();
        runUntil(exercise, "postview");
        // The repeat button on the astigmatism result opens a dialog.
        shown(exercise, "postview").getView().findViewById(R.id.repeat).performClick();  // "Yes"
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void quickWorkoutChainsPalmZigZagAndStar() throws Exception {
        EyeExcercise exercise = exercise(ExerciseType.QUICK_WORKOUT);
        // Each of the three steps must run with its own "ftype" argument, 1, 2 then 3.
        for (int step = 1; step <= 3; step++) {
            shown(exercise, "preview").getView().findViewById(R.id.next).performClick();
            assertEquals(step, shown(exercise, "exFrag").getArguments().getInt("ftype"));
            runUntil(exercise, "postview");
            // Continue after steps 1 and 2 leads back to a preview for the next exercise; after
            // step 3 no preview is checked.
            shown(exercise, "postview").getView().findViewById(R.id.continueme).performClick();
            if (step < 3) assertNotNull(shown(exercise, "preview"));
        }
    }

    /** The marker's x on a page of radius 250 centred at x 300, drawn after a frame of {@code ms}. */
    private static float markerAfter(PathAnimator marker, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // nextPoint is private, so it is called by reflection with a centre of (300, 300), 250 and
        // 100 as floats, and the left-right direction.
        PointF at = ReflectionHelpers.callInstanceMethod(marker, "nextPoint",
                ClassParameter.from(PointF.class, new PointF(300, 300)), ClassParameter.from(float.class, 250f),
                ClassParameter.from(float.class, 100f), ClassParameter.from(FlipDirection.class, FlipDirection.LEFTRIGHT));
        return at.x;
    }

    @Test
    public void eyeMarkerCarriedPastTheEdgeByALongFrameHeadsBack() {
        PathAnimator marker = new PathAnimator();
        // A first 16 ms frame sets the marker's starting state before the long frame.
        markerAfter(marker, 16);
        float past = markerAfter(marker, 3000);    // 330 units right, the edge is at 200
        float x = past;
        // Ten ordinary 16 ms frames must bring x more than 10 units below where the long frame
        // left it, showing the marker turned back rather than staying beyond the edge.
        for (int frame = 0; frame < 10; frame++) x = markerAfter(marker, 16);
        assertTrue(x < past - 10);
    }
}
