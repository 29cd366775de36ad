/*
 * Shows a horizontal bar chart of minutes spent in five activity types. onCreateView inflates the
 * layout, stores the host activity and root view, loads a native ad and wires the back button. It
 * then queries activity records between the "Yesterday" and "Today" second values, and draws the
 * chart only when that query returns at least one row. drawChart takes its bar values from
 * AppContext.getActivityDurations, measured from AppContext.startTimeMillis() to now. It converts
 * each value from seconds to whole minutes and labels each bar through LabelArrayFormatter.
 */
package app.stats;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alretec.pedometer.stats.AppDatabase;
import com.alretec.pedometer.ui.MainActivity;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import records.ActivityRecord;
import app.ads.AdHelper;
import app.util.AppContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityChartFragment extends Fragment {
    /**
     * Set in onCreateView before loadActivities runs; drawChart reads it for assets, colors and
     * labels.
     */
    private Activity activity;
    private AppDatabase database;
    /**
     * Holds the inflated layout so drawChart can find the chart view without being passed it.
     */
    private View rootView;

    private void handleActivities(List<ActivityRecord> items) {

        drawChart(items);
    }

    /**
     * Reaches drawChart only for a non-null, non-empty result; an empty range just logs and leaves
     * the chart unset.
     */
    private void loadActivities(View rootView, long from, long to) {

        database = AppDatabase.getInstance(activity);
        List<ActivityRecord> items = database.activityDao().getActivities(from, to);
        if (items != null && items.size() > 0) {
            Log.d("kingbrain", "activity Pulled from DB " + items.get(0).getName());
            handleActivities(items);
        } else {
            Log.d("kingbrain", "activity not in DB ");
        }
    }

    /**
     * Uses each entry's position in the map's iteration order as its bar index. With a
     * LinkedHashMap that order is the insertion order, which keeps bar i aligned with labels[i]
     * built in drawChart.
     */
    private List<BarEntry> toBarEntries(Map<String, Integer> timeMap) {
        List<BarEntry> yVals = new ArrayList<>();
        int classInt = 0;
        for (Map.Entry<String, Integer> entry : timeMap.entrySet()) {
            yVals.add(new BarEntry(classInt, entry.getValue()));
            classInt++;
        }
        return yVals;
    }

    void drawChart(List<ActivityRecord> items) {
        HorizontalBarChart barChart = (HorizontalBarChart) rootView.findViewById(R.id.activity_chart);
        barChart.setDrawBarShadow(true);
        Description description = new Description();
        description.setText(getString(R.string.activity_minutes));
        description.setTextSize(10);
        description.setXOffset(-15f);
        barChart.setDescription(description);
        barChart.getLegend().setTextSize(16f);
        barChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        barChart.setPinchZoom(false);
        barChart.setDrawValueAboveBar(true);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setTextSize(14f);
        xAxis.setDrawAxisLine(false);

        // Both bounds are passed in seconds (milliseconds divided by 1000), and the map is keyed
        // by activity label.
        Map<String, Integer> map = AppContext.getActivityDurations(getActivity(), AppContext.startTimeMillis() / 1000, System.currentTimeMillis() / 1000);

        // LinkedHashMap keeps the five labels in the order they are inserted. If two labels are
        // equal, the later put replaces the earlier one and the map holds fewer than five keys.
        Map<String, Integer> secs2Min = new LinkedHashMap<>();
        // labels of the five activity types shown in the chart
        String[] activityLabels = {AppContext.getActivityName(7,activity),
                AppContext.getActivityName(8,activity),
                AppContext.getActivityName(1,activity),
                AppContext.getActivityName(0,activity),
                AppContext.getActivityName(5,activity)};
        int maxValue = 0;

        for (int i = 0; i < 5; i++) {
            String val = activityLabels[i];
            // A label missing from the durations map counts as 0 seconds.
            int sec =  map.get(val) == null ?0:map.get(val);
            // maxValue stays in seconds; it is converted only when the axis maximum is set.
            if (maxValue < sec) {
                maxValue = sec;
            }
            // Integer division drops the remainder, so 125 s is stored as 2 min and anything under
            // 60 s becomes 0.
            secs2Min.put(val, sec / 60);
        }

        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/myfontBold.ttf");
        YAxis yl = barChart.getAxisLeft();
        // Headroom of 60 minutes above the longest bar: a maximum of 3700 s gives 3700/60 = 61, so
        // the axis ends at 121.
        yl.setAxisMaximum(maxValue / 60 + 60);
        yl.setAxisMinimum(0);
        yl.setTextSize(16f);
        yl.setTextColor(ContextCompat.getColor(activity, R.color.darkgrey));
        yl.setTypeface(tf);
        // Disabling only hides the axis; the minimum and maximum set above still fix the bar
        // scale.
        yl.setEnabled(false);
        // One label per bar, so the axis does not add or skip positions between entries.
        xAxis.setLabelCount(secs2Min.size());
        String[] labels = new String[secs2Min.size()];
        int j = 0;
        for (String s : secs2Min.keySet()) {
            labels[j++] = s;
        }
        xAxis.setValueFormatter(new LabelArrayFormatter(labels));
        xAxis.setAxisLineWidth(0.4f);
        YAxis yr = barChart.getAxisRight();
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);
        yr.setEnabled(false);
        List<BarEntry> yVals = toBarEntries(secs2Min);
        BarDataSet set = new BarDataSet(yVals, "");
        // Colors are applied to bars by index, in entry order.
        set.setColors(ContextCompat.getColor(activity, R.color.md_red_500),
                ContextCompat.getColor(activity, R.color.md_deep_orange_400),
                ContextCompat.getColor(activity, R.color.md_yellow_A700),
                ContextCompat.getColor(activity, R.color.md_purple_A400),
                ContextCompat.getColor(activity, R.color.md_green_700),
                ContextCompat.getColor(activity, R.color.md_indigo_700));
        set.setBarBorderWidth(0.4f);
        set.setBarBorderColor(ContextCompat.getColor(activity, R.color.white));
        BarData barData = new BarData(set);
        barData.setValueTextSize(16f);
        barData.setBarWidth(0.6f);
        barChart.setClickable(false);
        barChart.setData(barData);

        // Touch and click are off, so the chart is display only; animateY grows the bars over 1500
        // ms.
        barChart.setTouchEnabled(false);
        barChart.animateY(1500);

    }

    /**
     * Maps an axis position to the label at that index of the array built in drawChart.
     */
    class LabelArrayFormatter extends ValueFormatter {
        private String[] labels;

        public LabelArrayFormatter(String[] labels) {
            this.labels = labels;
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            // The cast truncates, so 2.0 reads labels[2]; with five labels, a value of 7 returns
            // "Unknown".
            int dd = (int) value;
            if (dd > labels.length - 1)
                return "Unknown";
            return labels[dd];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied to the root view.
        rootView = inflater.inflate(R.layout.moveactivity, null);
        activity = getActivity();
        AdHelper.loadHighNativeAd(getActivity(), (LinearLayout) rootView.findViewById(R.id.banner_ad));
        // Any exception is printed and the view is still returned; the back listener is attached
        // before loading, so a failed load still leaves the way back.
        try {
            // The cast requires the host to be MainActivity; the click swaps in the fragment from
            // ActivityUtils.createFragment().
            rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).showFragment(ActivityUtils.createFragment());
                }
            });

            long startOfDay = AppContext.getTimeSeconds("Yesterday");
            long now = AppContext.getTimeSeconds("Today");
            loadActivities(rootView, startOfDay, now);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

}
