/*
 * Shows heart-rate readings as a bar chart with one bar per record, colored by whether each
 * reading falls inside a bpm band. onCreateView reads the band limits, a period offset and a tab
 * index from the arguments, loads the records through loadData into the shared items list, and
 * finds the chart. onResume then builds the bars from that list, so the records must already be
 * loaded when it runs. Each bar's x value is its index in items, which lets the axis labels and
 * the tap listener map a bar back to its record. With no records the chart shows a no-data message
 * instead.
 */
package app.chart.weekly;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.util.ArrayList;
import java.util.List;

import database.HeartRateRepository;
import model.HeartRateRecord;
import app.util2.AppUtils;

public class WeeklyProgressFragment extends Fragment {

    private BarChart chart;
    /**
     * Upper bpm limit from the "max" argument; readings at or above it take the zigzagText color.
     */
    private int maxValue;
    /**
     * Lower bpm limit from the "min" argument; readings at or below it are drawn yellow.
     */
    private int minValue;
    /**
     * Records for the chosen period, filled by loadData; each bar's x value is its position in
     * this list.
     */
    private List items = new ArrayList();
    private HeartRateRepository dataSource;
    /**
     * Period offset from the "counter" argument, handed to AppUtils to choose which day or week to
     * load.
     */
    private int counter;
    /**
     * Chooses the query in loadData: 0 runs the day query, any other value runs the week query.
     */
    private int tabIndex = 0;

    private void loadData() {
        // Tab 0 shows a single day, any other tab shows a whole week
        if(tabIndex == 0) {
            // The two bounds are the day ends at offsets counter + 1 and counter, one offset
            // apart; with counter 0 they are the ends for offsets 1 and 0.
            items = dataSource.findRecords(AppUtils.getDayEndMillis(counter + 1), AppUtils.getDayEndMillis(counter), "", true);
        }
        else {
            // Both bounds start from the week start for counter, the first taken seven day offsets
            // past it, so the query spans seven offsets.
            items = dataSource.findRecords(AppUtils.getDayEndMillis(AppUtils.getWeekStart(counter) + 7), AppUtils.getDayEndMillis(AppUtils.getWeekStart(counter)), "", false);
        }
    }

    public WeeklyProgressFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The repository is created before loadData runs below, which depends on it.
        dataSource = new HeartRateRepository(getActivity());
        // getArguments returns null when no arguments were set, and the reads below would then
        // throw, so callers must supply max, min, counter and tab.
        Bundle arguments = getArguments();
        maxValue = arguments.getInt("max");
        minValue = arguments.getInt("min");
        counter = arguments.getInt("counter");
        tabIndex = arguments.getInt("tab");
        View inflate = inflater.inflate(R.layout.fragment_weekly_progress_bar_heart, container, false);

        // Loading here, before onResume, means items is already filled when the chart is built.
        loadData();

