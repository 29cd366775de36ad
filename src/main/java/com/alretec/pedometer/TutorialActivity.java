/*
 * Runs the first-launch onboarding: a pager of tutorial pages where the user sets a daily step
 * goal, a distance unit, an age, a height and a weight. Each value is written to the "pedometer"
 * shared preferences as soon as it changes. onCreate picks the page layouts by API level, adding a
 * sensor-permission page on API 29+, and the adapter inflates them. The page-change listener wires
 * each page's controls when that page is selected, locating pages by their distance from the end
 * of the list. The heightUnit and weightUnit fields are shared state: the unit toggles write them,
 * and the configure and show methods read them.
 */
package com.alretec.pedometer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pedometer.PrefsManager;

import listeners.ValuePickerListener;

import utils.TextFormatter;

import com.alretec.pedometer.rulerPicker.RulerValuePicker;
import com.alretec.pedometer.rulerPicker.VerticalRulerValuePicker;
import com.alretec.pedometer.ui.SplashActivity;
import com.alretec.pedometer.views.MyTextView;
import com.alretec.pedometer.views.MyTextViewBold;
import com.alretec.pedometer.views.NonSwipeableViewPager;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;
import com.shawnlin.numberpicker.NumberPicker;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads PrefsManager's first-launch flag to decide whether the tutorial runs at all, and clears it
 * once the user leaves.
 */
public class TutorialActivity extends AppCompatActivity {

