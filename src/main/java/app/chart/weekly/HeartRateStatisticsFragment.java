/*
 * Shows heart-rate history for one day, one week or one month at a time, with a list of readings,
 * min/max/average figures and a chart in a child container. The tab position sets tabIndex, and
 * the left and right arrows shift the offset kept for that tab. Every change goes through
 * loadRecords, which queries HeartRateRepository for the period, builds a new HistoryAdapter over
 * the returned list, recomputes the figures and sets the title and child chart. Day and week
 * periods show a WeeklyProgressFragment and the month period a MonthlyChartFragment. A floating
 * menu starts either a new measurement or a manual entry.
 */
package app.chart.weekly;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvarix.healthwatcher.activity.HeartRateProcessActivity;
import com.solvarix.healthwatcher.activity.HeartRateResultActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util2.AppUtils;
import database.HeartRateRepository;
import model.HeartRateRecord;

public class HeartRateStatisticsFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Raw list of HeartRateRecord from the latest query. The same list object is handed to the
     * adapter, so rows deleted there are also removed from this list.
     */
    private List records;
    private HistoryAdapter adapter;
    private HeartRateRepository recordDao;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabAuto, fabManual;
    /** selected period: 0=day, 1=week, 2=month */
    private int tabIndex = 0;
    /**
     * Number of days back from the newest. 0 is the newest day and the lower bound that
     * onRightMove keeps.
     */
    private int dayOffset = 0;
    /**
     * Week and month offsets count from 1, so 1 is the newest period. The month helpers receive
     * monthOffset - 1, so their newest index is 0.
     */
    private int weekOffset = 1;
    private int monthOffset = 1;

    /**
     * Dims the right arrow to alpha 0.2 when the selected tab is at its newest period (day 0, week
     * 1, month 1) and restores full alpha otherwise. The arrow stays clickable; the guards in
     * onRightMove turn such a click into a no-op.
     */
    private void updateRightArrow(View v){
        if(tabIndex==0){
            if(dayOffset==0){//disable
                v.findViewById(R.id.rightMove).setAlpha(0.2F);
            }else{
                v.findViewById(R.id.rightMove).setAlpha(1F);
            }
        }else if(tabIndex==1){
            if(weekOffset==1){//disable
                v.findViewById(R.id.rightMove).setAlpha(0.2F);
            }else{
                v.findViewById(R.id.rightMove).setAlpha(1F);
            }
        }else if(tabIndex==2){
            if(monthOffset==1){//disable
                v.findViewById(R.id.rightMove).setAlpha(0.2F);
            }else{
                v.findViewById(R.id.rightMove).setAlpha(1F);
            }
        }
    }

    public static Fragment newInstance() {
        return new HeartRateStatisticsFragment();
    }

    /**
     * For offset 0 the label is the today string. Otherwise it is the date of
     * getDayEndMillis(counter) in dd-MMM-yyyy form. The child chart is then replaced for that
     * offset.
     */
    private void showDayTitle(View v,int counter) {
        TextView timeday = v.findViewById(R.id.timeday);
        java.text.DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        if (counter == 0) {
            timeday.setText(R.string.today);
        } else {
            timeday.setText(String.format("%s", dateFormat.format(AppUtils.getDayEndMillis(counter))));
        }
        showDetailFragment(counter, v);
    }

    private void showMonthRange(View v, long fromMillis, long toMillis) {
        java.text.DateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
        // The label ends where the data does: today in the newest month, else the month's last day.
        long to = Math.min(AppUtils.getTodayEndMillis(), AppUtils.getPreviousMonthEndMillis(monthOffset - 1));
        TextView timeday = v.findViewById(R.id.timeday);
        timeday.setText(getString(R.string.date_range,
                dateFormat.format(new Date(fromMillis)),
                dateFormat.format(new Date(to))));

        // The month chart gets the same bounds as the list query and a y-axis ceiling of 200. It
        // loads its own records from these bounds.
        Fragment fragmentFromWhole;
        Bundle args;
        fragmentFromWhole = new MonthlyChartFragment();
        args = new Bundle();
        args.putLong("fromTimeInMillis", fromMillis);
        args.putLong("toTimeInMillis", toMillis);
        args.putInt("min",60);
        args.putInt("max",200);
        fragmentFromWhole.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragmentFromWhole).commit();
    }

    /**
     * The week label joins the dates at getWeekStart(counter) + 6 and getWeekStart(counter) in MMM
     * dd form, matching the span loadRecords queries. The child chart is then replaced the same
     * way as for a day.
     */
    private void showWeekTitle(View v, int counter) {
        TextView timeday = v.findViewById(R.id.timeday);
        if (counter == 0) {
            java.text.DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            timeday.setText(String.format("%s", dateFormat.format(AppUtils.getTodayEndMillis())));
            showDetailFragment(counter, v);
        } else {
            java.text.DateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
            timeday.setText(String.format("%s - %s", dateFormat.format(new Date(AppUtils.getDayEndMillis(AppUtils.getWeekStart(counter) + 6))),
                    dateFormat.format(new Date(AppUtils.getDayEndMillis(AppUtils.getWeekStart(counter))))));
            showDetailFragment(counter, v);
        }
    }

    private void closeFabMenu(View root) {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
        }
    }

    /** History to older record**/
    private void onLeftMove(View root,View arrow) {
        // Moving left has no upper limit: each click raises the selected tab's offset by one and
        // reloads. After the increment the offset is past its newest value, so the check below
        // always restores full alpha.
        synchronized (this) {
            if (tabIndex==0) {
                dayOffset++;
                loadRecords(root);
                if(dayOffset==0){//disable
                    root.findViewById(R.id.rightMove).setAlpha(0.2F);
                }else{
                    root.findViewById(R.id.rightMove).setAlpha(1F);
                }
            } else if (tabIndex==1) {
                weekOffset++;
                loadRecords(root);
                if(weekOffset==1){//disable
                    root.findViewById(R.id.rightMove).setAlpha(0.2F);
                }else{
                    root.findViewById(R.id.rightMove).setAlpha(1F);
                }
            } else if (tabIndex==2) {
                monthOffset++;
                loadRecords(root);
                if(monthOffset==1){//disable
                    root.findViewById(R.id.rightMove).setAlpha(0.2F);
                }else{
                    root.findViewById(R.id.rightMove).setAlpha(1F);
                }
            }
        }
    }

    /** History to new record**/
    private void onRightMove(View root,View arrow) {
        synchronized (this) {
            if (tabIndex==0) {
                // These guards keep each offset at or above its newest value (day 0, week and
                // month 1). At that bound a click reloads nothing and only re-dims the arrow.
                if (dayOffset > 0) {
                    dayOffset--;
                    loadRecords(root);
                }
                if(dayOffset==0){//disable
                    root.findViewById(R.id.rightMove).setAlpha(0.2F);
                }else{
                    root.findViewById(R.id.rightMove).setAlpha(1F);
                }
            } else if (tabIndex==1) {
                if (weekOffset > 1) {
                    weekOffset--;
                    loadRecords(root);
                }
                if(weekOffset==1){//disable
                    root.findViewById(R.id.rightMove).setAlpha(0.2F);
                }else{
                    root.findViewById(R.id.rightMove).setAlpha(1F);
                }
            } else if (tabIndex==2) {
                if (monthOffset > 1) {
                    monthOffset--;
                    loadRecords(root);
                }
                if(monthOffset==1){//disable
                    root.findViewById(R.id.rightMove).setAlpha(0.2F);
                }else{
                    root.findViewById(R.id.rightMove).setAlpha(1F);
                }
            }
        }
    }

    private void onFabClick(View v) {
        // The measurement screen is started with extras accurate = 1 and accurate_time = 20. The
        // manual path instead opens the result screen with manual = true. In both cases the menu
        // closes afterwards.
        if (v == fabAuto) {
            Intent intent = new Intent(v.getContext(), HeartRateProcessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("accurate", 1);
            bundle.putInt("accurate_time", 20);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v == fabManual) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("manual", true);
            Intent intent = new Intent(getActivity(), HeartRateResultActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        fabMenu.close(true);
    }

    private View.OnClickListener createFabClickListener() {
        return v -> onFabClick(v);
    }

    /**
     * Rebuilds the screen for the selected tab and its offset: query, title and child chart, a new
     * adapter over the new list, then the summary figures. Results come back newest first
     * ("DESC").
     */
    private void loadRecords(View root) {
        if (tabIndex==0) {
            // The day window lies between getDayEndMillis(dayOffset + 1) and
            // getDayEndMillis(dayOffset). Only this query passes true as the last argument; week
            // and month pass false.
            records = recordDao.findRecords(AppUtils.getDayEndMillis(dayOffset + 1), AppUtils.getDayEndMillis(dayOffset), "DESC", true);
            root.findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            showDayTitle(root, dayOffset);
            adapter = new HistoryAdapter(getActivity(), records);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            updateStats(root, records);
        } else if (tabIndex==1) {
            // The week window runs from the day-end at getWeekStart(weekOffset) + 7 to the day-end
            // at getWeekStart(weekOffset), the same span the title covers.
            records = recordDao.findRecords(AppUtils.getDayEndMillis(AppUtils.getWeekStart(weekOffset) + 7), AppUtils.getDayEndMillis(AppUtils.getWeekStart(weekOffset)), "DESC", false);
            root.findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            showWeekTitle(root, weekOffset);
            adapter = new HistoryAdapter(getActivity(), records);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            updateStats(root, records);
        } else if (tabIndex==2) {
            // monthOffset 1 maps to month index 0. The end is capped at today's end, so the newest
            // month stops at today while older months run to their last day.
            long fromTimeInMillis = AppUtils.getMonthStartMillis(monthOffset - 1);
            long toTimeInMillis = Math.min(AppUtils.getTodayEndMillis(),AppUtils.getPreviousMonthEndMillis(monthOffset - 1));
            // Unlike the day and week branches, the title and chart are set before the list query.
            // Both use the same from/to bounds.
            showMonthRange(root,fromTimeInMillis,toTimeInMillis);
            records = recordDao.findRecords(fromTimeInMillis, toTimeInMillis, "DESC", false);
            adapter = new HistoryAdapter(getActivity(), records);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            updateStats(root, records);
        }
    }

    /**
     * Computes the min, the max and the integer mean of bpm across the list. For example, readings
     * 70, 75 and 81 give min 70, max 81 and average 226 / 3 = 75, with the fraction dropped.
     */
    private void updateStats(View root, List records) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        int sum = 0;
        if (!records.isEmpty()) {
            for (Object rr : records) {
                HeartRateRecord hr = (HeartRateRecord)rr;
                if (min > hr.getBpm()) {
                    min = hr.getBpm();
                }
                if (max < hr.getBpm()) {
                    max = hr.getBpm();
                }
                sum += hr.getBpm();
            }
            sum = sum / records.size();
        } else {
            // With no records all three show 0 instead of the sentinel extremes, and the division
            // by size is skipped.
            min = max = sum = 0;
        }

        TextView txtMin = root.findViewById(R.id.min);
        txtMin.setText(AppUtils.numberFormat.format(min));
        TextView txtMax = root.findViewById(R.id.max);
        txtMax.setText(AppUtils.numberFormat.format(max));
        TextView txtAvg = root.findViewById(R.id.avg);
        txtAvg.setText(AppUtils.numberFormat.format(sum));
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle b) {
        // The view is inflated without a parent, so the container's layout params are not applied
        // to root.
        View root = i.inflate(R.layout.statistics_heart, null);
        // The offsets are reset each time the view is created, so a recreated view opens on the
        // newest day.
        tabIndex = 0;
        dayOffset = 0;
        weekOffset = 1;
        monthOffset = 1;

        recordDao = new HeartRateRepository(getActivity());
        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fabAuto = root.findViewById(R.id.fabAuto);
        fabManual = root.findViewById(R.id.fabManual);

        fabMenu = root.findViewById(R.id.fab_menu);
        fabMenu.setClosedOnTouchOutside(true);
        fabManual.setOnClickListener(createFabClickListener());
        fabAuto.setOnClickListener(createFabClickListener());
        fabMenu.setOnClickListener(fabMenuView -> {
            closeFabMenu(fabMenuView);
        });
        TabLayout tabLayout = root.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.day));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.weekly));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.monthly));

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // The tab is selected and the arrow set before the listener is attached, so setup fires no
        // listener callback. The single initial load is the explicit loadRecords call at the end.
        tabLayout.selectTab(tabLayout.getTabAt(tabIndex));
        updateRightArrow(root);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                updateRightArrow(root);
                loadRecords(root);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab reloads the same period, refreshing the list, the
                // figures and the chart.
                updateRightArrow(root);
                loadRecords(root);
            }
        });
        // Both arrow handlers capture root, so they update this same view tree.
        root.findViewById(R.id.leftMove).setOnClickListener(v-> onLeftMove(root,v));
        root.findViewById(R.id.rightMove).setOnClickListener(v-> onRightMove(root,v));
        loadRecords(root);

        return root;
    }

    /**
     * Puts a WeeklyProgressFragment in the child container, replacing whatever chart was there. It
     * gets bpm bounds 60 and 100, the offset and the tab index. Nothing happens while no activity
     * is attached.
     */
    public void showDetailFragment(int counter, View v) {
        Bundle args;
        if (getActivity() != null) {
            try {
                Fragment weeklyProgressFragment = new WeeklyProgressFragment();
                args = new Bundle();
                args.putInt("min",60);
                args.putInt("max",100);
                args.putInt("counter",counter);
                args.putInt("tab",tabIndex);
                weeklyProgressFragment.setArguments(args);

                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, weeklyProgressFragment).commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
