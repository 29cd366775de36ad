/*
 * Builds a seven-day step bar chart, rebuilding it in onResume every time the fragment resumes.
 * loadWeeklySteps fills dailySteps from StepRepository and puts the todaysteps argument in the
 * last slot. onResume then scales every bar against the larger of the goal and the busiest day,
 * draws a gray full-height bar behind each day, and marks days at or above the goal with a star
 * icon. Both click handlers open a new PeriodStatisticsFragment through MainActivity.
 */
package app.stats;

import android.app.Fragment;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.pedometer.StepRepository;
import app.util.AppContext;

import com.alretec.pedometer.ui.MainActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the last seven days of steps as a bar chart against the daily goal. Tapping the chart or
 * the arrow opens PeriodStatisticsFragment.
 */
public class WeeklyProgressFragment extends Fragment {

    private BarChart chart;

    /**
     * Read from the "goal" argument; it sets the star threshold and the lowest chart scale.
     */
    private int goal; // Daily step goal

    /**
     * Today's count from the arguments; it overwrites whatever the repository put in slot 6.
     */
    private int todaySteps = 0;

    private StepRepository repository;

    private void onArrowClick(View view) {
        PeriodStatisticsFragment fragment = new PeriodStatisticsFragment();
        ((MainActivity)getActivity()).replaceFragment(fragment);
    }

    private void onChartClick(View view) {
        PeriodStatisticsFragment fragment = new PeriodStatisticsFragment();
        ((MainActivity)getActivity()).replaceFragment(fragment);
    }

    private final int daysCount = 7;
    /**
     * Index 6 is labeled as today; any other index i is labeled with the weekday of
     * getDayStartMillis(6 - i).
     */
    private int[] dailySteps = new int[daysCount];

    private void loadWeeklySteps(){
        // Items are written from slot 6 downwards, one per item, up to seven; slots left over stay
        // 0. For a list [a, b, c] the array becomes [0, 0, 0, 0, c, b, a], then [0, 0, 0, 0, c, b,
        // todaySteps].
        List<Pair<Long, Integer>> weeklyStepsList = repository.getLastDaysSteps(daysCount);

        dailySteps = new int[daysCount];
        // Filled from the last slot backwards
        int weekIndex = 6;
        for (android.util.Pair<Long,Integer> item : weeklyStepsList
        ) {
            if (weekIndex < 0) break;
            dailySteps[weekIndex--] = item.second;
            Log.i("acmefit", item.second.toString());
        }
        dailySteps[6] = todaySteps;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        repository = StepRepository.getInstance(getActivity());

        // The arguments Bundle is read without a null check; missing goal or todaysteps keys give
        // 0.
        Bundle args = getArguments();
        goal = args.getInt("goal");
        todaySteps = args.getInt("todaysteps");
        View view = inflater.inflate(R.layout.fragment_weekly_progress_bar, container, false);
        chart = view.findViewById(R.id.chart);
        view.findViewById(R.id.arrow).setOnClickListener(this::onArrowClick);
        chart.setOnClickListener(this::onChartClick);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The repository and steps are reloaded here, so the chart is rebuilt from current data
        // each time the fragment returns to the foreground.
        repository = StepRepository.getInstance(getActivity());

        loadWeeklySteps();
        int accent = ContextCompat.getColor(getActivity(), R.color.colorAccent);
        int transparent = ContextCompat.getColor(getActivity(), R.color.transparent);
        int lightBlue = ContextCompat.getColor(getActivity(), R.color.md_light_blue_70);

        // The scale is at least the goal: a goal of 10000 with a best day of 12000 gives 12000,
        // and with no day above the goal it stays 10000.
        int maxSteps = goal;
        for (int steps: dailySteps) {
            if (steps > maxSteps) maxSteps = steps;
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Integer> graphColors = new ArrayList<>();
        ArrayList<Integer> textColors = new ArrayList<>();

        for (int i = 0; i < dailySteps.length; i++) {
            int steps = dailySteps[i];
            steps = Math.max(steps, 0);
            // A day that meets the goal gets two entries at the same x: the full bar with its
            // value, and an icon entry maxSteps/10 lower, but not below the zero axis, whose value
            // text is transparent, so only the star shows. For example, maxSteps 12000 and steps
            // 10000 puts the star at 8800.
            // Colors are applied by index, so entries and both color lists must grow together.
            // With a goal of 0, every day qualifies.
            if (steps >= goal) {
                entries.add(new BarEntry(i, steps));
                graphColors.add(accent);
                textColors.add(accent);
                Drawable icon = DrawableCompat.wrap(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_stars));
                entries.add(new BarEntry(i, Math.max(steps - maxSteps / 10f, 0), icon));
                graphColors.add(accent);
                textColors.add(transparent);
            } else if (i == dailySteps.length - 1) {
                entries.add(new BarEntry(i, steps));
                graphColors.add(accent);
                textColors.add(lightBlue);
            } else {
                entries.add(new BarEntry(i, steps));
                graphColors.add(accent);
                textColors.add(lightBlue);
            }
        }

        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setLabel("");
        dataSet.setDrawIcons(true);
        dataSet.setColors(graphColors);
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(11f);
        dataSet.setValueTextColors(textColors);

        // Set target/goal data set (background gray bars)
        ArrayList<BarEntry> goalentries = new ArrayList<>();
        // Every day gets a gray bar at maxSteps, so each step bar sits inside a full-height track;
        // this set draws no values or icons.
        for (int i = 0; i < dailySteps.length; i++) {
            goalentries.add(new BarEntry(i, (float) maxSteps));
        }
        BarDataSet goalDataSet = new BarDataSet(goalentries, "");
        goalDataSet.setLabel("");
        goalDataSet.setDrawIcons(false);
        goalDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.lightgrey2));
        goalDataSet.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // The goal set is added first, so the step set is drawn over it at the same x positions.
        dataSets.add(goalDataSet);
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);
        Typeface typefaceBold = ResourcesCompat.getFont(getActivity(), R.font.robotobold);
        data.setValueTypeface(typefaceBold);
        // Bar width is in x-axis units, and days are one unit apart, so 0.35 leaves gaps between
        // bars.
        data.setBarWidth(0.35f); // set custom bar width
        chart.setData(data);
        chart.setHighlightPerTapEnabled(false);
        chart.setPinchZoom(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        SimpleDateFormat format = new SimpleDateFormat("E", Locale.getDefault());
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Maps x to a getDayStartMillis argument: x 6 returns the today string, x 4 gives
                // getDayStartMillis(2), and x 0 gives getDayStartMillis(6).
                int dayofweek = 6 - Math.round(value);
                if (Math.round(value) == 6)
                    return getString(R.string.today);
                return format.format(new Date(AppContext.getDayStartMillis(dayofweek)));
            }
        });
        xAxis.setTextColor(lightBlue);
        xAxis.setTypeface(typefaceBold);
        xAxis.setTextSize(11f);
        chart.setExtraBottomOffset(5f);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        // Starting the left axis at 0 puts the step bars and the goal tracks on a common base.
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.invalidate(); // refresh
    }
}
