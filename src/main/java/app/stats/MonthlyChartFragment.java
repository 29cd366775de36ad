/*
 * Draws a line chart of daily step counts between two timestamps given in the fragment arguments.
 * onCreateView reads the goal from the "pedometer" preferences (default 10000) and loads step
 * pairs from StepRepository. It turns each pair into an entry whose x is the day of the month and
 * whose y is the step count. Days at or above the goal get a star icon and can raise the y-axis
 * maximum. After the axes and a dashed goal limit line are set up, updateChart builds a styled
 * data set on the first call and only replaces its values on later calls.
 */
package app.stats;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.chart.ChartMarkerView;
import app.pedometer.StepRepository;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthlyChartFragment extends Fragment {


    private Activity activity;
    private LineChart chart;
    /**
     * Read in onCreateView before any entry is built; both the star test and the limit line use
     * it.
     */
    private int goal = 0;
    /**
     * Uses the default Calendar time zone, so a timestamp near midnight can fall on a different
     * day than in UTC.
     */
    private static int dayOfMonth(long timeInMilliSeconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeInMilliSeconds));
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * When the chart already holds a data set, only its values are replaced. The set, the data and
     * then the chart are notified in that order, so cached bounds are recomputed before redraw.
     * Otherwise a new set is created and styled.
     */
    private void updateChart(ArrayList<Entry> values) {
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, getString(R.string.steps));

            set1.setDrawIcons(true);
            set1.setColor(ContextCompat.getColor(getActivity(),R.color.text_color_blue));
            set1.setCircleColor(ContextCompat.getColor(getActivity(),R.color.text_color_blue));
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/myfontBold.ttf");
            set1.setValueTypeface(tf);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(true);
            set1.setCircleHoleColor(Color.WHITE);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            set1.setValueTextSize(9f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setDrawFilled(true);
            // Fills down to the left axis minimum, which onCreateView sets to 0. It is read at
            // draw time, so a later minimum is picked up.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return chart.getAxisLeft().getAxisMinimum();
                }
            });

            // set color of filled area
            if (Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.line_chart_gradient);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            // Cubic Bezier smooths the line between daily points instead of drawing straight
            // segments.
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            chart.getLegend().setEnabled(false);
            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getAxisLeft().enableGridDashedLine(20f, 8f, 0f);
            chart.getAxisLeft().setGridLineWidth(2f);
            chart.getAxisLeft().setGridColor(Color.parseColor("#d8d8d8"));
            // A color value of 0 is fully transparent, which hides the x grid and both axis lines.
            chart.getXAxis().setGridColor(0);
            chart.getAxisRight().setEnabled(false);
            chart.getAxisLeft().setAxisLineWidth(0);
            chart.getAxisLeft().setTypeface(tf);
            chart.getAxisLeft().setTextColor(ContextCompat.getColor(getActivity(),R.color.text_color_gray));
            chart.getAxisLeft().setAxisLineColor(0);
            chart.getXAxis().setAxisLineColor(0);

            // set data
            chart.setData(data);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.monthly_chart, container, false);
        activity = getActivity();
        // getArguments() must be non-null here; a missing key falls back to 0.
        long fromDate = getArguments().getLong("fromTimeInMillis", 0L);
        long toDate = getArguments().getLong("toTimeInMillis", 0L);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        goal = sharedPreferences.getInt("goal", 10000);
        // Starting at the goal keeps the limit line inside the axis range even when no day reaches
        // it.
        int maxYValue = goal;
        List<Pair<Long, Integer>> stepGoalList = StepRepository.getInstance(activity).getStepsBetween(fromDate, toDate);
        ArrayList<Entry> valsComp1 = new ArrayList<>();

        // walk the list from its end; days that reached the goal get a star icon
        for (int i = 0; i < stepGoalList.size(); i++) {
            // Walks the list backwards: with 3 pairs, i = 0, 1, 2 gives j = 2, 1, 0, so entries
            // are added in reverse list order.
            int j = stepGoalList.size() - 1 - i;
            // today's row is an offset against the since-boot counter and may be negative
            stepGoalList.set(j, new Pair<>(stepGoalList.get(j).first, Math.max(0, stepGoalList.get(j).second)));

            // A count equal to the goal also gets the star.
            if (stepGoalList.get(j).second >= goal) {
                // With a goal of 10000 and a day of 12500, maxYValue becomes 12500 and the axis
                // later ends at 13500.
                if (stepGoalList.get(j).second > maxYValue) {
                    maxYValue = stepGoalList.get(j).second;
                }
                float x = dayOfMonth(stepGoalList.get(j).first);
                float y = stepGoalList.get(j).second;
                // Each starred entry carries its own Drawable; setDrawIcons(true) in updateChart
                // makes the icon appear on the point.
                Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.star, null);
                Entry yEntry = new Entry(x, y, d);
                valsComp1.add(yEntry);
            } else {
                float x = dayOfMonth(stepGoalList.get(j).first);
                float y = stepGoalList.get(j).second;
                Entry yEntry = new Entry(x, y);
                valsComp1.add(yEntry);
            }
        }

        chart = rootView.findViewById(R.id.linechart);
        chart.setBackgroundColor(Color.WHITE);

        chart.getDescription().setEnabled(false);


        // Touch is turned off, so the chart does not respond to gestures while it is shown.
        chart.setTouchEnabled(false);


        chart.setDrawGridBackground(false);

        MarkerView mv = new ChartMarkerView(activity, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart



        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setPinchZoom(true);

        XAxis xAxis;
        {   // // X-Axis Style // //
            xAxis = chart.getXAxis();

            // vertical grid lines
            xAxis.enableGridDashedLine(5f, 10f, 0f);
        }

        YAxis yAxis;
        {   // // Y-Axis Style // //
            yAxis = chart.getAxisLeft();
            // disable dual axis (only use LEFT axis)
            chart.getAxisRight().setEnabled(false);
            // horizontal grid lines
            yAxis.enableGridDashedLine(5f, 10f, 0f);
            // axis range
            yAxis.setAxisMaximum(maxYValue+1000);
            yAxis.setAxisMinimum(0f);
        }

        {   // // Create Limit Line // //
            // The limit line sits at the goal value, and its label is the goal string resource
            // formatted with that number.
            LimitLine target = new LimitLine(goal, getString(R.string.goal, String.valueOf(goal)));
            target.setLineWidth(1f);
            target.enableDashedLine(10f, 10f, 0f);
            target.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            target.setTextSize(12f);

            // draw limit lines behind data instead of on top
            yAxis.setDrawLimitLinesBehindData(true);
            xAxis.setDrawLimitLinesBehindData(true);

            // add limit lines
            yAxis.addLimitLine(target);
        }

        // Runs after the axes are configured; on this first call the chart has no data, so the
        // styled data set is built.
        updateChart(valsComp1);

        // Reveals the line from left to right over 1500 ms once data is set.
        chart.animateX(1500);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        return rootView;
    }


}
