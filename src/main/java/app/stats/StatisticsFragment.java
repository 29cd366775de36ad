/*
 * Browses one day at a time and embeds a JournalFragment for the chosen day. dayIndex starts at 0;
 * the left arrow raises it and the right arrow lowers it, never below 0. Each change calls
 * showDay, which sets the date label and replaces the child in R.id.dynamic, passing dayIndex as
 * dayCounter along with the sleep flag. The ad slot is filled either from a cached native ad or,
 * on the container's first layout, by a banner.
 */
package app.stats;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretec.pedometer.ui.MainActivity;
import com.alretec.pedometer.views.MyTextViewBold;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.ads.AdHelper;
import app.util.AppContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatisticsFragment extends Fragment {
    private View rootView;
    private boolean adLoaded = false;
    private final ViewTreeObserver.OnGlobalLayoutListener adLayoutListener = this::loadAd;

    /**
     * dayIndex stays 0 or above; sleepMode holds the isSleepingTracking argument, where 0 means
     * activities.
     */
    private int dayIndex = 0, sleepMode = 0;

    /**
     * At index 0 the right arrow is dimmed to 0.2 alpha but keeps its listener; onNextDayClick
     * ignores the click there.
     */
    private void updateArrows() {
        if (dayIndex == 0) {
            rootView.findViewById(R.id.rightMove).setAlpha(0.2f);
        }
        else {
            rootView.findViewById(R.id.rightMove).setAlpha(1f);
        }
    }

    /** The day browser in sleep mode: the sleep tracker. */
    public static Fragment newSleepInstance() {
        Fragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        args.putInt("isSleepingTracking", 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.statistics, null);
        rootView.findViewById(R.id.tab_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.mid_part).setVisibility(View.GONE);
        dayIndex = 0;
        Bundle arguments = getArguments();
        if (arguments != null)
            sleepMode = arguments.getInt("isSleepingTracking", 0);
        if (sleepMode == 0) // Activity tracking mode
            ((MyTextViewBold) rootView.findViewById(R.id.title2)).setText(getString(R.string.journal));
        else // sleep tracking mode
            ((MyTextViewBold) rootView.findViewById(R.id.title2)).setText(getString(R.string.sleep_tracker));
        try {
            // A cached native ad at index 1 is shown directly. Otherwise the banner waits for the
            // ad container's first global layout through adLayoutListener. Errors here are only
            // printed, so the day view is still built.
            if (AdHelper.getNativeAdAt(1) != null) {
                Log. d("acmeapps","displaying native ad 2");
                View adview = inflater.inflate(R.layout.ad_unified, null);
                AdHelper.populateNativeAdView(adview, AdHelper.getNativeAdAt(1));
                ((LinearLayout) rootView.findViewById(R.id.ad)).addView(adview);
            } else {
                Log. d("acmeapps", "displaying stats banner ad");
                rootView.findViewById(R.id.ad).getViewTreeObserver().addOnGlobalLayoutListener(adLayoutListener);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The first child JournalFragment, for index 0, is attached before any arrow listener
        // exists.
        showDay();
        updateArrows();
        rootView.findViewById(R.id.leftMove).setOnClickListener(this::onPreviousDayClick);
        rootView.findViewById(R.id.rightMove).setOnClickListener(this::onNextDayClick);
        rootView.findViewById(R.id.back).setOnClickListener(this::onBackClick);
        return rootView;
    }

    private void loadAd(){
        // The layout listener removes itself on its first call, and this flag keeps the banner to a
        // single load.
        rootView.findViewById(R.id.ad).getViewTreeObserver().removeOnGlobalLayoutListener(adLayoutListener);
        if (!adLoaded) {
            adLoaded = true;
            AdHelper.loadBannerAdView((ViewGroup) rootView.findViewById(R.id.ad), true, getActivity());
        }
    }

    /**
     * Both day handlers lock the fragment, so the index change, child replacement and arrow state
     * happen together.
     */
    private void onPreviousDayClick(View view){
        synchronized (this){
        // dayIndex has no upper bound here.
        dayIndex++;
        showDay();
        updateArrows();
        }
    }

    private void onNextDayClick(View view){
        synchronized (this){
        if (dayIndex > 0) {
            dayIndex--;
            showDay();
        }
        updateArrows();
        }
    }

    /**
     * Goes to the ActivityUtils.createFragment screen in both activity and sleep mode.
     */
    private void onBackClick(View view) {
        ((MainActivity)getActivity()).replaceFragment(ActivityUtils.createFragment());
    }

    private void showDay() {
        // The label shows getDayStartMillis(dayIndex+1), the same value JournalFragment uses as
        // its window start for dayCounter dayIndex. For index 0 that window runs from
        // getDayStartMillis(1) to getDayStartMillis(0).
        DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        ((TextView)rootView.findViewById(R.id.timeday)).setText(dateFormat.format(new Date(AppContext.getDayStartMillis(dayIndex+1))));
        Fragment xx = new JournalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dayCounter", dayIndex);
        bundle.putInt("isSleepingTracking", sleepMode);
        xx.setArguments(bundle);
        // replace removes the previous day's JournalFragment from R.id.dynamic, so only one child
        // is attached at a time.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dynamic, xx).commit();
    }
}
