/*
 * Shows a week of daily step totals as a scrolling list. onCreateView reads the "counter"
 * argument, and daysOffset turns it into a number of days to skip. loadSteps then asks
 * StepRepository for the totals between the day starts for skipDays+7 and skipDays, and hands them
 * to StepsAdapter. Each row shows the date, the step count, a distance from ActivityUtils and a
 * calorie text from BaseSensorService; the calorie text uses the stepGoal and prefs fields set in
 * onCreateView.
 */
package app.stats;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pedometer.StepRepository;
import app.util.AppContext;

import com.alretec.pedometer.BaseSensorService;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DayActivityFragment extends Fragment {

    private View rootView;

    private Activity activity;

    private SharedPreferences prefs;

    /**
     * Filled in onCreateView from SettingsFragment.getHeightCm and passed as the first argument to
     * formatCalories for every row.
     */
    private int stepGoal = 0;

    /**
     * Which week to show, 1-based, read from the "counter" argument; 1 is the default when the key
     * is missing.
     */
    private int counter = 1;

    private void showList(View view, List<Pair<Long, Integer>> items) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.timeline_view);
        StepsAdapter timelineAdapter = new StepsAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(timelineAdapter);
    }

    /**
     * Maps a 1-based week counter to a number of days to skip: counter 1 gives 0, counter 3 gives
     * 14, and counter 0 would give -7.
     */
    public static int daysOffset(int cnt){
        return (cnt-1)*7;
    }

    /**
     * The window spans seven days, from the day start for skipDays+7 to the one for skipDays; for
     * skipDays 7 that is getDayStartMillis(14) to getDayStartMillis(7).
     */
    private void loadSteps(View view, int skipDays) {
        List<Pair<Long, Integer>> list = new ArrayList<>(
                StepRepository.getInstance(activity).getStepsBetween(
                        AppContext.getDayStartMillis(skipDays+7),
                        AppContext.getDayStartMillis(skipDays)));
        // An empty week still shows one row: today with 0 steps. The result is wrapped in a new
        // ArrayList, so this add leaves the repository's list untouched.
        if (list.isEmpty()){
            list.add(new Pair(AppContext.getToday(), 0));
        }
        showList(view, list);
    }


    private class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.StepsHolder> {

        private List<Pair<Long, Integer>> items;

        StepsAdapter(List<Pair<Long, Integer>> itemList) {
            this.items = itemList;
        }

        @NonNull
        @Override
        public StepsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_timeline_item_steps, parent, false);

            StepsHolder holder = new StepsHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull StepsHolder holder, int position) {
            // Pair.first is a millisecond timestamp and goes straight into Date; the weekday and
            // month names follow the device locale.
            DateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());

            Date date = new Date((items.get(position).first));
            String dateStr = dateFormat.format(date);
            ((TextView)holder.container.findViewById(R.id.start_time)).setText(dateStr);

            // Distance and calories are both derived from this row's step count; calories also
            // need the weight read from prefs.
            int steps = items.get(position).second;
            ((TextView)holder.container.findViewById(R.id.steps)).setText(String.valueOf(steps));
            ((TextView)holder.container.findViewById(R.id.distance)).setText(PeriodStatisticsFragment.DECIMAL_FORMAT.format(ActivityUtils.stepsToDistance(steps,
                    DayActivityFragment.this.activity)));
            ((TextView)holder.container.findViewById(R.id.calorie)).setText(BaseSensorService.formatCalories(stepGoal,
                    SettingsFragment.getWeightKg(prefs), steps));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        class StepsHolder extends RecyclerView.ViewHolder  {

            private LinearLayout container;

            StepsHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView.findViewById(R.id.mainLinear);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.day_activity, null);

        activity = getActivity();

        // prefs and stepGoal must be set before rows are bound, since onBindViewHolder reads both
        // for every row.
        prefs = activity.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        stepGoal = SettingsFragment.getHeightCm(prefs);

        // getArguments is used without a null check, so this fragment needs an arguments Bundle.
        Bundle bundle = getArguments();
        counter = bundle.getInt("counter", 1);

        loadSteps(rootView, daysOffset(counter));

        return rootView;
    }
}
