/*
 * Shows step totals for one week or one calendar month, with distance, calories and estimated
 * walking time, above a chart child fragment for the same period. onCreateView resets the tab and
 * offsets, fills the ad slot, builds the tabs and draws the current week. Tab events and the two
 * arrows change selectedTab or an offset and call refreshStats, which puts in the matching chart
 * fragment and date label and sums StepRepository rows through showStats. The right arrow is
 * dimmed whenever the current period is shown.
 */
package app.stats;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdHelper;
import app.pedometer.StepRepository;
import app.util.AppContext;

import com.alretec.pedometer.BaseSensorService;
import com.alretec.pedometer.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Week and month offsets count back from the current period, where 1 is the current one; the right
 * arrow never takes them below 1.
 */
public class PeriodStatisticsFragment extends Fragment {
	
	private int weekOffset = 1;
	private int monthOffset = 1;
	/**
	 * Which tab is showing: 0 weekly, 1 monthly.
	 */
	private int selectedTab = 0;
    /**
     * Set in onCreateView and passed to StepRepository and the distance calculation.
     */
    private Activity activity;
	
	private View rootView;

    /**
     * Uses the default locale's symbols, so the decimal separator follows the device, e.g. 3.25
     * shows as "3,25" where a comma is the separator.
     */
    public static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00",DecimalFormatSymbols.getInstance(Locale.getDefault()));
	
    private boolean adShown = false;
    /**
     * Kept in a field so removeOnGlobalLayoutListener gets the same object that was added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener adLayoutListener = this::loadAd;

	/**
	 * The right arrow is dimmed to 0.2 while the current period is shown, since there is nothing
	 * newer to move to.
	 */
	private void updateRightMoveAlpha(){
		switch(selectedTab){
		case 0:
			if(weekOffset == 1){
				rootView.findViewById(R.id.rightMove).setAlpha(0.2f);
			}else{
				rootView.findViewById(R.id.rightMove).setAlpha(1);
			}
			break;
		case 1:
			if(monthOffset == 1){
				rootView.findViewById(R.id.rightMove).setAlpha(0.2f);
			}else{
				rootView.findViewById(R.id.rightMove).setAlpha(1);
			}
			break;
		}
	}

		
	/**
	 * Sums the second element of each Pair, which must be an Integer, and derives distance,
	 * calories and walking time from that sum; the calorie inputs come from the "pedometer"
	 * preferences.
	 */
	private void showStats(View view, List list) {
		// E.g. stored values 5000, 3000 and -6000 (today's offset) give 8000.
		int steps = 0;
		for (Object o : list) {
			Pair p = (Pair) o;
			int s = (Integer) p.second;
			// Negative stored counts are clamped to 0 so they cannot lower the total.
			steps += Math.max(0, s);
		}
		
		((TextView)view.findViewById(R.id.steps)).setText(String.valueOf(steps));

        // getActivity() is dereferenced, so the fragment must still be attached.
        SharedPreferences prefs = getActivity().getSharedPreferences("pedometer", Context.MODE_PRIVATE);

        // Height and weight feed only the calorie figure; distance gets just the steps and the
        // activity.
        int height = SettingsFragment.getHeightCm(prefs);

        float distance = ActivityUtils.stepsToDistance(steps, activity);

        ((TextView)view.findViewById(R.id.distance)).setText(DECIMAL_FORMAT.format(distance));

        String calorie = BaseSensorService.formatCalories(height, SettingsFragment.getWeightKg(prefs), steps);
        ((TextView)view.findViewById(R.id.calorie)).setText(calorie);

        // Estimated walking time in seconds at 100 steps per minute, e.g. 5000 steps gives 3000 s,
        // shown as "0h 50min".
        int calculateTime = (steps*60)/100 ; // 100spm
        ((TextView)view.findViewById(R.id.time)).setText(formatDuration(calculateTime));
	}
	
	/**
	 * Leftover seconds are dropped and the sign is put in front, e.g. 3725 gives "1h 02min" and
	 * -90 gives "-0h 01min".
	 */
	public static String formatDuration(long seconds) {
		// The sign is removed first because Java's / and % keep a negative dividend's sign.
		boolean negative = seconds <0;
		seconds = Math.abs(seconds);
	    long h = seconds / 3600;
	    long min = (seconds % (3600)) / 60;
	    // Minutes are padded to two digits; hours are not padded or capped, e.g. 90000 s gives
	    // "25h 00min".
	    String time = String.format(Locale.getDefault(), "%dh %02dmin", h, min);
        return negative ? "-" + time : time;
	}
	
