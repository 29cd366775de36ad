/*
 * Runs the pedometer home screen as a Fragment. It shows today's steps or distance, distance,
 * calories, an estimated total time and progress toward the daily goal, read from StepRepository
 * and the "pedometer" shared preferences and refreshed by a local broadcast. onCreate caches the
 * activity, preference helper and font and registers the receiver; onCreateView inflates the
 * layout, wires listeners and then runs the autostart and battery prompts; onResume re-reads
 * counts and rebuilds labels and the weekly child fragment; onPause unregisters the receiver. The
 * step counters, the showSteps toggle and the presence of the "pauseCount" preference (which marks
 * the paused state) are shared by nearly every method.
 */
package app.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.pedometer.PrefsManager;
import app.pedometer.ServiceSelector;
import app.pedometer.StepRepository;

import app.ads.AdHelper;

import app.util.AppContext;

import com.alretec.pedometer.BaseSensorService;
import com.alretec.pedometer.circularprogressindicator.CircularProgressIndicator;
import com.alretec.pedometer.ui.MainActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A Fragment whose static helpers (intent lists, intent filtering, distance and duration
 * formatting, the battery dialog) can also be called without an instance.
 */
public class ActivityUtils extends Fragment {

    /**
     * Static, so it outlives any one fragment instance; it is replaced each time createFragment
     * runs.
     */
    private static HomeFragment homeFragment = null;
    /**
     * Static counter shared by every instance for the life of the process; onCreateView raises it
     * on each view creation and shows the cached native ad only while it is below 2.
     */
    private static int numTimeAdShown = 0;
    /**
     * Receives step updates sent through LocalBroadcastManager on the action registered in
     * onCreate and onResume, then redraws the counters.
     */
    BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast value replaces totalSteps outright rather than being added to
            // todayOffset; if the extra is missing, the current sinceBootSteps is used instead.
            totalSteps = intent.getIntExtra("STEP_COUNT_ACC", sinceBootSteps);
            updateStepViews(false);
        }
    };

    private FloatingActionButton resetButton;
    private FloatingActionMenu fabMenu;
    private Typeface customFont;
    private TextView stepsText;
    private TextView totalText;
    private TextView averageText;
    private TextView calorieText;
    private TextView goalText;
    private CircularProgressIndicator progressIndicator;
    private Activity activity;
    private PrefsManager permissionHelper;

    /**
     * Today's stored value from StepRepository; totalSteps is this plus sinceBootSteps, so a
     * negative offset left by a reset can cancel out the live count.
     */
    private int todayOffset = 0;
    private int storedSteps = 0;

    protected int dailyGoal = 0;
    /**
     * Live count from StepRepository.getCurrentSteps; togglePause and onResume can lower it to the
     * stored "pauseCount" value.
     */
    protected int sinceBootSteps = 0;
    /**
     * Number drawn by updateStepViews; negative values are clamped to 0 before display.
     */
    protected int totalSteps = 0;
    /**
     * True shows steps in the big counter, false shows distance; flipped by tapping the progress
     * ring and passed to the weekly child fragment.
     */
    private boolean showSteps = true;
    /**
     * Filled from SettingsFragment.getHeightCm in onCreateView and passed as the first argument of
     * the calorie formatter.
     */
    private int stepLength = 0;

    private void openShareTab(View v) {
        Fragment newFragment = new JournalFragment();
        ((MainActivity) getActivity()).showFragment(newFragment);
    }

    private void openHistoryTab(View v) {
        Fragment newFragment = new ActivityChartFragment();
        ((MainActivity) getActivity()).showFragment(newFragment);
    }

    /**
     * Tries the intents in list order and stops at the first one that starts without throwing;
     * intents that throw are logged and skipped. The second-time flag is cleared afterwards even
     * when none of them could start, so the battery prompt is not shown again.
     */
    private static void startPermissionIntents(List requiredPermissionIntents,Activity activity,PrefsManager permissionHelper, DialogInterface dialog, int which) {
        for (Intent intent:(List<Intent>)requiredPermissionIntents) {
            Log.d("StepTracker","require permission 2:::"+intent);
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
                // Leaving after the first successful start means only one settings screen opens,
                // even if the list holds several resolvable entries.
                break;
            }catch (Exception e){
                Log.d("StepTracker","require permission 2 Exception :: "+e.getMessage());
                e.printStackTrace();
            }
        }
        if(permissionHelper!=null){
            permissionHelper.setSecondTimePermission(false);
        }
    }

    /**
     * Any exception raised while finding the content view or in the call that follows is caught
     * and ignored, so the delayed callback that runs this never throws on the UI thread.
     */
    private static void dismissOverlay(View view) {
        try {
            View contentView = view.findViewById(R.id.content);

            if(contentView !=null) {
                android.support.v4.media.session.b_2.a(contentView);
                // the helper never returns normally
                throw null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same body as dismissOverlay; scheduled from the paused branch of togglePause, while
     * dismissOverlay is used by the running branch and by onCreateView.
     */
    private static void dismissOverlayAlt(View view) {
        try {
            View contentView = view.findViewById(R.id.content);

            if(contentView !=null) {
                android.support.v4.media.session.b_2.a(contentView);
                // the helper never returns normally
                throw null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps onResetClicked so onCreateView can attach it to the reset button.
     */
    private View.OnClickListener createResetListener() {
        return v -> onResetClicked(v);
    }

    /**
     * Runs in two independent stages. The first-time autostart prompt runs only while the helper's
     * first-time flag is set. The battery stage always runs but only adds intents while the
     * second-time flag is set. Each stage has its own try/catch, so a failure in the first does
     * not skip the second. Both flags stay set until the user taps OK in the matching dialog.
     */
    private void checkAutostartPermissions() {
        if (permissionHelper.isFirstTimePermission()) {
            try {
                // The list is copied out of the static array so that more intents can be appended;
                // the Intent objects themselves are the shared static instances, so flags added to
                // them later stay on them.
                List requiredPermissionIntents = new ArrayList(Arrays.asList(autoStartIntents));

                // getLaunchIntentForPackage returns null when the package is not installed, hence
                // the null checks before appending.
                Intent asusLaunchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.asus.mobilemanager");
                if (asusLaunchIntent!= null) {
                    requiredPermissionIntents.add(asusLaunchIntent);
                }

                Intent huaweiLaunchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
                if (huaweiLaunchIntent!= null) {
                    requiredPermissionIntents.add(huaweiLaunchIntent);
                }

                // Keeps only intents that some installed activity can handle, so the dialog is
                // shown only when at least one target exists on this device.
                final List requiredVerifiedPermissionIntents = new ArrayList(filterResolvableIntents(requiredPermissionIntents,activity));
                if (!requiredVerifiedPermissionIntents.isEmpty()) {
                    // Not cancelable, so the dialog can only be closed with OK, which is also the
                    // only path that clears the first-time flag.
                    new AlertDialog.Builder(activity,R.style.CustomDialogTheme)
                            .setTitle(getActivity().getResources().getString(R.string.permission_required))
                            .setMessage(getActivity().getResources().getString(R.string.msg_autostart))
                            .setPositiveButton(getActivity().getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same first-success-wins loop as startPermissionIntents;
                                    // entries that appear twice in the list are harmless because
                                    // the loop stops after the first start.
                                    for (Intent intent:(List<Intent>)requiredVerifiedPermissionIntents) {
                                        Log.d("StepTracker","require permission 1:::"+intent);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        try {
                                            activity.startActivity(intent);
                                            break;
                                        }catch (Exception e){
                                            Log.d("StepTracker","require permission 1 Exception :: "+e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                    if(permissionHelper!=null){
                                        permissionHelper.setFirstTimePermission(false);
                                    }
                                }
                            }).setCancelable(false).show();
                    } else {
                        // When nothing resolves, the first-time flag is left set, so the check
                        // runs again the next time the view is created.
                        Log.d("StepTracker","require permission 1 not resolved.");
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Check battery optimization.
        try {
            // Starts empty; if the second-time flag is clear, it stays empty and
            // requestBatteryPermissions only logs.
            List requiredPermissionIntents = new ArrayList();

            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (permissionHelper.isSecondTimePermission()) {
                requiredPermissionIntents.addAll(collectPowerSettingIntents(getActivity()));
                // Add battery optimization settings intent
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // On API 23 and above, the system request to ignore battery optimizations is
                    // added only while the app is not yet exempt; the request carries a package:
                    // URI built from the app's own package name.
                    if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations("com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free")) {
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        myIntent.setData(Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        requiredPermissionIntents.add(myIntent);
                    }
                }
            }

            // The manufacturer string is lowercased first, so matching is case-insensitive. This
            // dialog is shown on its own, apart from the list dialog below, so two dialogs can
            // appear stacked.
            if (Build.MANUFACTURER.toLowerCase().contains("oneplus")) {
                // For oneplus devices
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if (!powerManager.isIgnoringBatteryOptimizations(activity.getApplicationContext().getPackageName())) {
                        Intent myIntent = new Intent();
                        myIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        myIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        myIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                        showBatteryPermissionDialog(myIntent, activity);
                    }
                }
            }
            // Request various battery permissions
            requestBatteryPermissions(requiredPermissionIntents, activity,permissionHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the candidate intents to those that resolve and, if any remain, shows a
     * non-cancelable dialog whose OK button hands them to startPermissionIntents.
     */
    private void requestBatteryPermissions(List requiredPermissionIntents,
                                           Activity activity,
                                           PrefsManager permissionHelper) {
        List requiredVerifiedPermissionIntents = new ArrayList();
        requiredVerifiedPermissionIntents.addAll(filterResolvableIntents(requiredPermissionIntents,activity));
        // Equivalent to the isEmpty test in the autostart stage: the dialog appears only when at
        // least one intent resolves.
        if (requiredVerifiedPermissionIntents.size() >0) {
            String msg = activity.getString(R.string.msg_battery_permission);
            new AlertDialog.Builder(activity,R.style.CustomDialogTheme)
                    .setTitle(activity.getResources().getString(R.string.battery_permission_required))
                    .setMessage(msg)
                    .setPositiveButton(activity.getResources().getString(R.string.okay),
                            (dialog, which) -> {
                                startPermissionIntents(requiredVerifiedPermissionIntents,activity,permissionHelper,dialog,which);
                            }).setCancelable(false).show();
        } else {
            Log.d("StepTracker","require permission 2 not resolved.");
        }
    }

    /**
     * Static so it can be called with any Activity; the intent it receives is started unchanged
     * apart from the three launch flags.
     */
    public static void showBatteryPermissionDialog(Intent intent, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.CustomDialogTheme)
                .setTitle(R.string.permission_battery);
        // From Android 12 (API S) on, a different explanatory message is shown; older versions get
        // the app-info wording.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            builder.setMessage(activity.getString(R.string.n_permission_battery_s));
        } else {
            builder.setMessage(activity.getString(R.string.permission_battery_app_info));
        }
        builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setCancelable(false).show();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the UI thread; the 1500 ms delay lets the just-updated layout settle
     * before the overlay is dismissed.
     */
    private void scheduleDismissOverlay(View view) {
        try {
            new Handler().postDelayed(() -> dismissOverlay(view),1500);
        } catch (Exception exception) {
        }
    }

    /**
     * Re-derives the distance unit label and the label under the big counter, then redraws the
     * numbers and rebuilds the weekly fragment. Each of those last two calls has its own try/catch
     * so a failure in one does not skip the other.
     */
    private void updateUnitLabels(View view) {
        try {
            SharedPreferences stepUnits = getActivity().getSharedPreferences("pedometer",Context.MODE_PRIVATE);
            String dunit = stepUnits.getString("distanceunit", SettingsFragment.defaultDistanceUnit).toUpperCase();
            String distanceUnits;
            // Only "km" (in any case) selects kilometres; every other stored value, including an
            // unexpected one, shows miles.
            if (dunit.equalsIgnoreCase("km")) {
                distanceUnits = getActivity().getResources().getString(R.string.kilometer);
            } else {
                distanceUnits = getActivity().getResources().getString(R.string.miles);
            }
            ((TextView) view.findViewById(R.id.distanceMetric)).setText(distanceUnits);
            // In distance mode the label under the counter shows the distance unit, matching
            // updateStepViews, which then writes distance into the same text view.
            if(showSteps){
                ((TextView)view.findViewById(R.id.unit)).setText(getString(R.string.steps));
            }else{
                ((TextView)view.findViewById(R.id.unit)).setText(distanceUnits);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
        updateStepViews(true);}catch (Exception e){}
        try{
        showStatsFragment(view);}catch (Exception e){}
    }

    /**
     * Multiplies the step count by the stored step size and divides by roughly the number of feet
     * in a kilometre (3281) or in a mile (5280). Example: 1000 steps at a step size of 2.5 gives
     * 2500, which is 0.76 in km mode and 0.47 in mile mode after rounding.
     */
    public static float stepsToDistance(int steps, Context ctx) {
        SharedPreferences stepUnits = ctx.getSharedPreferences("pedometer",Context.MODE_PRIVATE);
        float cmFeet = SettingsFragment.getStepSizeFeet(stepUnits);
        String dunit = stepUnits.getString("distanceunit", SettingsFragment.defaultDistanceUnit);

        // Matching is case-insensitive and anything other than "km" is treated as miles, as in
        // updateUnitLabels.
        if(dunit.equalsIgnoreCase("km")) {
            return roundTwoDecimals((steps * cmFeet)/3281f);
        }else {
            return roundTwoDecimals((steps * cmFeet)/5280f);
        }
    }

    private void scheduleDismissOverlayAlt(View view) {
        try {
            new Handler().postDelayed(() -> dismissOverlayAlt(view),1500);
        } catch (Exception exception) {
        }
    }

    /**
     * Does nothing once the fragment is detached (getActivity is null). Each call replaces the
     * child fragment, so the weekly view always reflects the current goal, counts and showSteps.
     */
    private void showStatsFragment(View view) {
        if(getActivity()!=null){
        try {
            Fragment fragmentDemo = new WeeklyProgressFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("goal",dailyGoal);
            bundle.putBoolean("showSteps",showSteps);
            // Clamped at zero: a stored offset of -300 with 200 live steps sends 0, not -100.
            bundle.putInt("todaysteps",Math.max(todayOffset + sinceBootSteps, 0));
            bundle.putInt("since_boot",sinceBootSteps);
            fragmentDemo.setArguments(bundle);
            // commit can throw IllegalStateException after the host has saved its state; that case
            // is logged and the old child fragment stays in place.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragmentDemo).commit();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }}
    }

    /**
     * Refreshes the three counters from StepRepository first, so the time shown is based on stored
     * data rather than the last broadcast. The view argument is not read; totalText must already
     * be bound by onCreateView.
     */
    private void updateTotalTime(View view) {
        refreshStepCounts(activity);
        // Treated as seconds by formatDuration: 5000 steps gives 3000, shown as "0h 50m".
        long totaltime = ((totalSteps * 60) / 100);
        totalText.setText(formatDuration(totaltime));
    }

    /**
     * Bails out when no activity was cached in onCreate. Re-reads the goal on every call, so goal
     * changes in preferences show up on the next broadcast or resume.
     */
    private void updateStepViews(boolean fromSharedPreferenceChange) {
        if (activity == null) {
            return;
        }
        // Negative totals, possible after a reset left a negative offset, are shown as 0.
        int stepsOnly = Math.max(totalSteps, 0);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pedometer", Context.MODE_PRIVATE);

        this.dailyGoal = sharedPreferences.getInt("goal", 10000);
        // Integer percentage capped at 100: 2500 steps with a goal of 10000 gives 25, and 15000
        // steps gives 150, which becomes 100.
        int progress = Math.min(100, ((stepsOnly * 100) / dailyGoal));
        progressIndicator.setProgress(progress,100);
        // The distance is computed once and written both to the big counter (in distance mode) and
        // to the distance field.
        double avg = stepsToDistance(stepsOnly, activity);
        if (stepsText != null && averageText != null && calorieText != null) {
            // The progress ring above is set regardless; only the text fields depend on all three
            // text views being bound.
            if(showSteps){
                stepsText.setText(String.valueOf(stepsOnly));
            }else{
                stepsText.setText(BaseSensorService.calorieFormat.format(avg));
            }
            averageText.setText(BaseSensorService.calorieFormat.format(avg));
            calorieText.setText(BaseSensorService.formatCalories(stepLength,SettingsFragment.getWeightKg(sharedPreferences),stepsOnly));
        }
    }

    /**
     * Takes the activity as a parameter so it can run before or apart from the cached field; it
     * computes the same three values as reloadStepCounts.
     */
    private void refreshStepCounts(Activity activity) {
        StepRepository stepRepo = StepRepository.getInstance(activity);
        todayOffset = stepRepo.getSteps(AppContext.getToday());
        sinceBootSteps = stepRepo.getCurrentSteps();
        totalSteps = sinceBootSteps + todayOffset;
    }

    /**
     * Same computation as refreshStepCounts but through getActivity(); used right after a reset.
     */
    private void reloadStepCounts() {
        StepRepository stepRepo = StepRepository.getInstance(getActivity());
        todayOffset = stepRepo.getSteps(AppContext.getToday());
        sinceBootSteps = stepRepo.getCurrentSteps();
        totalSteps = sinceBootSteps + todayOffset;
    }

    /**
     * Formats with the default locale and parses back with Float.parseFloat. In locales that write
     * a decimal comma the parse throws, and the unrounded value is returned instead.
     */
    private static float roundTwoDecimals(float d) {
        try {
            return Float.parseFloat(String.format(Locale.getDefault(), "%.2f", d));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Seconds are dropped, not rounded, and the sign is put back in front: 3725 gives "1h 02m" and
     * -3725 gives "-1h 02m".
     */
    public static String formatDuration(long seconds) {
        final long absoluteSeconds = Math.abs(seconds);
        long hours = absoluteSeconds / 3600;
        long remainder = absoluteSeconds % 3600;
        long minutes = remainder / 60;
        String formatted = String.format(Locale.getDefault(), "%dh %02dm", hours, minutes);
        return seconds < 0 ? "-" + formatted : formatted;
    }

    /**
     * Builds a fixed-order list of vendor power or permission settings intents, most of them
     * explicit components, some carrying the app's package name as an extra. Nothing here checks
     * whether they resolve, so callers pass the result through filterResolvableIntents.
     */
    public static List collectPowerSettingIntents(Activity activity) {
        final List intents = new ArrayList();
        final String packageName = activity.getPackageName();
        // Xiaomi
        final Intent miuiIntent1 = new Intent();
        miuiIntent1.setClassName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
        miuiIntent1.putExtra("package_name", packageName);
        miuiIntent1.putExtra("extra_pkgname", packageName);
        miuiIntent1.putExtra("package_label", activity.getText(R.string.app_name));
        intents.add(miuiIntent1);
        // Xiaomi
        final Intent miuiIntent = new Intent();
        miuiIntent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        miuiIntent.putExtra("extra_pkgname", packageName);
        intents.add(miuiIntent);
        // Xiaomi
        final Intent mgrIntent = new Intent("miui.intent.action.POWER_HIDE_MODE_APP_LIST");
        mgrIntent.addCategory(Intent.CATEGORY_DEFAULT);
        intents.add(mgrIntent);
        // Xiaomi
        final Intent miuiIntent2 = new Intent ();
        miuiIntent2.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.powercenter.PowerSettings"));
        intents.add(miuiIntent2);
        //vivo
        final Intent vivoIntent = new Intent();
        vivoIntent.setComponent(new ComponentName("com.vivo.abeui",
                "com.vivo.abeui.highpower.ExcessivePowerManagerActivity"));
        intents.add(vivoIntent);
        //vivo
        final Intent vivoIntent2 = new Intent();
        vivoIntent2.setComponent(new ComponentName("com.iqoo.powersaving",
                "com.iqoo.powersaving.PowerSavingManagerActivity"));
        intents.add(vivoIntent2);
        // Gionee
        final Intent goneIntent = new Intent();
        goneIntent.setComponent(new ComponentName("com.gionee.softmanager",
                "com.gionee.softmanager.MainActivity"));
        intents.add(goneIntent);
        // getLaunchIntentForPackage returns null when that package is absent, so this list can
        // contain a null entry; filterResolvableIntents skips nulls.
        final Intent goneIntent2 = activity.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        intents.add(goneIntent2);
        //oppo
        final Intent oppoIntent3 = new Intent ();
        oppoIntent3.putExtra("packageName", packageName);
        oppoIntent3.setComponent(new ComponentName("com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity"));
        intents.add(oppoIntent3);
        // Xiaomi
        final Intent oppoIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        oppoIntent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"));
        oppoIntent.putExtra("extra_pkgname", packageName);
        intents.add(oppoIntent);
        //lenovo
        final Intent lenovoIntent = new Intent();
        lenovoIntent.setComponent(new ComponentName("com.lenovo.powersetting",
                "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
        intents.add(lenovoIntent);
        final Intent zteIntent = new Intent();
        zteIntent.setComponent(new ComponentName("com.zte.heartyservice",
                "com.zte.heartyservice.setting.ClearAppSettingsActivity"));
        intents.add(zteIntent);
        //huawei
        final Intent hawIntent = new Intent();
        hawIntent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.power.PowerConsumeBackgroundActivity"));
        intents.add(hawIntent);
        //meizu
        final Intent meizuIntent3 = new Intent();
        meizuIntent3.setComponent(new ComponentName("com.meizu.safe",
                "com.meizu.safe.powerui.PowerAppPermissionActivity"));
        intents.add(meizuIntent3);
        //lenovo
        final Intent lenovoIntent1 = new Intent();
        lenovoIntent1.setComponent(new ComponentName("com.lenovo.powersetting",
                "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
        intents.add(lenovoIntent1);
        // smartisan
        final Intent smartisanIntent = new Intent();
        smartisanIntent.putExtra("packageName", packageName);
        smartisanIntent.setComponent(new ComponentName("com.smartisanos.security",
                "com.smartisanos.security.invokeHistory.InvokeHistoryActivity"));
        intents.add(smartisanIntent);
        // oppo
        final Intent oppoIntent1 = new Intent();
        oppoIntent1.setComponent(new ComponentName("com.color.safecenter",
                "com.color.powermanager.fuelgaue.PowerConsumptionActivity"));
        intents.add(oppoIntent1);
        // nubia
        final Intent nubiaIntent = new Intent();
        nubiaIntent.setComponent(new ComponentName("cn.nubia.security",
                "cn.nubia.security.NubiaSecurity"));
        intents.add(nubiaIntent);
        //Meizu
        final Intent meizuSecurityIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        meizuSecurityIntent.addCategory(Intent.CATEGORY_DEFAULT);
        meizuSecurityIntent.putExtra("packageName", activity.getPackageName());
        intents.add(meizuSecurityIntent);

        final Intent lenovoSecurityIntent = new Intent();
        lenovoSecurityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        lenovoSecurityIntent.setClassName("com.lenovo.security",
                "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity");
        intents.add(lenovoSecurityIntent);

        return intents;
    }
    /**
     * Each call creates a new HomeFragment and stores it in the static field, replacing any
     * earlier one.
     */
    public static Fragment createFragment() {
        homeFragment = new HomeFragment();
        return homeFragment;
    }
    /**
     * Returns a new list in input order holding only the intents that resolve to an activity with
     * MATCH_DEFAULT_ONLY; null entries are skipped and duplicates are kept. An empty input gives
     * an empty list.
     */
    public static List filterResolvableIntents(List intents, Activity activity) {
        List verifiedIntents = new ArrayList();
        for (Intent intent: (List<Intent>)intents) {
            if (intent == null) continue;
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                verifiedIntents.add(intent);
            }
        }
        return verifiedIntents;
    }
    /**
     * Reads today's stored value and the live count straight from the repository instead of the
     * fields, so the reset uses current data even if a broadcast has not arrived yet.
     */
    private void resetTodaySteps(DialogInterface dialog, int which) {
        StepRepository stepRepo = StepRepository.getInstance(getActivity());
        int todayOffset = stepRepo.getSteps(AppContext.getToday());
        int since_boot = stepRepo.getCurrentSteps();
        // Passes the negated sum of today's stored value and the live count: a stored -100 with
        // 1500 live steps passes -1400. The fields and views are then re-read and redrawn.
        stepRepo.addSteps(AppContext.getToday(), -(todayOffset + since_boot));
        reloadStepCounts();
        updateStepViews(true);
    }
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    /**
     * Notifies MainActivity of the tap first; only the reset button opens the confirmation dialog,
     * and the menu is closed whichever view was clicked.
     */
    private void onResetClicked(View view) {
        ((MainActivity) getActivity()).onFabMenuClicked();
        if (view == resetButton) {
            // Not cancelable, so the user must pick OK (reset) or No (cancel) explicitly.
            Dialog dialog = new AlertDialog.Builder(activity,R.style.CustomDialogTheme)
                    .setTitle(R.string.reset_today_steps)
                    .setMessage(R.string.are_u_sure_reset_steps)
                    .setPositiveButton(R.string.okay, (di, i) -> resetTodaySteps(di, i))
                    .setNegativeButton(R.string.no, (di, i) -> cancelDialog(di, i))
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        }
        fabMenu.close(true);
    }
    private void closeMenuIfOpen(View v) {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
        }
    }
    /**
     * Flipping the flag and then calling updateUnitLabels also rebuilds the weekly fragment, since
     * its arguments include showSteps.
     */
    private void toggleShowSteps(View view, View clickedView) {
        showSteps = !showSteps;
        updateUnitLabels(view);
    }
    private void onPauseClicked(View view, View buttonClicked) {
        togglePause(view);
    }
    /**
     * Empty; onCreateView calls it as its last step with the fully wired view.
     */
    protected void onViewReady(View view) {
    }
    /**
     * Adjusts the live count, switches the play/pause views and then sends an "action"="pause"
     * intent to the step service chosen by ServiceSelector. The branch is chosen from the
     * preference as read before that intent goes out.
     */
    public void togglePause(View view) {
        final SharedPreferences settings = getActivity().getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        // diff is 0 when "pauseCount" is absent, because the default equals the current count.
        // With 1200 live steps and a stored 1000, diff is 200 and sinceBootSteps drops back to
        // 1000.
        int diff = sinceBootSteps - settings.getInt("pauseCount", sinceBootSteps);
        Log.d("StepTracker", diff + " - this is pause diff");
        sinceBootSteps = sinceBootSteps - diff;
        ((ImageView) view.findViewById(R.id.playpause)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pause, null));
        // When a pause count is already stored, the views are set to the look onCreateView uses
        // for the running state (counter visible, stop text); otherwise to its paused look
        // (counter hidden, start text).
        if (settings.contains("pauseCount")) {
            ((ImageView) view.findViewById(R.id.playpause)).setImageResource(R.drawable.pause);
            ((Button) view.findViewById(R.id.playpausebutton)).setText(getResources().getString(R.string.stop));
            ((TextView) view.findViewById(R.id.unit)).setText(activity.getResources().getString(R.string.steps));
            view.findViewById(R.id.steps).setVisibility(View.VISIBLE);
            scheduleDismissOverlay(view);
            updateStepViews(false);
        } else {
            ((ImageView) view.findViewById(R.id.playpause)).setImageResource(R.drawable.play);
            ((Button) view.findViewById(R.id.playpausebutton)).setText(getResources().getString(R.string.start));
            ((TextView) view.findViewById(R.id.unit)).setText(activity.getResources().getString(R.string.pause));
            view.findViewById(R.id.steps).setVisibility(View.GONE);
            scheduleDismissOverlayAlt(view);
        }
        Intent serviceIntent = new Intent(getActivity(), ServiceSelector.getServiceClass(getActivity().getPackageManager()));
        serviceIntent.putExtra("action", "pause");
        try {
            // From API 26 (O) on, startForegroundService is used; earlier versions use
            // startService. A failure to start is only logged, so the views can already have
            // changed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                getActivity().startForegroundService(serviceIntent);
            } else {
                getActivity().startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cached here and used by most methods; updateStepViews checks it for null before drawing.
        activity = getActivity();
        permissionHelper = new PrefsManager(activity);
        // Registered here and again in onResume; onPause removes it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stepReceiver,
                new IntentFilter("com.kingbrain.pedo.accelero"));
        // Loaded before onCreateView runs, because that method applies it to the step counter
        // text.
        customFont = Typeface.createFromAsset(activity.getAssets(), "fonts/myfontBold.ttf");
    }

    @Override
    public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater optionsMenuInflater) {
        // Only the first menu item is adjusted; it shows resume with a play icon while
        // "pauseCount" is stored, and pause otherwise.
        optionsMenuInflater.inflate(R.menu.main, optionsMenu);
        MenuItem item = optionsMenu.getItem(0);
        Drawable drawable;
        SharedPreferences settings = getActivity().getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        if (settings.contains("pauseCount")) {
            item.setTitle(R.string.resume);
            drawable = getResources().getDrawable(R.drawable.ic_play);
        } else {
            item.setTitle(R.string.pause);
            drawable = getResources().getDrawable(R.drawable.ic_pause);
        }

        // Tints the chosen icon white so it matches the toolbar.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(drawable);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        final View overviewView = layoutInflater.inflate(R.layout.fragment_overview, null);

        try {
            View rootView;
            ViewGroup nativeAdContainer;
            nativeAdContainer = (LinearLayout) overviewView.findViewById(R.id.ad);
            // The cached native ad is reused only while the static counter is below 2; from the
            // third view creation on, a fresh ad is loaded into the container. The counter rises
            // in both branches, and any ad failure is swallowed so the rest of the screen still
            // builds.
            if (AdHelper.getFirstNativeAd() != null && numTimeAdShown<2) {
                numTimeAdShown++;
                Log.d("StepTracker", "displaying native ad");
                rootView = layoutInflater.inflate(R.layout.ad_unified, null);
                AdHelper.populateNativeAdView(rootView, AdHelper.getFirstNativeAd());
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(rootView);
            } else {
                numTimeAdShown++;
                AdHelper.loadHighNativeAd(getActivity(), nativeAdContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The FAB menu closes on outside touches, and tapping the menu itself also closes it if
        // open.
        resetButton = (FloatingActionButton) overviewView.findViewById(R.id.reset);
        fabMenu = (FloatingActionMenu) overviewView.findViewById(R.id.fab_menu);
        fabMenu.setClosedOnTouchOutside(true);
        resetButton.setOnClickListener(createResetListener());
        fabMenu.setOnClickListener((v) -> closeMenuIfOpen(v));

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        dailyGoal = sharedPreferences.getInt("goal", 10000);

        this.stepsText = (TextView) overviewView.findViewById(R.id.steps);
        stepsText.setTypeface(customFont);
        this.totalText = (TextView) overviewView.findViewById(R.id.total);
        this.averageText = (TextView) overviewView.findViewById(R.id.average);
        this.calorieText = (TextView) overviewView.findViewById(R.id.calorie);
        this.goalText = (TextView) overviewView.findViewById(R.id.goal);

        this.progressIndicator = (CircularProgressIndicator) overviewView.findViewById(R.id.circular_progress);
        this.progressIndicator.setOnClickListener((v) -> toggleShowSteps(overviewView, v));

        // Fills the step fields before anything below reads them; updateTotalTime refreshes them
        // again at the end.
        refreshStepCounts(getActivity());

        if (goalText != null) {
            String msg = String.valueOf(dailyGoal);
            goalText.setText(getString(R.string.goal, msg));
        }

        String dunit = "";
        String distanceUnits;
        dunit = sharedPreferences.getString("distanceunit", SettingsFragment.defaultDistanceUnit).toUpperCase();
        if (dunit.equalsIgnoreCase("km")) {
            distanceUnits = getActivity().getResources().getString(R.string.kilometer);
        } else {
            distanceUnits = getActivity().getResources().getString(R.string.miles);
        }
        ((TextView) overviewView.findViewById(R.id.distanceMetric)).setText(distanceUnits);

        // Stored for the calorie line drawn by updateStepViews.
        stepLength = SettingsFragment.getHeightCm(sharedPreferences);

        storedSteps = StepRepository.getInstance(getActivity()).getTotalSteps();
        SharedPreferences sharedPref = activity.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        // The presence of "pauseCount", not its value, decides whether the screen starts in the
        // paused look; the playpausebutton view may be missing from this layout, hence the null
        // checks.
        if (sharedPref!=null && sharedPref.contains("pauseCount")) {
            ((ImageView) overviewView.findViewById(R.id.playpause)).setImageResource(R.drawable.play);
            ((TextView) overviewView.findViewById(R.id.unit)).setText(activity.getResources().getString(R.string.pause));
            if(overviewView.findViewById(R.id.playpausebutton)!=null) {
                ((Button) overviewView.findViewById(R.id.playpausebutton)).setText(activity.getResources().getString(R.string.start));
            }
        } else {
            try{
                ((ImageView) overviewView.findViewById(R.id.playpause)).setImageResource(R.drawable.pause);
                ((Button) overviewView.findViewById(R.id.playpausebutton)).setText(activity.getResources().getString(R.string.stop));
                scheduleDismissOverlay(overviewView);
            }catch (Exception e){e.printStackTrace();}
        }

        // The same listener is shared by the switch, the play/pause icon and, when present, the
        // play/pause button, so each of them calls togglePause with the root view.
        View.OnClickListener pauseClickListener = (v) -> onPauseClicked(overviewView,v);
        overviewView.findViewById(R.id.switchmain).setOnClickListener(pauseClickListener);
        try{
            overviewView.findViewById(R.id.playpause).setOnClickListener(pauseClickListener);
        }catch (Exception e){e.printStackTrace();}
        if(overviewView.findViewById(R.id.playpausebutton) != null) {
            overviewView.findViewById(R.id.playpausebutton).setOnClickListener(pauseClickListener);
        }

        View.OnClickListener journalListener = (v) -> { openShareTab(v); };
        View.OnClickListener historyListener = (v) -> { openHistoryTab(v); };
        overviewView.findViewById(R.id.journal).setOnClickListener(journalListener);
        overviewView.findViewById(R.id.activity_history).setOnClickListener(historyListener);
        // Runs on every view creation; the preference flags inside decide whether any dialog
        // actually appears.
        checkAutostartPermissions();
        updateTotalTime(overviewView);
        // Called last so any code placed in this hook sees a fully bound view.
        onViewReady(overviewView);
        return overviewView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Split count and pause are consumed here without doing anything, so
            // MainActivity.handleMenuItem never receives them.
            case R.id.action_split_count:
                return true;
            case R.id.action_pause:
                return true;
            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "Hey, check this out: https://play.google.com/store/apps/details?id=com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                return true;
            // Opens the store listing through a market: URI; if no app handles it, the exception
            // is dropped and the item still counts as handled.
            case R.id.rateme:
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    getActivity().startActivity(i);
                } catch (Exception e) {
                }
                return true;
            default:
                // Every other item is passed to MainActivity, which assumes the host is always
                // that class.
                return ((MainActivity) getActivity()).handleMenuItem(item);
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so broadcasts stop updating the views while the
        // fragment is not in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stepReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads counts on every resume, so changes made while paused (for example by the
        // service) are picked up.
        refreshStepCounts(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        Log.d("StepTracker", "onResume: since_boot :" + sinceBootSteps + ",todayOffset: " + todayOffset);
        // Same adjustment as in togglePause: with no stored "pauseCount" the difference is 0 and
        // the count stays as read.
        int diff = sinceBootSteps - sharedPreferences.getInt("pauseCount", sinceBootSteps);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stepReceiver, new IntentFilter("com.kingbrain.pedo.accelero"));
        sinceBootSteps = sinceBootSteps - diff;
        View view = getView();
        if (view != null) {
            // getView is null if onCreateView has not produced a view yet, in which case the
            // labels and child fragment are left alone.
            updateUnitLabels(view);
        }
        try {
            updateTotalTime(getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Explicit component and action intents for vendor autostart-management screens; most will not
     * resolve on a given device, so they are always filtered before use. Some entries appear more
     * than once, which is harmless because launching stops at the first success. The objects are
     * shared statically, so flags added at launch stay on them.
     */
    public static final Intent[] autoStartIntents = {
        // Xiaomi
        new Intent().setComponent(new ComponentName("com.miui.securitycenter",
            "com.miui.permcenter.autostart.AutoStartManagementActivity")),
        //LeEco
        new Intent().setComponent(new ComponentName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity")),
        //Huawei
        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")),
        //Huawei
        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.optimize.process.ProtectActivity")),
        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")),
        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity")),
        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity")),
        //Huawei
        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.bootstart.BootStartActivity")),
        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")),
        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupAwakedAppListActivity")),
        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager/.optimize.bootstart.BootStartActivity")),
        //Vivo
        new Intent().setComponent(new ComponentName("com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")),
        new Intent().setComponent(new ComponentName("com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")),
        new Intent().setComponent(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")),
        new Intent().setComponent(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager/.activity.PurviewTabActivity")),
        //Asus
        new Intent().setComponent(new ComponentName("com.asus.mobilemanager",
                            "com.asus.mobilemanager.entry.FunctionActivity")).setData(
                            android.net.Uri.parse("mobilemanager://function/entry/AutoStart")),
        new Intent().setComponent(new ComponentName("com.htc.pitroad",
                "com.htc.pitroad.landingpage.activity.LandingPageActivity")),
        new Intent().setComponent(new ComponentName("com.evenwell.powersaving.g3",
                "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity")),
        new Intent().setComponent(new ComponentName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.BackgroundAppManageActivity")),
        new Intent().setComponent(new ComponentName("com.yulong.android.security",
                "com.yulong.android.seccenter.tabbarmain")),
        new Intent().setComponent(new ComponentName("com.lenovo.security",
                "com.lenovo.security.purebackground.PureBackgroundActivity")),
        new Intent().setComponent(new ComponentName("com.zte.heartyservice",
                "com.zte.heartyservice.autorun.AppAutoRunManager")),
        new Intent().setComponent(new ComponentName("com.samsung.android.sm",
                "com.samsung.android.sm.ui.ram.AutoRunActivity")),
        new Intent().setComponent(new ComponentName("com.samsung.android .sm",
                "com.samsung.android.sm.ui.appmanagement.AppManagementActivity")),
        new Intent().setComponent(new ComponentName("com.samsung.android.sm_cn",
                "com.samsung.android.sm.ui .cstyleboard.SmartManagerDashBoardActivity")),
        new Intent().setComponent(new ComponentName("com.samsung.android.sm",
                "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity")),
        new Intent().setComponent(new ComponentName("com.iqoo.secure",
                "com.iqoo.secure/.ui.phoneoptimize.SoftwareManagerActivity")),
        new Intent().setComponent(new ComponentName("com.iqoo.secure",
                "com.iqoo.secure.safeguard.PurviewTabActivity")),
        new Intent().setComponent(new ComponentName("com.iqoo.secure",
                "com.iqoo.secure.MainGuideActivity")),
        new Intent().setComponent(new ComponentName("com.oneplus.security",
                "com.oneplus.security/.chainlaunch.view.ChainLaunchAppListActivity")),
        new Intent().setComponent(new ComponentName("com.htc.pitroad",
                "com.htc.pitroad/.landingpage.activity.LandingPageActivity")),
        new Intent().setComponent(new ComponentName("com.yulong.android.security",
                "com.yulong.android.seccenter.tabbarmain")),
        new Intent().setComponent(new ComponentName("com.yulong.android.coolsafe",
                "com.yulong.android.coolsafe/.ui.activity.autorun.AutoRunListActivity")),
        new Intent().setComponent(new ComponentName("com.yulong.android.security",
                "com.yulong.android.security/com.yulong.android.seccenter.tabbarmain")),
        new Intent().setComponent(new ComponentName("com.asus.mobilemanager",
                "com.asus.mobilemanager/.MainActivity")),
        new Intent("miui.intent.action.OP_AUTO_START").addCategory(Intent.CATEGORY_DEFAULT),
        new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER").addCategory(Intent.CATEGORY_DEFAULT),
    };
}