    private NonSwipeableViewPager nonSwipeablePager;
    private MyTextViewBold nextButton;
    private MyTextView skipButton;
    private MyTextView backButton;
    private IndicatorView indicator;
    private TutorialPagerAdapter pagerAdapter;
    /**
     * Raw list of layout resource ids, one per page; the adapter casts each entry back to Integer,
     * and its size drives every page-position check.
     */
    private List pageLayouts;
    /**
     * Defaults that apply the first time the height and weight pages are configured; the unit
     * toggles change them afterwards.
     */
    private String weightUnit = "lbs";
    private String heightUnit = "ft";
    private PrefsManager prefsManager;
    /**
     * Same instance as this; the anonymous listener uses it to open the preferences.
     */
    private Activity activity;


    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect; together
     * with the fullscreen layout flag from onCreate, the pages draw behind a clear status bar.
     */
    private void makeStatusBarTransparent() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }


    /**
     * A position relative to the page now shown, e.g. current page 3 with offset -1 gives 2; the
     * result is not range-checked here.
     */
    private int getTargetPage(int offset) {
        return nonSwipeablePager.getCurrentItem() + offset;
    }

    /**
     * Skip only moves one page forward, just like Next; on the last page it ends onboarding.
     */
    private void onSkipClick(View v) {
        int nextPage = getTargetPage(+1);
        if (nextPage < pageLayouts.size()) {
            nonSwipeablePager.setCurrentItem(nextPage);
        } else {
            finishOnboarding();
        }
    }

    /**
     * Clamping to 0 keeps Back on the first page when it is pressed there.
     */
    private void onBackClick(View v) {
        int prevPage = getTargetPage(-1);
        if (prevPage <= 0) prevPage = 0;

        if (prevPage >= pageLayouts.size() && prevPage != 0) {
            finishOnboarding();
        } else {
            nonSwipeablePager.setCurrentItem(prevPage);
        }
    }

    /**
     * From the last page (index size - 1) the target equals the size, so the user leaves
     * onboarding instead of moving.
     */
    private void onNextClick(View v) {
        int nextPage = getTargetPage(+1);
        if (nextPage < pageLayouts.size()) {
            nonSwipeablePager.setCurrentItem(nextPage);
        } else {
            finishOnboarding();
        }
    }
    /**
     * The ternary reads the first-launch flag before the next line clears it, so this order
     * decides the destination; a repeat launch goes to SplashActivity.
     */
    private void finishOnboarding() {
        // A first run goes on to the profile progress, which opens the main screen.
        Intent mainApp = new Intent(this, prefsManager.isFirstTimeLaunch() ? GenerateProfileActivity.class : SplashActivity.class);
        prefsManager.setFirstTimeLaunch(false);
        startActivity(mainApp);
        finish();
    }

    /**
     * Pages are set up lazily: each time a page is selected, its views are found through the
     * activity and its listeners are attached again. The pager holds its pages inside the
     * activity's view tree, so findViewById reaches them. Any exception thrown during this setup
     * is caught and ignored.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps the dot indicator in step with the selected page.
            indicator.onPageSelected(position);
            try {
                SharedPreferences pref = activity.getSharedPreferences("pedometer",Context.MODE_PRIVATE);
                // Index 2 is checked as a fixed position, not from the end. The request is sent
                // only if the permission is missing and the device runs API 29 or higher, and 1103
                // is the request code returned to the permission result callback.
                if (position == 2) {
                    if (ContextCompat.checkSelfPermission(TutorialActivity.this
                            , Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            requestPermissions(
                                    new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                                    1103);

                        }
                    }
                }
                // pages are located from the end, since the permission page only exists on API 29+
                if (pageLayouts.size() >= 6 && position == (pageLayouts.size() - 5)) {
                    // Goal page: size - 5 is index 2 of 7 pages on API 29+ and index 1 of 6 pages
                    // below it.
                    NumberPicker numberPicker = (NumberPicker) findViewById(R.id.number_picker);
                    numberPicker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/myfontBold.ttf"));
                    numberPicker.setSelectedTypeface(Typeface.createFromAsset(getAssets(), "fonts/myfontBold.ttf"));
                    numberPicker.setFormatter(value -> formatGoal(value));

                    // The stored goal is in steps and the picker works in thousands, e.g. the
                    // default 10000 shows as picker value 10.
                    int goal = pref.getInt("goal", 10000);
                    numberPicker.setValue(goal / 1000);

                    // Each change is saved at once, multiplied back by 1000 (picker 12 stores
                    // 12000).
                    numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> saveGoal(pref, picker, oldVal, newVal));
                }

                // Distance-unit page: index 3 of 7 or index 2 of 6.
                if (pageLayouts.size() >= 4 && position == pageLayouts.size() - 4) {
                    LinearLayout linear_kms = findViewById(R.id.layout_kms);
                    ImageView check_km = linear_kms.findViewById(R.id.check_kms);
                    FrameLayout selection_km = linear_kms.findViewById(R.id.indicator_kms);
                    LinearLayout linear_miles = findViewById(R.id.layout_miles);
                    ImageView check_miles = linear_miles.findViewById(R.id.check_miles);
                    FrameLayout selection_miles = linear_miles.findViewById(R.id.indicator_miles);
                    // One listener serves both rows; onDistanceUnitSelected uses the clicked
                    // view's id to tell km from miles.
                    View.OnClickListener ckickEvent = v -> onDistanceUnitSelected(check_miles, check_km, selection_km,
                            selection_miles, pref, v);

                    linear_kms.setOnClickListener(ckickEvent);
                    linear_miles.setOnClickListener(ckickEvent);

                }


                // Age page: index 4 of 7 or index 3 of 6.
                if (pageLayouts.size() >= 4 && position == pageLayouts.size() - 3) {
                    NumberPicker numberPickerAge = (NumberPicker) findViewById(R.id.number_picker_age);
                    numberPickerAge.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/myfontBold.ttf"));
                    numberPickerAge.setSelectedTypeface(Typeface.createFromAsset(getAssets(), "fonts/myfontBold.ttf"));
                    numberPickerAge.setFormatter(value -> formatAge(value));
                    //set initial selected age
                    int age = pref.getInt("age", 30);
                    // The stored age, or 30 if none is saved, is shown as the first selection.
                    numberPickerAge.setValue(age);
                    numberPickerAge.setOnValueChangedListener((picker, oldVal, newVal) -> saveAge(pref, picker, oldVal, newVal));



                }

                // Height page, second from the end in either list.
                if (position == (pageLayouts.size() - 2)) {

                    VerticalRulerValuePicker rulerValuePicker = (VerticalRulerValuePicker) findViewById(R.id.ruler_picker);
                    // Setting the range and start value resets the ruler to the current
                    // heightUnit's default before its listener is attached.
                    configureHeightPicker(rulerValuePicker);
                    rulerValuePicker.setValuePickerListener(new ValuePickerListener() {
                        @Override
                        public void onValueChanged(int value) {
                            showHeight(value);
                        }

                        @Override
                        public void onValueSelected(int value) {
                            // The height is saved only when a value is selected, not while the
                            // ruler scrolls; the unit is saved next to it so the number can be
                            // read correctly later.
                            pref.edit().putInt("height", value).apply();
                            pref.edit().putString("height_type", heightUnit).apply();
                            showHeight(value);
                        }
                    });

                    MyTextView my_ft = findViewById(R.id.ft);
                    MyTextView my_cm = findViewById(R.id.cm);
                    // The unit buttons reconfigure this same ruler instance, so its listener stays
                    // attached.
                    my_ft.setOnClickListener(view -> selectFeetUnit(my_cm, my_ft, rulerValuePicker, view));
                    my_cm.setOnClickListener(view -> selectCmUnit(my_ft, my_cm, rulerValuePicker, view));

                }

                    // Weight page is last; its button label reads okay, and a tap on it then ends
                    // onboarding through onNextClick.
                    if (position == pageLayouts.size() - 1) {
                        nextButton.setText(getString(R.string.okay));
                        // Weight is saved on selection together with weightUnit, the same way
                        // height is saved.
                        RulerValuePicker rulerValuePicker = findViewById(R.id.ruler_picker_weight);
                        configureWeightPicker(rulerValuePicker);
                        rulerValuePicker.setValuePickerListener(new ValuePickerListener() {
                            @Override
                            public void onValueChanged(int value) {
                                showWeight(value);

                            }

                            @Override
                            public void onValueSelected(int value) {
                                showWeight(value);
                                pref.edit().putInt("weight", value).apply();
                                pref.edit().putString("weight_type", weightUnit).apply();
                            }
                        });
                        MyTextView my_kg = findViewById(R.id.kg);
                        MyTextView my_lbs = findViewById(R.id.lbs);
                        my_kg.setOnClickListener(view -> selectKgUnit(my_lbs, my_kg, rulerValuePicker, view));
                        my_lbs.setOnClickListener(view -> selectLbsUnit(my_kg, my_lbs, rulerValuePicker, view));
                    } else {
                        // Any page other than the last puts the label back to next, e.g. after
                        // Back from the weight page.
                        nextButton.setText(getString(R.string.next));
                    }
            } catch (Exception e) {

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll offsets are forwarded so the indicator can animate between dots.
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        // Shows the picker value in steps, e.g. 8 is formatted from "8000".
        private String formatGoal(int value) {
            return TextFormatter.format(TutorialActivity.this, value * 1000 + "");
        }

        // Saves in steps; oldVal and picker are not read.
        private static void saveGoal(SharedPreferences pref, NumberPicker picker, int oldVal, int newVal) {
            pref.edit().putInt("goal", newVal * 1000).apply();
        }

        // Swaps the check icon and background between the two rows and stores "km" or "mile" under
        // distanceunit. A view whose id matches neither row changes nothing.
        private static void onDistanceUnitSelected(ImageView check_miles, ImageView check_km, FrameLayout selection_km,
                                                   FrameLayout selection_miles, SharedPreferences pref, View view) {

            if (view.getId() == R.id.layout_kms) {

                check_miles.setImageResource(R.drawable.icon_check_white);
                check_km.setImageResource(R.drawable.icon_check_blue);
                selection_km.setBackgroundResource(R.drawable.bg_selection_distance);
                selection_miles.setBackgroundResource(R.drawable.bg_deselection_distance);
                pref.edit().putString("distanceunit", "km").apply();
            } else if (view.getId() == R.id.layout_miles) {
                check_miles.setImageResource(R.drawable.icon_check_blue);
                check_km.setImageResource(R.drawable.icon_check_white);
                selection_km.setBackgroundResource(R.drawable.bg_deselection_distance);
                selection_miles.setBackgroundResource(R.drawable.bg_selection_distance);
                pref.edit().putString("distanceunit", "mile").apply();

            }
        }

        // The age is shown as its plain number, passed through TextFormatter.
        private String formatAge(int value) {
            return TextFormatter.format(TutorialActivity.this, value + "");
        }

        // Saves the picked age directly; only newVal is read.
        private static void saveAge(SharedPreferences pref, NumberPicker picker, int oldVal, int newVal) {
            pref.edit().putInt("age", newVal).apply();
        }

        // After the toggle colors flip, configureHeightPicker resets the ruler to the feet default
        // of 61. The stored height stays as it was until a new value is selected.
        private void selectFeetUnit(MyTextView my_cm, MyTextView my_ft,
                                    VerticalRulerValuePicker rulerValuePicker, View view) {
            my_cm.setBackgroundResource(R.drawable.bg_toggle_selection_white);
            my_ft.setBackgroundResource(R.drawable.bg_toggle_selection_theme);
            my_ft.setTextColor(Color.WHITE);
            my_cm.setTextColor(Color.BLACK);
            heightUnit = "ft";
            // Reconfiguring also switches the ruler's scale type to match the new unit.
            configureHeightPicker(rulerValuePicker);
        }

        private void selectCmUnit(MyTextView my_ft, MyTextView my_cm,
                                  VerticalRulerValuePicker rulerValuePicker, View view) {
            my_ft.setBackgroundResource(R.drawable.bg_toggle_selection_white);
            my_cm.setBackgroundResource(R.drawable.bg_toggle_selection_theme);
            my_cm.setTextColor(Color.WHITE);
            my_ft.setTextColor(Color.BLACK);
            heightUnit = "cm";
            configureHeightPicker(rulerValuePicker);
        }

        // Switching units resets the ruler to that unit's default, 60 kg or 150 lbs, without
        // converting the old value.
        private void selectKgUnit(MyTextView my_lbs, MyTextView my_kg,
                                  RulerValuePicker rulerValuePicker, View view) {
            my_lbs.setBackgroundResource(R.drawable.bg_toggle_selection_white);
            my_kg.setBackgroundResource(R.drawable.bg_toggle_selection_theme);
            my_kg.setTextColor(Color.WHITE);
            my_lbs.setTextColor(Color.BLACK);
            weightUnit = "kg";
            configureWeightPicker(rulerValuePicker);
        }

        // The lbs counterpart of selectKgUnit: it restores the 50 to 300 range and the 150
        // default.
        private void selectLbsUnit(MyTextView my_kg, MyTextView my_lbs,
                                   RulerValuePicker rulerValuePicker, View view) {
            my_kg.setBackgroundResource(R.drawable.bg_toggle_selection_white);
            my_lbs.setBackgroundResource(R.drawable.bg_toggle_selection_theme);
            my_lbs.setTextColor(Color.WHITE);
            my_kg.setTextColor(Color.BLACK);
            weightUnit = "lbs";
            configureWeightPicker(rulerValuePicker);
        }

    };

    /**
     * In ft mode the value is a count of inches: 36 to 96 covers 3 to 8 feet, and the start value
     * 61 is 5 ft 1 in. In cm mode the range is 90 to 240, starting at 163.
     */
    public void configureHeightPicker(VerticalRulerValuePicker rulerValuePicker) {
        rulerValuePicker.setRulerScaleType(heightUnit);
        if (heightUnit.equalsIgnoreCase("ft")) {
            rulerValuePicker.setRange(36, 96);
            rulerValuePicker.setCurrentValue(61);
            rulerValuePicker.setSelected(true);
        } else {
            rulerValuePicker.setRange(90, 240);
            rulerValuePicker.setCurrentValue(163);
            rulerValuePicker.setSelected(true);
        }
        // Range and value changes take effect on the ruler only after this refresh.
        rulerValuePicker.refresh();
    }

    /**
     * Writes into the height page's label, so it needs that page to be in the view tree.
     */
    void showHeight(int value) {
        MyTextViewBold txtView = findViewById(R.id.value);
        if (heightUnit.equalsIgnoreCase("ft")) {
            // The inch count is split into feet and remaining inches, e.g. 70 gives "5" and "10".
            txtView.setText(getString(R.string.feet_inch, String.valueOf(value / 12), String.valueOf(value % 12)));
        } else {
            txtView.setText(value + " " + getString(R.string.cm));
        }

    }

    /**
     * Unlike the height picker, the scale type is not changed here; only the range and start value
     * follow weightUnit.
     */
    public void configureWeightPicker(RulerValuePicker rulerValuePicker) {
        if (weightUnit.equalsIgnoreCase("kg")) {
            rulerValuePicker.setRange(30, 150);
            rulerValuePicker.setCurrentValue(60);

        } else {
            rulerValuePicker.setRange(50, 300);
            rulerValuePicker.setCurrentValue(150);

        }
        rulerValuePicker.refresh();

    }

    /**
     * Prints the raw value with the label for the current unit; no conversion is done.
     */
    void showWeight(int value) {
        MyTextViewBold txtView = findViewById(R.id.value_weight);
        if (weightUnit.equalsIgnoreCase("kg")) {
            txtView.setText(value + " " + getString(R.string.kg));
        } else {
            txtView.setText(value + " " + getString(R.string.lbs));
        }

    }

    /**
     * If the tutorial has been completed before, it hands over at once and sets up no views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = this;
        prefsManager = new PrefsManager(this);
        if (!(prefsManager.isFirstTimeLaunch())) {
            finishOnboarding();
            finish();
            return;
        }
        // Lets the layout extend under the status bar, which makeStatusBarTransparent then makes
        // see-through.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.onboard);
        // Install time is saved when the tutorial starts on a first launch.
        prefsManager.saveInstallTime();
        nonSwipeablePager = (NonSwipeableViewPager) findViewById(R.id.view_pager);
        nextButton = findViewById(R.id.next);
        skipButton = findViewById(R.id.skip);
        backButton = findViewById(R.id.back);
        indicator = findViewById(R.id.indicator_view);
        // The permission page is added only on API 29+, where ACTIVITY_RECOGNITION is a runtime
        // permission; that is why later pages are found from the end of the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pageLayouts = new ArrayList<>();
            pageLayouts.add(R.layout.tutorial_intro);
            pageLayouts.add(R.layout.tutorial_sensor_permission);
            pageLayouts.add(R.layout.tutorial_goals);
            pageLayouts.add(R.layout.tutorial_distance_unit);
            pageLayouts.add(R.layout.tutorial_age);
            pageLayouts.add(R.layout.tutorial_height);
            pageLayouts.add(R.layout.tutorial_weight);
        } else {
            pageLayouts = new ArrayList<>();
            pageLayouts.add(R.layout.tutorial_intro);
            pageLayouts.add(R.layout.tutorial_goals);
            pageLayouts.add(R.layout.tutorial_distance_unit);
            pageLayouts.add(R.layout.tutorial_age);
            pageLayouts.add(R.layout.tutorial_height);
            pageLayouts.add(R.layout.tutorial_weight);
        }
        makeStatusBarTransparent();
        // The listener is attached after the adapter is set.
        pagerAdapter = new TutorialPagerAdapter();
        nonSwipeablePager.setAdapter(pagerAdapter);
        nonSwipeablePager.addOnPageChangeListener(pageChangeListener);
        // Sets the indicator's normal and checked slider colors.
        indicator.setSliderColor(Color.parseColor("#F2F2F2"), ContextCompat.getColor(this, R.color.colorAccent));
        indicator.setSliderWidth(getResources().getDimension(R.dimen.indicator_width));
        indicator.setSliderHeight(getResources().getDimension(R.dimen.indicator_height));
        indicator.h(3);
        indicator.f(4);
        // Binds the indicator to the pager so it reads the page count from the adapter.
        indicator.setupWithViewPager(nonSwipeablePager);
        // Button handlers are attached last, once pageLayouts is filled, because each handler
        // reads its size.
        skipButton.setOnClickListener(v -> onSkipClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
        nextButton.setOnClickListener(v -> onNextClick(v));


    }

    /**
     * Inner class, so it reads pageLayouts from the enclosing activity.
     */
    public class TutorialPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        /**
         * Each page is inflated through a context themed with CustomDialogTheme, so the pages use
         * that style. The view is added to the container by hand, because attachToRoot is false,
         * and is returned as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ContextThemeWrapper contextThemeWrapper =
                    new ContextThemeWrapper(TutorialActivity.this,
                            R.style.CustomDialogTheme);
            // The inflater field is rebuilt on every call, so no inflater is kept from one page to
            // the next.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater = inflater.cloneInContext(contextThemeWrapper);
            View view = inflater.inflate((Integer)
                    pageLayouts.get(position), container, false);

            container.addView(view);
            return view;
        }


        @Override
        public int getCount() {
            return pageLayouts.size();
        }

        /**
         * The key returned by instantiateItem is the view itself, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages that leave the pager's retained range are removed here; onPageSelected rebinds the
         * listeners when they are recreated.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

}