	/**
	 * Midnight on the first day of the month offset months back; 0 is the current month.
	 */
	private static long startOfMonth(int monthOffset){
		Calendar calendar = Calendar.getInstance();
		// The month is moved before the day is set to 1, so a short target month cannot push the
		// date into the next month.
		calendar.add(Calendar.MONTH, -monthOffset);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Last day of the month offset months back, found as the day before the first of the following
	 * month. The time of day stays at the current clock time.
	 */
	private static long endOfMonth(int monthOffset){
        // E.g. offset 0 moves a month ahead, takes day 1 and steps back a day, landing on the
        // current month's last day; offset 1 lands on the previous month's last day.
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.MONTH, -monthOffset+1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Sets the month's date label and puts in a MonthlyChartFragment that gets the unchanged range
	 * as fromTimeInMillis and toTimeInMillis.
	 */
	private void showRangeDetail(View view, long fromTimeInMillis, long toTimeInMillis){
		// "MMM dd" gives the default locale's short month name and a two-digit day.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.getDefault());
		// The end date in the label comes from monthOffset, not from toTimeInMillis, and is capped
		// at dayStartMillis(1).
		long to = Math.min(AppContext.getDayStartMillis(1), endOfMonth(monthOffset-1));
		// For the current month the cap makes the label end at yesterday.
		String date = getString(R.string.date_range, sdf.format(new Date(fromTimeInMillis)), sdf.format(new Date(to)));
		((TextView) view.findViewById(R.id.timeday)).setText(date);
		Fragment newFragment = new MonthlyChartFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("fromTimeInMillis", fromTimeInMillis);
		bundle.putLong("toTimeInMillis", toTimeInMillis);
		newFragment.setArguments(bundle);
		// replace removes whatever chart is in R.id.dynamic, so one chart shows at a time.
		getChildFragmentManager().beginTransaction().replace(R.id.dynamic, newFragment).commit();
	}

	/**
	 * The label runs from daysOffset(counter)+7 days back to daysOffset(counter)+1 days back, the
	 * seven days showWeeklyStats sums; with 0 that is the week ending yesterday. The chart gets
	 * counter itself.
	 */
	private void showWeekDetail(View view, int counter) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.getDefault());
		String date = getString(R.string.date_range, sdf.format(new Date(AppContext.getDayStartMillis(DayActivityFragment.daysOffset(counter) + 7))),
				sdf.format(new Date(AppContext.getDayStartMillis(DayActivityFragment.daysOffset(counter) + 1))));
		((TextView) view.findViewById(R.id.timeday)).setText(date);
		Fragment newFragment = new DayActivityFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("counter", counter);
		newFragment.setArguments(bundle);
		getChildFragmentManager().beginTransaction().replace(R.id.dynamic, newFragment).commit();
    }

	/**
	 * The layout listener removes itself on its first call. This flag limits the banner to one
	 * load per fragment instance.
	 */
	private void loadAd() {
		rootView.findViewById(R.id.ad).getViewTreeObserver().removeOnGlobalLayoutListener(adLayoutListener);
		if (adShown) {
			return;
		}
		adShown = true;
		ViewGroup adContainer = rootView.findViewById(R.id.ad);
        AdHelper.loadBannerAdView(adContainer,true,getActivity());
	}
	
	/**
	 * The cast requires the host to be a MainActivity; the screen is replaced by
	 * ActivityUtils.createFragment().
	 */
	private void onBackClicked(View view) {
		((MainActivity)getActivity()).replaceFragment(ActivityUtils.createFragment());
	}
	
	//as the default tab is first tab starts selected with week.
	private void refreshStats(View rootView){
		// The parameter shadows the rootView field; every caller passes the field, so both name
		// the same view.
		switch(selectedTab){
		case 0:
			showWeekDetail(this.rootView, weekOffset);
			// A seven-day window from daysOffset(weekOffset)+7 up to daysOffset(weekOffset).
			showWeeklyStats(rootView, DayActivityFragment.daysOffset(weekOffset)+7, DayActivityFragment.daysOffset(weekOffset));
			break;
		case 1:
			// monthOffset 1 maps to offset 0, the current month; its end is capped at now.
			long from = startOfMonth(monthOffset-1);
			// For the current month the end is now, which still includes today's midnight row; for
			// a past month it is the last day at the current clock time, so that day's midnight
			// row stays below the exclusive bound.
			long to = Math.min(AppContext.nowMillis(), endOfMonth(monthOffset-1));
			showRangeDetail(rootView, from, to);
			showMonthlyStats(rootView, from, to);
			break;
		}
	}
	
