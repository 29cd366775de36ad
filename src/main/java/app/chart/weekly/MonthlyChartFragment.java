/*
 * Draws a month of heart-rate readings as a dashed line chart, with x as day of month and y as
 * bpm. It reads fromTimeInMillis, toTimeInMillis and max from its arguments and loads records in
 * that range, oldest first, from HeartRateRepository. With no records it shows only a no-data
 * text. Otherwise it styles the axes, marker and limit lines. setChartData then either refills an
 * existing dataset or builds a new styled one.
 */
package app.chart.weekly;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import androidx.core.content.ContextCompat;

import app.chart.ChartMarkerView;
import database.HeartRateRepository;
import model.HeartRateRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthlyChartFragment extends Fragment {

    private LineChart chart;
    private Activity context;

    /**
     * Uses the default Calendar time zone, so each reading falls on its local day. For example, a
     * reading on the 15th maps to x = 15.
     */
    private static int dayOfMonth(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeInMillis));
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * If the chart already holds a dataset, only its values are replaced and the chart notified,
     * and the earlier styling is kept. Otherwise a new dataset is built below.
     */
    private void setChartData(ArrayList<Entry> values) {
        if (chart.getData() != null && ((LineData) chart.getData()).getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            ((LineData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();
            return;
        }
        LineDataSet set1 = new LineDataSet(values, this.getString(R.string.record));
        set1.setDrawIcons(false);
        // Value labels are drawn transparent, so only points and line show; the marker view shows
        // values on touch.
        set1.setValueTextColor(Color.TRANSPARENT);
        set1.enableDashedLine(10f, 10f, 0f);
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.parseColor("#1DA3F4"));
        set1.setLineWidth(0.5f);
        set1.setCircleRadius(2f);
        set1.setDrawCircleHole(false);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15.f);
        set1.setValueTextSize(10f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setDrawFilled(true);
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet graphP, LineDataProvider dataProvider) {
                return chart.getAxisLeft().getAxisMinimum();
            }
        });
        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_red);
            set1.setFillDrawable(drawable);
        } else {
            // Older API levels fall back to a plain white fill.
            set1.setFillColor(Color.WHITE);
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(dataSets);
        chart.setData(data);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle b) {
        View v = i.inflate(R.layout.monthly_chart, container, false);
        context = getActivity();

        Bundle args = getArguments();
        // Bundle getters return 0 for missing keys. The parent passes max 200 and month bounds
        // from its own query.
        long fromTimeStamp = args.getLong("fromTimeInMillis", 0);
        long toTimeStamp = args.getLong("toTimeInMillis", 0);
        int max = args.getInt("max");
        int min = args.getInt("min");

        chart = (LineChart) v.findViewById(R.id.linechart);
        chart.getDescription().setEnabled(false);

        List<HeartRateRecord> recordList = new HeartRateRepository(context)
                .findRecords(fromTimeStamp, toTimeStamp, "ASC", false);
        // Returns before any styling, so an empty month shows only the no-data text.
        if(recordList.size()==0){
            chart.setNoDataText(this.getString(R.string.no_bar_chart_data));
            return v;
        }


        ArrayList<Entry> values = new ArrayList<>();
        for (int k = 0; k < recordList.size(); k++) {
            // For example, a reading of 82 bpm on the 15th becomes Entry(15, 82).
            values.add(new Entry(dayOfMonth(recordList.get(k).getTimeInMillis()), recordList.get(k).getBpm()));
        }

        // // Chart Style // //

        // enable touch gestures
        chart.setTouchEnabled(true);

        chart.setDrawGridBackground(false);

        MarkerView mv = new ChartMarkerView(context, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // enable scaling and dragging
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        XAxis xAxis;
        {   // // X-Axis Style // //
            xAxis = chart.getXAxis();

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);

            // vertical grid lines
            xAxis.enableGridDashedLine(5f,5f,0f);
        }

        {   // // Y-Axis Style // //
            YAxis yAxis = chart.getAxisLeft();

            chart.getAxisRight().setEnabled(false);
            chart.getAxisRight().setTextColor(Color.WHITE);

            // horizontal grid lines
            yAxis.enableGridDashedLine(5f, 10f, 0f);

            // axis range
            yAxis.setAxisMaximum(max);
            // The y range is fixed at 0 to max whatever the data holds, so readings above max fall
            // outside the plotted area.
            yAxis.setAxisMinimum(0);
        }

        // The target line sits at max, the top of the axis (200 from the parent). The second,
        // unlabeled line marks 0.
        LimitLine leftLimit = new LimitLine(max,this.getString(R.string.target));
        leftLimit.setLineWidth(4f);
        leftLimit.enableDashedLine(10f, 10f, 0f);
        leftLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        leftLimit.setTextSize(14f);

        LimitLine rightLimit = new LimitLine(0, "");
        rightLimit.setLineWidth(4f);
        rightLimit.enableDashedLine(10f, 10f, 0f);
        rightLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        rightLimit.setTextSize(5f);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        YAxis leftYAxis = chart.getAxisLeft();
        // Limit lines are drawn behind the data so they do not cover the points.
        leftYAxis.setDrawLimitLinesBehindData(true);
        xAxis.setDrawLimitLinesBehindData(true);

        leftYAxis.addLimitLine(leftLimit);
        leftYAxis.addLimitLine(rightLimit);

        setChartData(values);
        // The line is revealed left to right over 2000 ms.
        chart.animateX(2000);
        return v;
    }
}
