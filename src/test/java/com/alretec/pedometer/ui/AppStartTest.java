/*
 * Drives the app the way a user starts it, under Robolectric. launch resolves the package's launch
 * intent and start builds that activity and brings it up to resumed, while next follows whatever
 * intent the previous screen started, so tests can chain one screen to the next. Before each test
 * the choreographer is paused with 16 ms frames, so frames and delayed posts run only when the
 * main looper's clock is advanced. screenshot advances one frame so the decor view has a size,
 * then draws it to a PNG. The tests cover a returning user's path from splash to main, the
 * purchased shortcut, and backing out of the splash.
 */
package com.alretec.pedometer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.pedometer.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as a user does: the manifest's launcher, then whatever each screen opens. Also
 * the README's start command: it prints each activity on screen and draws it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * With the choreographer paused, frame callbacks fire only when looper time passes the next 16
     * ms boundary, so the 20 ms idle in screenshot covers exactly one frame.
     */
    @Before
    public void frames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    static Activity launch(Context context) throws Exception {
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // the next line would then throw a NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by the name in the intent's component, so the test follows whatever
        // the manifest declares, and the intent is passed on so its extras reach the activity.
        return start(Class.forName(intent.getComponent().getClassName()), intent);
    }

    static Activity start(Class<?> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // resumed and has its window; the cast is unchecked because the class comes from a string.
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
        Activity activity = controller.get();
        System.out.println("On screen: " + activity.getClass().getName());
        return activity;
    }

    /** Starts the activity that {@code from} asked for last. */
    static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following one; if nothing was started the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()), intent);
    }

    static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // one frame: layout
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        // Each run overwrites the file of the same name; PNG is lossless, so the quality of 100
        // has no effect.
        try (OutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A returning user: the launcher (the onboarding) forwards straight to the splash. */
    private Activity launchAsReturningUser() throws Exception {
        // Clearing the first-time flag before launch is what makes the launcher finish at once and
        // forward, as the next assertion checks.
        new PrefsManager(context).setFirstTimeLaunch(false);
        Activity launcher = launch(context);
        assertTrue(launcher.isFinishing());
        return next(launcher);
    }

    @Test
    public void launcherRunsThroughSplashToMainWithAdsRequested() throws Exception {
        Activity splash = launchAsReturningUser();
        assertTrue(splash instanceof SplashActivity);
        screenshot(splash, "1-splash");

        // Counting the 20 ms that screenshot already idled, nothing has started by 5420 ms of
        // looper time, but the splash is finishing by 5620 ms, which fixes its delay within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());

        Activity main = next(splash);
        assertTrue(main instanceof MainActivity);
        screenshot(main, "2-main");
        // the interstitial was requested from the ads stand-in, which delivers none
        assertTrue(ShadowLog.getLogsForTag("GOOGLEADS").stream()
                .anyMatch(l -> l.msg.equals("onAdFailedToLoad: loadInterstitialAd")));
    }

    @Test
    public void purchasedSplashWaitsOneSecondAndRequestsNoAds() throws Exception {
        // commit writes synchronously, so the purchase flag is in place before the splash reads it
        // during setup.
        context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit()
                .putBoolean("purchase_status", true).commit();
        Activity splash = launchAsReturningUser();

        // One second of looper time is enough for the purchased splash to start main, and no
        // interstitial request appears in the log, unlike the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(ShadowLog.getLogsForTag("GOOGLEADS").stream()
                .anyMatch(l -> l.msg.contains("loadInterstitialAd")));
    }

    @Test
    public void leavingTheSplashEarlyOpensNoMainScreen() {
        // The splash is built without a launch intent, backed out and torn down before its delay
        // ends. Idling 6000 ms, past the 5.6 s window seen above, shows the pending start was
        // dropped rather than only postponed.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