	/**
	 * days is the older bound, counted inclusively, and daysBefore the newer, exclusive one, both
	 * as days back from today.
	 */
	private void showWeeklyStats(View view, int days, int daysBefore){ 
		StepRepository repo = StepRepository.getInstance(activity);
		showStats(view, repo.getStepsBetween(AppContext.getDayStartMillis(days), AppContext.getDayStartMillis(daysBefore)));
	}
	
	/**
	 * Sums over the same millisecond range the month chart is given.
	 */
	private void showMonthlyStats(View view, long fromTimeInMillis, long toTimeInMillis){ 
		StepRepository repo = StepRepository.getInstance(activity);
		showStats(view, repo.getStepsBetween(fromTimeInMillis, toTimeInMillis));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.statistics, null);
        activity = getActivity();

		// Each new view starts on the weekly tab at the current week and month.
		selectedTab = 0;
		weekOffset = 1;
		monthOffset = 1;
		// A failure while setting up the ad is logged so that the tabs and stats are still built.
		try{
			// A loaded native ad at index 1 is added at once; otherwise the banner load waits for
			// the ad container's next layout pass through loadAd.
			if(AdHelper.getNativeAdAt(1) != null) {
				Log.d("kingbrain", "displaying native ad 2");
				View adLayout = inflater.inflate(R.layout.ad_unified, null);
				AdHelper.populateNativeAdView(adLayout, AdHelper.getNativeAdAt(1));
				((LinearLayout)rootView.findViewById(R.id.ad)).addView(adLayout);
			} else {
				Log.d("kingbrain", "displaying stats banner ad");
				rootView.findViewById(R.id.ad).getViewTreeObserver().addOnGlobalLayoutListener(adLayoutListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
		// Weekly is added first and monthly second, so tab positions 0 and 1 match selectedTab's
		// cases.
		tabLayout.addTab(tabLayout.newTab().setText(R.string.weekly));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.monthly));
		// 1 is TabLayout.GRAVITY_CENTER.
		tabLayout.setTabGravity(1);
		rootView.findViewById(R.id.back).setOnClickListener(view -> onBackClicked(view));
		tabLayout.addOnTabSelectedListener(
				new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabReselected(TabLayout.Tab tab) {
						// Tapping the active tab again redraws it for the current offsets.
						Log.d("statis","onTabReselected ::: "+"tab.getPosition()::"+tab.getPosition());
						updateRightMoveAlpha();
						refreshStats(rootView);
					}

					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						Log.d("statis","onTabSelected::: "+"tab.getPosition()::"+tab.getPosition());
						// The new position is stored before the redraw, since refreshStats and
						// updateRightMoveAlpha switch on selectedTab.
						selectedTab = tab.getPosition();
						updateRightMoveAlpha();
						refreshStats(rootView);
					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {
					}
				});

		// The first tab was selected by addTab before the listener existed, so no selection event
		// drew it; the current week is drawn here directly.
		refreshStats(rootView);
		updateRightMoveAlpha();
		rootView.findViewById(R.id.leftMove).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Both arrow handlers lock the fragment, so one offset change and its redraw
				// finish before the other handler's begin.
				synchronized (PeriodStatisticsFragment.this) {
					switch(selectedTab){
					case 0:
						// There is no lower bound on how far back the user can page.
						weekOffset++;
						refreshStats(rootView);
						if(weekOffset == 1){
							rootView.findViewById(R.id.rightMove).setAlpha(0.2f);
						}else{
							rootView.findViewById(R.id.rightMove).setAlpha(1);
						}
						break;
					case 1:
						// E.g. 1 becomes 2, which shows the previous calendar month.
						monthOffset++;
						refreshStats(rootView);
						if(monthOffset == 1){
							rootView.findViewById(R.id.rightMove).setAlpha(0.2f);
						}else{
							rootView.findViewById(R.id.rightMove).setAlpha(1);
						}
						break;
					}
				}
			}
		});
		
		rootView.findViewById(R.id.rightMove).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				synchronized (PeriodStatisticsFragment.this) {
					switch(selectedTab){
					case 0:
						// Moves forward only while an older period is shown. The alpha is set
						// again either way.
						if(weekOffset > 1){
							weekOffset--;
							refreshStats(rootView);
						}
						if(weekOffset == 1){
							rootView.findViewById(R.id.rightMove).setAlpha(0.2f);
						}else{
							rootView.findViewById(R.id.rightMove).setAlpha(1);
						}
						break;
					case 1:
						if(monthOffset > 1){
							monthOffset--;
							refreshStats(rootView);
						}
						if(monthOffset == 1){
							rootView.findViewById(R.id.rightMove).setAlpha(0.2f);
						}else{
							rootView.findViewById(R.id.rightMove).setAlpha(1);
						}
						break;
					}
				}
			}
		});
		
		return rootView;
	}
}
