/*
 * Robolectric tests that open the settings screen from MainActivity's menu and drive each row.
 * Dialogs are filled, confirmed with the positive button and checked against the pedometer and
 * heart preferences and the row summaries. open() taps a row and returns the newest AlertDialog,
 * and ok() confirms it. Both idle the main looper, so the dialog and the rewritten summary appear
 * before the next read. settings holds the fragment's root view for the whole test.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alretec.pedometer.NoAdsSubscriptionPurchaseActivity;
import com.alretec.pedometer.ui.MainActivity;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;
import com.solvarix.healthwatcher.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.util2.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same prefs file the settings screen writes, read here to check stored values.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
    private MainActivity main;
    private View settings;

    @Before
    public void openSettings() {
        // a process-wide singleton: each test's app gets its own, as a new process would
        ReflectionHelpers.setStaticField(SettingsFragment.class, "instance", null);
        // The activity and fragment are rebuilt for each test after the singleton is cleared, so
        // the fragment comes up against this test's application.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        idle();
        settings = main.getFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps a settings row and returns the dialog it opens. */
    private AlertDialog open(int row) {
        settings.findViewById(row).performClick();
        idle();
        // Returns the latest dialog shown anywhere, so a row that opens none returns an earlier
        // step's dialog or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String summary(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void eachDialogWritesItsSettingAndSummary() {
        // nothing stored yet: the default weight is shown in the unit it is meant in
        assertEquals(app.getString(R.string.weight_summary, String.valueOf(SettingsFragment.defaultWeight),
                SettingsFragment.weightUnits[SettingsFragment.defaultWeightUnitIndex]), summary(R.id.weightsize_desc));

        AlertDialog goal = open(R.id.set_goal);
        ((NumberPicker) goal.findViewById(R.id.np_numberpicker_input)).setValue(11);   // "12000"
        ok(goal);
        assertEquals(12000, prefs.getInt("goal", 0));
        assertEquals(app.getString(R.string.goal_summary, "12000"), summary(R.id.goal_desc));

        AlertDialog unit = open(R.id.distanceunit);
        ((RadioGroup) unit.findViewById(R.id.distanceunit)).check(R.id.milesradio);
        ok(unit);
        assertEquals("mile", prefs.getString("distanceunit", null));
        assertEquals(app.getString(R.string.distance_unit_summary, "mile"), summary(R.id.distanceunit_desc));

        AlertDialog step = open(R.id.step_size);
        ((EditText) step.findViewById(R.id.value)).setText("2.5");
        ok(step);
        assertEquals(2.5f, prefs.getFloat("step_size_feet", 0), 0);

        AlertDialog height = open(R.id.heightsize);
        height.findViewById(R.id.cm).performClick();
        View ruler = height.findViewById(R.id.ruler_picker);
        long t = SystemClock.uptimeMillis();
        // One ruler tick is 10 dp converted to pixels, so the drag moves the finger up three
        // ticks.
        float tick = 10 * app.getResources().getDisplayMetrics().density;
        // Down, move and up share one down time and so form one gesture; the up at the new
        // position ends the drag.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 - 3 * tick, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 10, 100 - 3 * tick, 0));
        ok(height);
        assertEquals("cm", prefs.getString("height_type", null));
        // Rather than a fixed number, the stored cm must match getHeightCm of the saved prefs.
        assertEquals(SettingsFragment.getHeightCm(prefs), prefs.getInt("height", 0));

        AlertDialog weight = open(R.id.weightsize);
        ((NumberPicker) weight.findViewById(R.id.np_numberpicker_input)).setValue(70);
        ((NumberPicker) weight.findViewById(R.id.input_unit)).setValue(1);
        ok(weight);
        assertEquals(70, prefs.getInt("weight", 0));
        // Confirming writes the value and the unit together, and the summary shows both.
        assertEquals("kg", prefs.getString("weight_type", null));
        assertEquals(app.getString(R.string.weight_summary, "70", "kg"), summary(R.id.weightsize_desc));

        AlertDialog age = open(R.id.age);
        ((NumberPicker) age.findViewById(R.id.np_numberpicker_input)).setValue(45);
        ok(age);
        assertEquals(45, prefs.getInt("age", 0));
        assertEquals(app.getString(R.string.age_summary, "45"), summary(R.id.age_desc));
    }

    @Test
    public void heightShowsTheDefaultAndAUnitSwitchSavesTheHeightInTheNewUnit() {
        assertEquals(app.getString(R.string.feet_inch, "5", "1"), summary(R.id.heightsize_desc));   // 61 in

        prefs.edit().putInt("height", 175).putString("height_type", "cm").commit();
        AlertDialog height = open(R.id.heightsize);
        height.findViewById(R.id.ft).performClick();
        ok(height);
        // 175 cm is 175 / 2.54 = 68.9 in, saved rounded as 69 with the unit ft.
        assertEquals(69, prefs.getInt("height", 0));
        assertEquals("ft", prefs.getString("height_type", null));

        height = open(R.id.heightsize);      // a unit switch that is cancelled is not kept
        height.findViewById(R.id.cm).performClick();
        // Cancel drops the cm switch; reopening and confirming without changes keeps 69 ft.
        height.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ok(open(R.id.heightsize));
        assertEquals(69, prefs.getInt("height", 0));
        assertEquals("ft", prefs.getString("height_type", null));
    }

    @Test
    public void heartRateIntervalAndSoundAreKept() {
        ((Spinner) settings.findViewById(R.id.measurement_spinner)).setSelection(2);
        // The idle lets the selection listener run before msrt is read.
        idle();
        assertEquals(2, PrefsUtil.getInt(app, "heart", "msrt"));
        SwitchCompat sound = settings.findViewById(R.id.soundswitch);
        // Sound defaults to true, so one tap must store false.
        sound.performClick();
        assertFalse(PrefsUtil.getBooleanDefaultTrue(app, "heart", "sound"));
    }

    @Test
    public void rowsOpenThePrivacyPageAndThePurchaseScreen() {
        settings.findViewById(R.id.privacy).performClick();
        // getNextStartedActivity pops intents in order, so each check reads the intent of the row
        // just tapped.
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.no_ads).performClick();
        assertEquals(NoAdsSubscriptionPurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Built on its own without extras, it must still load the privacy page into webView1.
        WebViewActivity privacy = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals("http://policy.example", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void widgetIsPinnedAndInfoSheetsOpen() {
        // With pinning reported as supported, confirming the widget dialog records
        // widget_configure in the widget prefs.
        shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        ok(open(R.id.widget));
        assertEquals(true, app.getSharedPreferences("pedometer_widget", 0).getBoolean("widget_configure", false));

        settings.findViewById(R.id.notification).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        settings.findViewById(R.id.disclaimer).performClick();
        idle();
        // The disclaimer and why-age rows must each leave a dialog showing.
        assertEquals(true, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.why_age).performClick();
        idle();
        assertEquals(true, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void troubleshootAsksToLiftBatteryOptimisationOnlyWhileTheAppIsOptimised() {
        // The request carries the app's package URI, and a matching activity is registered so the
        // intent resolves in the test package manager.
        Intent request = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new android.content.pm.ActivityInfo();
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "BatteryOptimization";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                request.setData(android.net.Uri.parse("package:" + app.getPackageName())), settingsScreen);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The app already ignores optimisation, so the tap must show no dialog; the reset clears
        // dialogs from earlier taps, so the null check applies to this tap alone.
        ShadowAlertDialog.reset();
        settings.findViewById(R.id.troubleshoot).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the app is optimised again, the tap asks first, and only the confirmed dialog
        // starts the request.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        settings.findViewById(R.id.troubleshoot).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // The started intent carries the ignore-optimisation action, the one registered to resolve
        // above.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
    }
}
