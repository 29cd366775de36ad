/*
 * Home screen hooks built in onViewReady. Four controls open the eye workout, the heart rate
 * monitor, sleep tracking and the weekly heart report. The screen also shows the last eye workout
 * stored in preferences, and the first record returned by HeartRateRepository.getMeasurements when
 * that list is non-empty.
 */
package app.stats;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alretec.eyebooster.EyeMainActivity;
import com.alretec.pedometer.ui.MainActivity;
import com.solvarix.healthwatcher.ui.MainHeartActivity;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.util.Date;
import java.util.List;

import model.HeartRateRecord;
import database.HeartRateRepository;
import app.util2.AppUtils;
import app.util2.PrefsUtil;

public class HomeFragment extends ActivityUtils {

    @Override
    protected void onViewReady(View rootView) {
        rootView.findViewById(R.id.eye_start).setOnClickListener(this::openEyeWorkout);
        // The name and its time in milliseconds come from preferences; the card is shown only when
        // the name is non-null and not empty.
        String eyeW=  PrefsUtil.getString(getActivity(),"ggp","lew");
        long eyeDate= PrefsUtil.getLong(getActivity(),"ggp","lewt");
        if (eyeW!=null && !eyeW.equalsIgnoreCase("")){
            Log.i("last_eye_workout",eyeW+":"+ HeartRateRepository.dateFormat.format(new Date(eyeDate)));
            rootView.findViewById(R.id.last_workout).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.last_workout).findViewById(R.id.item_date)).setText(HeartRateRepository.dateFormat.format(new Date(eyeDate)));
            ((TextView) rootView.findViewById(R.id.eye_workout)).setText(eyeW);
        }
        rootView.findViewById(R.id.heart_rate_monitor).setOnClickListener(this::openHeartRateMonitor);
        rootView.findViewById(R.id.sleep_tracking).setOnClickListener(this::openSleepTracking);
        // Element 0 of the list fills the measurement card. An empty list hides the card, and in
        // that case the weekly report button never gets a listener.
        List<HeartRateRecord> l=new HeartRateRepository(getActivity()).getMeasurements();
        if (!l.isEmpty()){
            rootView.findViewById(R.id.last_measurementt).setVisibility(View.VISIBLE);
            ((TextView)  rootView.findViewById(R.id.bpm)).setText(AppUtils.numberFormat.format(l.get(0).getBpm()));
            ((TextView)  rootView.findViewById(R.id.last_measurementt).findViewById(R.id.item_date)).setText(String.valueOf(l.get(0).getDate()));
            rootView.findViewById(R.id.last_measurementt).findViewById(R.id.reports_weekly).setOnClickListener(this::openWeeklyReports);
        }else{
            rootView.findViewById(R.id.last_measurementt).setVisibility(View.GONE);
        }
    }

    private void openEyeWorkout(View view) {
        Intent eyeIntent=new Intent(getActivity(), EyeMainActivity.class);
        getActivity().startActivity(eyeIntent);
    }

    private void openHeartRateMonitor(View view) {
        Intent eyeIntent=new Intent(getActivity(), MainHeartActivity.class);
        getActivity().startActivity(eyeIntent);
    }
    /**
     * The extra "frag" carries the report tab id to MainHeartActivity.
     */
    private void openWeeklyReports(View view) {
        Intent eyeIntent=new Intent(getActivity(), MainHeartActivity.class);
        eyeIntent.putExtra("frag", R.id.tab_report);
        startActivity(eyeIntent);
    }
    /**
     * Sleep tracking opens a StatisticsFragment with isSleepingTracking = 1 in its arguments,
     * shown through MainActivity.
     */
    private void openSleepTracking(View view) {
        Fragment newFragment = new StatisticsFragment();
        Bundle args = new Bundle();
        args.putInt("isSleepingTracking", 1);
        newFragment.setArguments(args);
        ((MainActivity)getActivity()).showFragment(newFragment);
    }
}