        chart = (BarChart) inflate.findViewById(R.id.chart);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty result skips all chart setup and falls through to the no-data message.
        if (items.size() > 0) {

            int full_screen_blue = ContextCompat.getColor(this.getActivity(), R.color.full_screen_blue);
            int zigzagText = ContextCompat.getColor(this.getActivity(), R.color.zigzagText);
            int grey = ContextCompat.getColor(this.getActivity(), R.color.grey);
            int yellow = ContextCompat.getColor(this.getActivity(), R.color.yellow);

            int maxbpm = maxValue;

            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            ArrayList<Integer> textcolors = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {

                int bpm = ((HeartRateRecord) items.get(i)).getBpm();
                // Both bounds are strict: with min 60 and max 100, a reading of 75 is blue, while
                // 60 goes to the else branch.
                if(minValue < bpm && bpm <maxbpm) {
                    // The record is attached to the entry so the tap listener can read it back.
                    entries.add(new BarEntry(i, bpm,items.get(i)));
                    colors.add(full_screen_blue);
                    textcolors.add(grey);
                    textcolors.add(grey);

                }
                else {
                    entries.add(new BarEntry(i, bpm,items.get(i)));
                    // Any reading outside the open band meets one of these two tests, so colors
                    // gains one entry per bar; with min 60 and max 100, readings of 45 and 60 are
                    // yellow, 100 and 130 take zigzagText.
                    if(bpm <= minValue ) {
                        colors.add(yellow);
                    }
                    else if(bpm >= maxValue) {
                        colors.add(zigzagText);
                    }

                    textcolors.add(grey);
                }
            }

                /**BarDataSet**/
                BarDataSet set1 = new BarDataSet(entries, "");
                set1.setLabel("");

                set1.setDrawIcons(true);

                // Colors are applied by position, matching the order in which entries were added.
                set1.setColors(colors);
                set1.setDrawValues(true);
                set1.setValueTextSize(10f);

                set1.setValueTextColors(textcolors);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                /**BarData**/
                BarData goaldata = new BarData(dataSets);
                Typeface typeface = ResourcesCompat.getFont(this.getActivity(), R.font.muktasemibold);

                goaldata.setValueTypeface(typeface);

                // Each bar fills 0.3 of its one-unit x slot, leaving gaps between neighbors.
                goaldata.setBarWidth(0.3f);

                chart.setData(goaldata);

//After set data any customization
            chart.setHighlightPerTapEnabled(true);
            chart.setPinchZoom(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(true);
            xAxis.setTextColor(grey);
            xAxis.setTypeface(typeface);

            xAxis.setTextSize(11f);
            // Granularity 1 keeps labels on whole x values, matching the integer indexes the
            // formatter turns back into records.
            xAxis.setGranularity(1f);

            xAxis.setGranularityEnabled(true);

            chart.getXAxis().setValueFormatter(new ValueFormatter() {

                                                    @Override
                                                    public String getAxisLabel(float value, AxisBase axis) {

                                                        // The int cast drops any fraction, so 2.0 reads
                                                        // record 2; values at or past the list size get an
                                                        // empty label instead of an index error.
                                                        if(items.size() >0 && (int)value < items.size()) {
                                                            return ((HeartRateRecord) items.get((int) value)).getLabel();
                                                        }
                                                        else {
                                                            return "";
                                                        }
                                                    }

                                                }
            );

            chart.setExtraBottomOffset(8f);

            chart.getAxisLeft().setTextColor(grey);
            chart.getAxisLeft().setDrawGridLinesBehindData(true);
            chart.getAxisLeft().setDrawLabels(true);
            chart.getAxisLeft().setDrawGridLines(true);
            chart.getAxisLeft().setDrawAxisLine(true);
            // Starting the left axis at zero keeps bar heights proportional to bpm.
            chart.getAxisLeft().setAxisMinimum(0f);

            chart.getAxisRight().setDrawGridLines(false);
            chart.getAxisRight().setDrawAxisLine(false);
            chart.getAxisRight().setDrawLabels(false);
            chart.getDescription().setEnabled(false);

            chart.getLegend().setEnabled(false);

            chart.setPinchZoom(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setHighlightFullBarEnabled(true);

            chart.setHighlightPerDragEnabled(false);

            // At most seven bars are visible at a time, so longer lists scroll sideways.
            chart.setVisibleXRangeMaximum(7);

            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry ent, Highlight h) {
                    // getData returns the record attached when the entry was built, so the cast
                    // holds for every bar.
                    HeartRateRecord item = (HeartRateRecord)ent.getData();
                    Log.i("bpmclick", "itembpm::" + item.getBpm()+"::"+ item.getTimeInMillis());
                }

                @Override
                public void onNothingSelected() {

                }
            });

            // Scrolls over 2500 ms to bring the last bar into view; with 10 records it targets x =
            // 9.
            chart.moveViewToAnimated(items.size() - 1, 0f, YAxis.AxisDependency.LEFT, 2500);
        }
        else {
            chart.setNoDataText(getString(R.string.no_bar_chart_data));
            // Forces a redraw so the no-data text appears.
            chart.invalidate();
        }
    }

}
