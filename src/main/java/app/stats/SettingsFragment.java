/*
 * Runs the app's settings screen and exposes the same profile dialogs and preference readers as
 * static helpers for other screens. onCreateView reads the "pedometer" preferences, fills each
 * row's summary text and wires every row to a dialog or intent. The public static dialogs store
 * the choice on OK and then update whichever of the passed TextView or Button is non-null. The
 * static getters apply stored defaults and unit conversions, and the battery and auto-start
 * helpers open the first system settings screen that can be started. The height helpers share the
 * static heightUnit field, which must match the unit of any height value being shown or saved.
 */
package app.stats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.pedometer.NotificationSettings;
import app.pedometer.PrefsManager;

import app.ads.AdHelper;

import app.util2.AppUtils;
import app.util2.PrefsUtil;

import com.alretec.pedometer.NoAdsSubscriptionPurchaseActivity;
import com.alretec.pedometer.rulerPicker.VerticalRulerValuePicker;
import com.alretec.pedometer.ui.MainActivity;
import com.alretec.pedometer.views.MyTextView;
import com.alretec.pedometer.widget.Widget;
import com.solvarix.healthwatcher.ui.WebViewActivity;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import listeners.ValuePickerListener;

import j3.FitSyncHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends Fragment {

    /**
     * Paired with defaultWeightUnitIndex, so the default number and the default unit come from the
     * same locale test and agree: 190 with index 0 (lbs), or 65 with index 1 (kg).
     */
    public static final int defaultWeight =
            (Locale.getDefault() == Locale.US) ? 190 : 65; //in US weight unit is lbs

    public static final String defaultDistanceUnit =
            (Locale.getDefault() == Locale.US) ? "mile" : "km";

    /**
     * Cached by getInstance, so repeated calls return the same fragment object.
     */
    private static SettingsFragment instance = null;
    /**
     * Unit used by showHeightText, setupRulerPicker and saveHeight; the height dialog and
     * loadHeightDisplay overwrite it, and it is static, so all instances share it.
     */
    private static String heightUnit = "ft";
    static final int defaultWeightUnitIndex =
            (Locale.getDefault() == Locale.US) ? 0 : 1;
    /**
     * Index order is the contract: 0 is lbs and 1 is kg, matching getWeightUnitIndex and the unit
     * picker in showWeightDialog.
     */
    public static final String[] weightUnits = new String[]{"lbs", "kg"};



    public SettingsFragment() {

    }

    /**
     * Creates the fragment on the first call and returns that same instance afterwards; the check
     * is not synchronized, so it assumes calls from one thread.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new SettingsFragment();
        }
        return instance;
    }

    public static int getGoal(SharedPreferences prefs) {
        return prefs.getInt("goal", 10000);
    }

    private void openGoalPicker(final SharedPreferences prefs, View rootView, View v) {
        showGoalDialog(getActivity(), prefs, (TextView) rootView.findViewById(R.id.goal_desc), null);
    }

    /**
     * Builds the step-goal picker: 30 entries from 1000 to 30000 in steps of 1000. Picker index i
     * stands for (i + 1) * 1000.
     */
    public static void showGoalDialog(final Activity mContext, final SharedPreferences prefs, final TextView textView, final Button button) {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);

        LayoutInflater mInflater = mContext.getLayoutInflater();
        @SuppressLint("InflateParams")
        View v = mInflater.inflate(R.layout.number_picker_with_selector_wheel, null);
        final NumberPicker picker = (NumberPicker) v.findViewById(R.id.np_numberpicker_input);

        picker.setMinValue(0);
        picker.setMaxValue(29);
        String[] numbers = new String[]{"1000", "2000", "3000", "4000", "5000", "6000", "7000",
                "8000", "9000", "10000", "11000", "12000", "13000", "14000", "15000", "16000",
                "17000", "18000", "19000", "20000", "21000", "22000", "23000", "24000", "25000",
                "26000", "27000", "28000", "29000", "30000"};
        picker.setDisplayedValues(numbers);
        // Maps the stored goal to a picker index, for example 10000 / 1000 - 1 = 9, which displays
        // "10000".
        picker.setValue(prefs.getInt("goal", 10000) / 1000 - 1);
        mDialog.setView(v);
        mDialog.setTitle(R.string.set_goal);
        mDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            try {
                picker.clearFocus();

                // The goal is read back from the displayed label rather than computed from the
                // index, so index 9 yields the label "10000" and stores 10000.
                int steps = Integer.parseInt(numbers[picker.getValue()]);
                prefs.edit().putInt("goal", steps).apply();

                if (button != null)
                    button.setText(String.valueOf(steps));

                if (textView != null)
                    textView.setText(mContext.getString(R.string.goal_summary, String.valueOf(numbers[picker.getValue()])));

                dialog.dismiss();
            } catch (Exception e) {
                // A failure here leaves the dialog open and the stored goal unchanged.
                e.printStackTrace();
            }
        });
        mDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        Dialog mAlertDialog = mDialog.create();
        Window window = mAlertDialog.getWindow();
        // getWindow can return null, so the soft-input mode is set only when a window exists.
        if (window != null)
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mAlertDialog.show();
    }

    public static String getWeightUnit(SharedPreferences prefs) {
        // With no stored unit this returns the locale's default unit, the one defaultWeight is in.
        return prefs.getString("weight_type", weightUnits[defaultWeightUnitIndex]);
    }


    /**
     * Any stored unit other than "lbs" (ignoring case) counts as kg and returns index 1.
     */
    public static int getWeightUnitIndex(SharedPreferences prefs) {
        String weightUnit = getWeightUnit(prefs);
        if (weightUnit.equalsIgnoreCase("lbs")) {
            return 0;
        }
        return 1;
    }


    /**
     * Converts only when the stored unit is lbs and truncates the result, for example 190 / 2.205
     * = 86.17 becomes 86; kg values are returned as stored.
     */
    public static int getWeightKg(SharedPreferences prefs) {
        int weight = getWeight(prefs);
        if (getWeightUnitIndex(prefs) == 0)    //lbs
        {
            weight = (int) (weight / 2.205);
        }
        return weight;
    }

    public static int getWeight(SharedPreferences prefs) {
        return prefs.getInt("weight", defaultWeight);
    }

    /**
     * Measurement intervals in seconds shown in the spinner; the spinner saves the position, not
     * the seconds, so position 1 means 30.
     */
    public static int[] intervalOptions = new int[]{25, 30, 35, 40};

    /**
     * Returns the stored float, or 2.25 when none is saved.
     */
    public static float getStepSizeFeet(SharedPreferences prefs) {
        return prefs.getFloat("step_size_feet", 2.25f);
    }


    /**
     * Edits the weight number (10 to 500) and the unit in one dialog. The number and the unit are
     * saved as two independent preferences; getWeightKg does the conversion when the weight is
     * read.
     */
    public static void showWeightDialog(final Activity mContext, final SharedPreferences prefs, final TextView textView, final Button button) {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);

        LayoutInflater mInflater = mContext.getLayoutInflater();
        @SuppressLint("InflateParams")
        View v = mInflater.inflate(R.layout.number_picker_with_selector_wheel, null);
        final NumberPicker picker = (NumberPicker) v.findViewById(R.id.np_numberpicker_input);

        picker.setMinValue(10);
        picker.setMaxValue(500);
        picker.setValue(getWeight(prefs));
        // Blocking descendant focus keeps the pickers' inner edit fields from taking keyboard
        // focus.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        final NumberPicker unitPicker = (NumberPicker) v.findViewById(R.id.input_unit);
        unitPicker.setVisibility(View.VISIBLE);
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(1);
        int unitIndex = getWeightUnitIndex(prefs);
        unitPicker.setDisplayedValues(weightUnits);
        unitPicker.setValue(unitIndex);
        unitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDialog.setView(v);
        mDialog.setTitle(R.string.set_weight_size);
        mDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            try {
                picker.clearFocus();

                int weight = picker.getValue();
                prefs.edit().putInt("weight", weight).apply();

                // Unit picker value 0 is lbs and 1 is kg, matching the order of weightUnits.
                if (unitPicker.getValue() == 0) {
                    prefs.edit().putString("weight_type", "lbs").apply();
                } else {
                    prefs.edit().putString("weight_type", "kg").apply();
                }

                // The summary is rebuilt from the just-saved preferences, so it shows what was
                // actually stored.
                String textStr = mContext.getString(R.string.weight_summary, String.valueOf(getWeight(prefs)),
                        String.valueOf(weightUnits[getWeightUnitIndex(prefs)]));
                if (button != null) button.setText(textStr);

                if (textView != null) textView.setText(textStr);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        Dialog mAlertDialog = mDialog.create();
        mAlertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mAlertDialog.show();
    }

    private void openWeightDialog(final SharedPreferences prefs, View rootView, View v) {
        showWeightDialog(getActivity(), prefs, (TextView) rootView.findViewById(R.id.weightsize_desc), null);
    }

    /**
     * Step size is typed as free text into an EditText, prefilled with the current value, for
     * example "2.25".
     */
    private void openStepSizeDialog(final SharedPreferences prefs, final View rootView, View v) {
        Activity mContext = getActivity();
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);

        LayoutInflater mInflater = mContext.getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogView = mInflater.inflate(R.layout.stepsize, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.value);
        input.setText(String.valueOf(getStepSizeFeet(prefs)));
        mDialog.setView(dialogView);
        mDialog.setTitle(R.string.set_step_size);
        mDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            try {

                float stepsize = Float.parseFloat(input.getText().toString());
                prefs.edit().putFloat("step_size_feet", stepsize).commit();
                ((TextView) rootView.findViewById(R.id.step_size_desc)).
                        setText(getString(R.string.step_size_summary, String.valueOf(prefs.getFloat("step_size_feet", 2.25f)), prefs.getString("steo_size_unit", "ft")));

            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            dialog.dismiss();
        });
        mDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        Dialog mAlertDialog = mDialog.create();
        mAlertDialog.show();
    }

    private void openDistanceUnitPicker(final SharedPreferences prefs, View rootView, View v) {
        showDistanceUnitDialog(getActivity(), prefs, (TextView) rootView.findViewById(R.id.distanceunit_desc), null);
    }

    /**
     * Lets the user pick between two radio buttons and stores "mile" or "km" under "distanceunit".
     */
    public static void showDistanceUnitDialog(final Activity mContext, final SharedPreferences prefs, final TextView textView, final Button button) {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);

        LayoutInflater mInflater = mContext.getLayoutInflater();
        @SuppressLint("InflateParams")
        View v = mInflater.inflate(R.layout.distance_unit_layout, null);
        final RadioGroup group = v.findViewById(R.id.distanceunit);
        String unit = prefs.getString("distanceunit", defaultDistanceUnit);
        // Any stored value other than "km" (ignoring case) pre-selects miles.
        group.check(unit.equalsIgnoreCase("km") ? R.id.kmradio : R.id.milesradio);

        mDialog.setView(v);
        mDialog.setTitle(R.string.select_distance_unit);
        mDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Anything other than the miles button being checked saves "km".
                if (group.getCheckedRadioButtonId() == R.id.milesradio)
                    prefs.edit().putString("distanceunit", "mile").commit();
                else
                    prefs.edit().putString("distanceunit", "km").commit();
                if (textView != null)
                    textView.setText(mContext.getString(R.string.distance_unit_summary, prefs.getString("distanceunit", defaultDistanceUnit)));
                dialog.dismiss();
            }
        });

        mDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog mAlertDialog = mDialog.create();
        mAlertDialog.show();
    }

    /**
     * "height" is stored in the unit named by "height_type": whole inches for "ft", otherwise
     * centimetres. For a stored 163 cm, 163 / 2.54 = 64.17 is rounded up to 65 inches.
     */
    public static int getHeightInches(SharedPreferences prefs) {
        String type = prefs.getString("height_type", "ft");
        if (type.equalsIgnoreCase("ft")) //ft
        {
            return (int) prefs.getInt("height", 61);     //in inches
        } else    //cm
        {
            return (int) Math.ceil(prefs.getInt("height", 163) / 2.54f);
        }
    }


    /**
     * For a stored 61 inches, 61 * 2.54 = 154.94 is truncated to 154 cm; a stored cm value is
     * returned unchanged.
     */
    public static int getHeightCm(SharedPreferences prefs) {
        String type = prefs.getString("height_type", "ft");
        if (type.equalsIgnoreCase("ft")) //ft
        {
            return (int) (prefs.getInt("height", 61) * 2.540f);     //in cm
        } else    //cm
        {
            return prefs.getInt("height", 163);
        }
    }

    private void openHeightDialog(final SharedPreferences prefs, View rootView, View v) {
        showHeightDialog(getActivity(), prefs, (TextView) rootView.findViewById(R.id.heightsize_desc), null);
    }


    private void openAgeDialog(final SharedPreferences prefs, final View rootView, View v) {
        showAgeDialog(getActivity(), prefs, (TextView) rootView.findViewById(R.id.age_desc), null);
    }

    private void openAgeInfo(View v) {
        AppUtils.showAgeRequirement(getActivity());
    }


    private void sendFeedbackEmail(View v) {
        // The mailto scheme with ACTION_SENDTO limits the chooser to apps that handle mail
        // addresses, with the subject prefilled.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@pedometer.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        startActivity(Intent.createChooser(intent, getString(R.string.send_ffedback)));
    }

    /**
     * Tries the store app through its market scheme first; if no activity handles that intent, it
     * falls back to the store's web page in any browser.
     */
    private void rateApp(View v) {

        try {
            Intent rateIntent = new Intent("android.intent.action.VIEW");
            rateIntent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
            rateIntent.setPackage("com.android.vending");
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rateIntent);

        } catch (ActivityNotFoundException e) {
            // Reached only when the store app cannot be started. A failure here is logged and
            // nothing opens.
            try {
                Intent rateIntent = new Intent("android.intent.action.VIEW");
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rateIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void shareApp(View v) {
        Intent sendIntent = new Intent();
        // The share text is the localized prefix followed by the store web address of this
        // package.
        String msg = getString(R.string.check_this_out) + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    private void openDisclaimer(View v) {
        AppUtils.showMedicineDisclaimer(getActivity());
    }

    private void openPrivacy(View v) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openSubscription(View v) {
        Intent intent = new Intent(getActivity(), NoAdsSubscriptionPurchaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }


    /**
     * The fragment depends on its host being MainActivity, because of the casts for the fit sync
     * switch.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from a container are not applied to the
        // root.
        View rootView = inflater.inflate(R.layout.activity_settings_main, null);
        AdHelper.loadHighNativeAd(getActivity(), (LinearLayout) rootView.findViewById(R.id.ad));

        // Same preferences file the static getters expect callers to pass in.
        final SharedPreferences prefs = getActivity().getSharedPreferences("pedometer",
                Context.MODE_PRIVATE);

        rootView.findViewById(R.id.troubleshoot).setOnClickListener(this::onTroubleshootClick);
        rootView.findViewById(R.id.no_ads).setOnClickListener(this::onNoAdsClick);

        rootView.findViewById(R.id.buy_now).setOnClickListener(this::openSubscription);
        rootView.findViewById(R.id.widget).setOnClickListener(this::openWidgetSetup);
        rootView.findViewById(R.id.notification).setOnClickListener(this::openNotificationSettings);


        SwitchCompat switchCompat = rootView.findViewById(R.id.syncToFitSwitch);
        // The switch state is set before its listener is attached, so restoring the current
        // connection state does not trigger a connect or disconnect.
        switchCompat.setChecked(((MainActivity) getActivity()).getFitHelper().isConnected());
        // The listener captures this call's savedInstanceState and passes it on to
        // FitSyncHelper.connect later.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> onSyncToFitChanged(rootView, savedInstanceState, buttonView, isChecked));
        rootView.findViewById(R.id.set_goal).setOnClickListener(v -> openGoalPicker(prefs, rootView, v));

        ((TextView) rootView.findViewById(R.id.goal_desc)).
                setText(getString(R.string.goal_summary, String.valueOf(prefs.getInt("goal", 10000))));

        rootView.findViewById(R.id.distanceunit).setOnClickListener(v -> openDistanceUnitPicker(prefs, rootView, v));

        ((TextView) rootView.findViewById(R.id.distanceunit_desc)).
                setText(getString(R.string.distance_unit_summary, prefs.getString("distanceunit", defaultDistanceUnit)));

        rootView.findViewById(R.id.step_size).setOnClickListener(v -> openStepSizeDialog(prefs, rootView, v));

        ((TextView) rootView.findViewById(R.id.step_size_desc)).
                setText(getString(R.string.step_size_summary, String.valueOf(prefs.getFloat("step_size_feet", 2.25f)), prefs.getString("steo_size_unit", "ft")));

        // Also sets heightUnit from the stored preference before formatting, so the summary uses
        // the saved unit.
        loadHeightDisplay(prefs, (TextView) rootView.findViewById(R.id.heightsize_desc));

        rootView.findViewById(R.id.heightsize).setOnClickListener(v -> openHeightDialog(prefs, rootView, v));

        ((TextView) rootView.findViewById(R.id.weightsize_desc)).setText(
                getString(R.string.weight_summary, String.valueOf(getWeight(prefs)),
                        getWeightUnit(prefs)));

        rootView.findViewById(R.id.weightsize).setOnClickListener(v -> openWeightDialog(prefs, rootView, v));

        rootView.findViewById(R.id.age).setOnClickListener(v -> openAgeDialog(prefs, rootView, v));

        ((TextView) rootView.findViewById(R.id.age_desc)).setText(
                getString(R.string.age_summary, String.valueOf(prefs.getInt("age", 30))));

        rootView.findViewById(R.id.why_age).setOnClickListener(v -> openAgeInfo(v));

        View.OnClickListener listener = this::sendFeedbackEmail;
        rootView.findViewById(R.id.feedback).setOnClickListener(listener);
        rootView.findViewById(R.id.rateus).setOnClickListener(v -> rateApp(v));
        rootView.findViewById(R.id.share).setOnClickListener(v -> shareApp(v));
        rootView.findViewById(R.id.disclaimer).setOnClickListener(v -> openDisclaimer(v));
        rootView.findViewById(R.id.privacy).setOnClickListener(v -> openPrivacy(v));


        // One label per entry of intervalOptions; the list position is the value stored under
        // "msrt" in the "heart" preferences.
        Spinner s = rootView.findViewById(R.id.measurement_spinner);
        List<String> spinnerArray = new ArrayList<String>();
        for (int i = 0; i < intervalOptions.length; i++) {
            spinnerArray.add(getString(R.string.sec, String.valueOf(intervalOptions[i])));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), R.layout.item_spinnergreen1, R.id.spinner_text2, spinnerArray);
        s.setAdapter(adapter);
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the list position, not the seconds value.
                PrefsUtil.putInt(getActivity(), "heart", "msrt", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // With nothing stored, position 1 is used, which is 30 seconds. Setting the selection can
        // fire onItemSelected, which writes the same position back.
        int msrt = PrefsUtil.getIntWithDefault(getActivity(), "heart", "msrt", 1);
        s.setSelection(msrt);
        SwitchCompat soundSwitch = rootView.findViewById(R.id.soundswitch);
        // The sound switch defaults to on when no value is stored.
        bindSwitch(soundSwitch, "sound", true);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets FitSyncHelper add its own state to the bundle the system keeps for this fragment.
        FitSyncHelper.saveInstanceState(outState, (MainActivity) getActivity());
    }


    /**
     * Turning the switch off disconnects and resets the account text to the sign-in prompt.
     * Turning it on hands the switch and account label to FitSyncHelper.connect so it can update
     * them.
     */
    private void onSyncToFitChanged(View rootView, Bundle savedInstanceState, CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            ((MainActivity) getActivity()).disconnectFit();

            ((TextView) rootView.findViewById(R.id.account_desc)).setText(getActivity().getString(R.string.sign_in));
        } else {
            FitSyncHelper.connect(savedInstanceState,
                    (MainActivity) getActivity(),
                    ((TextView) rootView.findViewById(R.id.account_desc)), (SwitchCompat) rootView.findViewById(R.id.syncToFitSwitch));

        }

    }

    /**
     * Opens the same purchase screen as openSubscription.
     */
    private void onNoAdsClick(View v) {

        Intent intent = new Intent(getActivity(), NoAdsSubscriptionPurchaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    private void onTroubleshootClick(View v) {
        requestBatteryAndAutoStart(getActivity());
    }

    /**
     * Collects auto-start settings screens, asks the user once with a non-cancelable dialog, and
     * on OK starts the first intent that launches without throwing.
     */
    public static void requestAutoStartPermissions(Activity activity) {
        try {
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and the
            // add calls below would otherwise throw.
            List<Intent> intents = new ArrayList<>(Arrays.asList(ActivityUtils.autoStartIntents));
            Intent asusIntent = activity.getPackageManager()
                    .getLaunchIntentForPackage("com.asus.mobilemanager");
            // Each system manager package is added only when it is installed and has a launch
            // intent.
            if (asusIntent != null) {
                intents.add(asusIntent);
            }
            Intent hmsIntent = activity.getPackageManager()
                    .getLaunchIntentForPackage("com.huawei.systemmanager");
            if (hmsIntent != null) {
                intents.add(hmsIntent);
            }
            // When no intent is resolvable, no dialog is shown.
            List<Intent> resolvedIntents = new ArrayList<>(
                    ActivityUtils.filterResolvableIntents(intents, activity));
            if (!resolvedIntents.isEmpty()) {

                Log.d("pedometer", "require permission 1");
                new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                        .setTitle(activity.getString(R.string.permission_required))
                        .setMessage(activity.getString(R.string.msg_autostart))
                        .setPositiveButton(R.string.okay, (dialog, which) -> {
                            // open the first settings screen that can be started
                            for (Intent intent : resolvedIntents) {
                                // Each intent gets these flags before its launch attempt, because
                                // the helper may start it from outside a normal task flow.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                try {
                                    activity.startActivity(intent);
                                    // Stops at the first successful start; a throwing intent is
                                    // logged and the next one is tried.
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        })
                        .setCancelable(false)
                        .show();
            }
        } catch (Exception xe) {
            // Any failure while building or showing the dialog is logged and the method returns
            // quietly.
            xe.printStackTrace();
        }
    }

    /**
     * The vendor power-setting intents come first and the battery-optimization request is appended
     * last. Because the dialog starts the first intent that launches, the request runs only if all
     * earlier ones throw.
     */
    public static void requestBatteryAndAutoStart(final Activity activity) {

        List<Intent> intents = ActivityUtils.collectPowerSettingIntents(activity);

        PowerManager pm = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE));
        // The battery-optimization exemption check and request exist from API 23, so older devices
        // get only the vendor intents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pm != null && !pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                Intent batteryIntent = new Intent();
                batteryIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                batteryIntent.setData(Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
                batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intents.add(batteryIntent);
            }
        }
        // Dialogs do not block, so both dialogs are shown in turn, with the auto-start dialog
        // appearing on top.
        showBatteryPermissionDialog(intents, activity, null);
        requestAutoStartPermissions(activity);
    }

    /**
     * Shows a non-cancelable dialog when at least one intent resolves; on OK it starts the first
     * intent that launches and, when a PrefsManager is given, clears its second-time permission
     * flag.
     */
    public static void showBatteryPermissionDialog(List<Intent> intents,
                                                   final Activity activity, final PrefsManager prefsManager) {

        final List<Intent> resolvedIntents = ActivityUtils.filterResolvableIntents(intents, activity);
        if (!resolvedIntents.isEmpty()) {
            String msg = activity.getString(R.string.msg_battery_permission);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                    .setTitle(activity.getResources().getString(R.string.battery_permission_required))
                    .setMessage(msg)
                    .setPositiveButton(activity.getResources().getString(R.string.okay),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    for (Intent intent : resolvedIntents) {
                                        Log.d("pedometer", "require permission 2:::" + intent);
                                        try {
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            activity.startActivity(intent);
                                            break;
                                        } catch (Exception e) {
                                            Log.d("pedometer", "require permission 2 Exception :: " + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                    // The flag is cleared even if no intent could be started.
                                    if (prefsManager != null)
                                        prefsManager.setSecondTimePermission(false);
                                }
                            })
                    .setCancelable(false);
            builder.show();
        } else {
            // With nothing resolvable, only a log line is written and the user sees nothing.
            Log.d("pedometer", "require permission 2 not resolved.");

        }
    }


    /**
     * Loads the saved boolean from the "heart" preferences, using defaultValue when none is
     * stored, then writes every later toggle back under the same name.
     */
    private void bindSwitch(
            final SwitchCompat b, final String preferenceName, boolean defaultValue) {
        if (defaultValue) {
            if (PrefsUtil.getBooleanDefaultTrue(getActivity(), "heart", preferenceName)) {
                b.setChecked(true);
            } else {
                b.setChecked(false);
            }
        } else {
            if (PrefsUtil.getBoolean(getActivity(), "heart", preferenceName)) {
                b.setChecked(true);
            } else {
                b.setChecked(false);
            }

        }
        // Attached after the initial setChecked, so showing the stored state does not write it
        // back.
        b.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isChecked) {
                PrefsUtil.putBoolean(getActivity(), "heart", preferenceName, true);
            } else {
                PrefsUtil.putBoolean(getActivity(), "heart", preferenceName, false);
            }
        });
    }

    private void openWidgetSetup(View v) {
        showWidgetPinDialog(getActivity());
    }

    private void openNotificationSettings(View v) {

        NotificationSettings.open(getActivity());
    }

    /**
     * Pin requests exist from API 26; on older devices this method does nothing.
     */
    private void showWidgetPinDialog(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(activity.getResources().getString(R.string.app_name));
            dialogBuilder.setMessage(getString(R.string.add_widget_home));
            dialogBuilder.setCancelable(false);
            dialogBuilder
                    .setPositiveButton(R.string.yes, (dialog, which) -> confirmAddWidget(activity, dialog, which));
            dialogBuilder
                    .setNegativeButton(R.string.no, SettingsFragment::cancelDialog);
            dialogBuilder.setCancelable(false);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

    }

    private void confirmAddWidget(Activity activity, DialogInterface dialog, int which) {
        addWidget(activity);
    }


    /**
     * Asks the launcher to pin the Widget provider when the launcher supports pin requests.
     */
    public void addWidget(final Activity mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
            ComponentName myProvider = new ComponentName(mContext, Widget.class);

            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Log.d("PEDOMETER_WIDGET", "createAppWidget: supported.");
                appWidgetManager.requestPinAppWidget(myProvider, null, null);
                // requestPinAppWidget returns right away, so this flag is set before the user
                // answers the launcher's pin prompt.
                mContext.getSharedPreferences("pedometer_widget", Context.MODE_PRIVATE).edit().putBoolean("widget_configure", true).apply();
            } else {
                Log.d("PEDOMETER_WIDGET", "createAppWidget: not supported.");

            }
        }
    }

    /**
     * Used by the widget dialog's No button; cancel also dismisses the dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();

    }

    /**
     * Edits age between 10 and 150, starting from the stored age or 30.
     */
    public static void showAgeDialog(final Activity mContext, final SharedPreferences prefs, final TextView textView, final Button button) {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);

        LayoutInflater mInflater = mContext.getLayoutInflater();
        @SuppressLint("InflateParams")
        View v = mInflater.inflate(R.layout.number_picker_with_selector_wheel, null);
        final NumberPicker picker = (NumberPicker) v.findViewById(R.id.np_numberpicker_input);

        picker.setMinValue(10);
        picker.setMaxValue(150);
        picker.setValue(prefs.getInt("age", 30));
        mDialog.setView(v);
        mDialog.setTitle(R.string.set_age);
        mDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            try {
                picker.clearFocus();

                int age = picker.getValue();

                if (button != null)
                    button.setText(String.valueOf(picker.getValue()));

                prefs.edit().putInt("age", age).apply();

                if (textView != null)
                    textView.setText(mContext.getString(R.string.age_summary, String.valueOf(picker.getValue())));

                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        Dialog mAlertDialog = mDialog.create();
        mAlertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mAlertDialog.show();
    }

    /**
     * Opens the ruler-based height editor. height[0] holds the pending value in the unit of
     * heightUnit until OK saves both.
     */
    public void showHeightDialog(final Activity mContext, final SharedPreferences prefs, final TextView textView, final Button button) {
        // one-element array so the picker listener can update the selected value
        final int[] height = new int[1];

        // Sets the shared heightUnit from preferences, so the ruler and text start in the stored
        // unit.
        String type = heightUnit = prefs.getString("height_type", "ft");
        if (type.equalsIgnoreCase("ft")) {
            height[0] = prefs.getInt("height", 61);     //in inches
        } else {
            height[0] = prefs.getInt("height", 163);
        }


        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);

        final LayoutInflater mInflater = mContext.getLayoutInflater();
        @SuppressLint("InflateParams")
        final View dialogView = mInflater.inflate(R.layout.tutorial_height, null);

        VerticalRulerValuePicker rulerPicker = (VerticalRulerValuePicker) dialogView.findViewById(R.id.ruler_picker);
        // setupRulerPicker sets the range and value from stored preferences; the next line then
        // places the ruler on the same stored value again.
        setupRulerPicker(prefs, rulerPicker);
        rulerPicker.setCurrentValue(height[0]);
        // Only a final selection updates height[0]; intermediate drag values change just the
        // on-screen text.
        rulerPicker.setValuePickerListener(new ValuePickerListener() {
            @Override
            public void onValueSelected(int value) {
                height[0] = value;
                showHeightText((TextView) dialogView.findViewById(R.id.value), value);
            }

            @Override
            public void onValueChanged(int value) {
                showHeightText((TextView) dialogView.findViewById(R.id.value), value);
            }
        });


        final MyTextView ft = (MyTextView) dialogView.findViewById(R.id.ft);
        final MyTextView cm = (MyTextView) dialogView.findViewById(R.id.cm);
        // A unit switch moves the ruler without telling its listener, so the dialog takes the
        // ruler's new value itself: OK then saves the number in the chosen unit.
        ft.setOnClickListener(v -> {
            selectFeetUnit(cm, ft, prefs, rulerPicker, v);
            height[0] = getHeightInches(prefs);
            showHeightText((TextView) dialogView.findViewById(R.id.value), height[0]);
        });

        cm.setOnClickListener(v -> {
            selectCmUnit(ft, cm, prefs, rulerPicker, v);
            height[0] = getHeightCm(prefs);
            showHeightText((TextView) dialogView.findViewById(R.id.value), height[0]);
        });

        android.app.AlertDialog dialog = mDialog.setView(dialogView).create();

        // OK saves through saveHeight and Cancel only dismisses, leaving stored preferences
        // untouched.
        mDialog.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> saveHeight(prefs, height, textView, dialog, dialogInterface, which));
        mDialog.setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> dismissHeightDialog(dialogInterface, which));
        android.app.Dialog mAlertDialog = mDialog.create();
        Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null)
            dialogWindow.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mAlertDialog.show();
    }

    private static void dismissHeightDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Writes the value and then the unit from heightUnit in two separate edits, then refreshes the
     * settings row. Example: 170 with heightUnit "cm" stores height 170 and type "cm".
     */
    private void saveHeight(SharedPreferences prefs, int[] height, TextView textView, AlertDialog dialog, DialogInterface dialogInterface, int which) {
        prefs.edit().putInt("height", height[0]).apply();
        prefs.edit().putString("height_type", heightUnit).apply();
        loadHeightDisplay(prefs, textView);
        dialog.dismiss();
    }

    /**
     * Switches the toggle styling to cm and rebuilds the ruler for cm, taking its value from the
     * stored height converted by getHeightCm.
     */
    private void selectCmUnit(MyTextView ft, MyTextView cm, SharedPreferences prefs, VerticalRulerValuePicker rulerPicker, View v) {
        ft.setBackgroundResource(R.drawable.bg_toggle_selection_white);
        cm.setBackgroundResource(R.drawable.bg_toggle_selection_theme);
        cm.setTextColor(Color.WHITE);
        ft.setTextColor(Color.BLACK);
        heightUnit = "cm";
        setupRulerPicker(prefs, rulerPicker);
    }

    /**
     * Mirror of selectCmUnit for feet: inch range and a value from getHeightInches.
     */
    private void selectFeetUnit(MyTextView cm, MyTextView ft, SharedPreferences prefs, VerticalRulerValuePicker rulerPicker, View v) {
        cm.setBackgroundResource(R.drawable.bg_toggle_selection_white);
        ft.setBackgroundResource(R.drawable.bg_toggle_selection_theme);
        ft.setTextColor(Color.WHITE);
        cm.setTextColor(Color.BLACK);
        heightUnit = "ft";
        setupRulerPicker(prefs, rulerPicker);
    }

    /**
     * Picks the default height from the stored unit: 61 inches for "ft", 163 for cm.
     */
    private void loadHeightDisplay(SharedPreferences prefs, TextView textView) {
        heightUnit = prefs.getString("height_type", "ft");
        showHeightText(textView, prefs.getInt("height", heightUnit.equalsIgnoreCase("ft") ? 61 : 163));
    }

    /**
     * For feet the value is total inches split into feet and inches, for example 65 gives 5 and 5;
     * otherwise it is shown as centimetres.
     */
    private void showHeightText(TextView textView, int height) {
        if (heightUnit.equalsIgnoreCase("ft")) {
            textView.setText(getString(R.string.feet_inch, String.valueOf(height / 12), String.valueOf(height % 12)));
        } else {
            textView.setText(height + " " + getString(R.string.cm));
        }
    }

    /**
     * Ranges are 36 to 96 inches or 90 to 240 cm, and the current value comes from the stored
     * height converted to the active unit.
     */
    private void setupRulerPicker(SharedPreferences prefs, VerticalRulerValuePicker rulerPicker) {
        rulerPicker.setRulerScaleType(heightUnit);
        if (heightUnit.equalsIgnoreCase("ft")) {
            rulerPicker.setRange(36, 96); //in inches
            rulerPicker.setCurrentValue(getHeightInches(prefs));
            rulerPicker.setSelected(true);
        } else {
            rulerPicker.setRange(90, 240);//in cms
            rulerPicker.setCurrentValue(getHeightCm(prefs));
            rulerPicker.setSelected(true);
        }
        // Redraws the ruler after its scale, range and value change.
        rulerPicker.refresh();
    }

}
