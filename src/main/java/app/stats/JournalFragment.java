/*
 * Shows a timeline of recognized activities or sleep periods for a time window. onCreateView picks
 * the window from its arguments: an initTime up to now, or one day chosen by dayCounter.
 * loadActivities reads ActivityRecord rows for that window from AppDatabase, and populateTimeline
 * converts, filters, names and merges them into ActivityEntry items for TimelineAdapter. Entry
 * times are in seconds, which is why day starts are divided by 1000 and display times are
 * multiplied by 1000. A dayCounter of -1 means the fragment stands alone with its own header, ad
 * and back button; any other value means StatisticsFragment embeds it and the header is hidden.
 */
package app.stats;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdHelper;
import records.ActivityRecord;
import app.util.AppContext;
import app.util.AppContext.ActivityEntry;

import com.alretec.pedometer.stats.AppDatabase;
import com.alretec.pedometer.ui.MainActivity;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JournalFragment extends Fragment {

    private View rootView;
    private Activity activity;

    /**
     * Set true only when initTime is positive; it is passed on as the resize flag that trims the
     * first and last timeline entries.
     */
    private boolean hasInitTime = false;
    /**
     * Start of the window in seconds; a positive value selects the sleep path in onCreateView and
     * in onBackClick, and 0 selects the day path.
     */
    private long initTime = 0;

    /**
     * A null list from the DAO is only logged, and nothing is bound to the RecyclerView. finalTime
     * is not passed on: populateTimeline receives 0, so its empty-list placeholder always uses
     * getDayStartMillis(1) rather than this window's end.
     */
    public static void loadActivities(View view, long initTime, long finalTime, boolean resize, Activity mActivity,
                                      boolean sleepMode){
        List<ActivityRecord> list =
                AppDatabase.getInstance(mActivity).activityDao().getActivities(initTime, finalTime);
        if (list != null){
            if (!list.isEmpty())
                Log.d("acmefit", "activity Pulled from DB " +list.get(0).getType());
            populateTimeline(view, list, resize, mActivity, 0, sleepMode);
        } else {
            Log.d("acmefit", "activity not in DB");
        }
    }

    /**
     * -1 means standalone; any other value comes from StatisticsFragment and selects the day range
     * in onCreateView.
     */
    private int dayCounter = -1;

    /**
     * Nonzero turns on sleep filtering when the day path calls loadActivities.
     */
    private int sleepTracking = 0;

    /**
     * Collapses runs of entries with the same name. rec is the open entry: a different name closes
     * it, and the same name extends its endTime when the gap to the next start is under two whole
     * minutes. The gap in seconds is divided by 60 with integer division, so 119 s gives 1 and
     * merges, while 120 s gives 2 and starts a new entry; an overlap gives a negative gap and
     * merges. endTime is changed in place, so input entries are modified. An empty list returns an
     * empty list.
     */
    private static List mergeActivities(List<ActivityEntry> arrayList) {
        List<ActivityEntry> newArrayList = new ArrayList<ActivityEntry>();
        if (!arrayList.isEmpty()) {
            ActivityEntry rec = arrayList.get(0);
            for (ActivityEntry rec2 : arrayList){
                if (!rec2.name.equals(rec.name)){
                    newArrayList.add(rec);
                    rec = rec2;
                }
                else if (( rec2.startTime - rec.endTime )/60L < 2) {  //if same activity, and negligible difference in time, merge them into one
                    rec.endTime = rec2.endTime;
                }
                else {
                    newArrayList.add(rec);
                    rec =  rec2;
                }
            }
            // Closes the last open entry, which the loop never adds itself.
            newArrayList.add(rec);
        }
        for(int j=0;j<newArrayList.size();j++)
        {
            Log.d("debugacmefit2", newArrayList.get(j).toString());
            System.out.println();
        }
        return newArrayList;
    }

    // Populate Timeline

    private static void populateTimeline(View view, List<ActivityRecord> list, boolean resize,
                                         Activity mActivity, long finalTime, boolean sleepMode){

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.timeline_view);
        // The pipeline merges once before resolveNames and once after it, so neighbors that share
        // a name only after resolution are joined too.
        List<ActivityEntry> entries = mergeActivities(AppContext.resolveNames(mergeActivities(AppContext.filterEntries(
                AppContext.toEntries(list), mActivity, sleepMode)), mActivity));

        // With resize, the first and last entries are dropped. Each removal has its own empty
        // check, so a one-entry list becomes empty and then gets the placeholder below.
        if (resize) {
            if (!entries.isEmpty())
                entries.remove(0);
            if (!entries.isEmpty())
                entries.remove(entries.size() - 1);
        }
        // An empty timeline shows one zero-length "no activity found" row. With finalTime 0, which
        // is what loadActivities passes, its time is getDayStartMillis(1) converted to seconds.
        if(entries.isEmpty()){
            if (finalTime > 0)
                entries.add(new ActivityEntry(mActivity.getString(R.string.no_activity_found), finalTime, finalTime));
            else
                entries.add(new ActivityEntry(mActivity.getString(R.string.no_activity_found),
                        AppContext.getDayStartMillis(1) / 1000, AppContext.getDayStartMillis(1) / 1000));
        }

        List<ActivityEntry> newList = new ArrayList<>();
        // Entries whose start is 0 or less are dropped after the placeholder is added, so a
        // placeholder with a nonpositive start would also be removed.
        for (int i = 0; i <entries.size() ; i++) {
            if ((entries.get(i)).startTime > 0)
                newList.add((entries.get(i)));
        }
        entries = newList;


        TimelineAdapter timelineAdapter = new TimelineAdapter(entries, mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(timelineAdapter);
    }

    /**
     * Binds ActivityEntry items to timeline rows and picks an icon for each row by its display
     * name.
     */
    public static class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineHolder>{

        private List<ActivityEntry> items;
        /**
         * Maps display names to icon resources, built from getActivityName for codes 7, 8, 1, 0,
         * 100 and 200. Only entries whose name equals one of these six keys get an icon.
         */
        private Map<String, Integer> allThings;

        public TimelineAdapter(List<ActivityEntry> itemList, Activity mActivity){
            this.items = itemList;
            allThings = new HashMap<>();
            allThings.put(AppContext.getActivityName(7, mActivity), R.drawable.ic_activity_walking_24dp);
            allThings.put(AppContext.getActivityName(8, mActivity), R.drawable.ic_activity_run_24dp);
            allThings.put(AppContext.getActivityName(1, mActivity), R.drawable.ic_activity_bike_24dp);
            allThings.put(AppContext.getActivityName(0, mActivity), R.drawable.ic_activity_car_24dp);
            allThings.put(AppContext.getActivityName(100, mActivity), R.drawable.sun);
            allThings.put(AppContext.getActivityName(200, mActivity), R.drawable.moon);
        }

        @Override
        public TimelineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_timeline_item, parent, false);
            return new TimelineHolder(view);
        }

        @Override
        public void onBindViewHolder(final TimelineHolder holder, int position) {
            holder.position = holder.getAdapterPosition();

            // hh is the 12-hour clock and aa the AM/PM marker, so a start at 13:05 reads 01.05 PM.
            DateFormat timeFormat = new SimpleDateFormat("hh.mm aa", Locale.getDefault());
            DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

            ((TextView)holder.container.findViewById(R.id.title)).setText(items.get(position).name);

            // startTime is in seconds; the long multiply turns it into milliseconds for Date.
            Date date1 = new Date((items.get(position).startTime)*1000L);
            String timeStr = timeFormat.format(date1);

            ((TextView)holder.container.findViewById(R.id.start_time)).setText(timeStr);

            // The date label uses the same start time. The duration below is endTime minus
            // startTime in seconds, so a placeholder row shows a zero length.
            Date date2 = new Date((items.get(position).startTime)*1000L);
            String dateStr = dateFormat.format(date2);
            ((TextView)holder.container.findViewById(R.id.start_date)).setText(dateStr);

            ((TextView)holder.container.findViewById(R.id.duration)).setText(
                    ActivityUtils.formatDuration((items.get(position).endTime - items.get(position).startTime)));

            // A name with no mapped icon leaves the image view unchanged.
            if (allThings.get(items.get(position).name) != null)
                ((ImageView)holder.container.findViewById(R.id.image)).setImageResource(allThings.get(items.get(position).name));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        class TimelineHolder extends RecyclerView.ViewHolder{

            private LinearLayout container;
            public int position;

            TimelineHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView.findViewById(R.id.mainLinear);
            }
        }
    }


    /**
     * Attached only in standalone mode. A positive initTime returns to the sleep browser; anything
     * else returns to the fragment from ActivityUtils.createFragment.
     */
    private void onBackClick(View view) {
        if (initTime > 0) // Sleeping tracking
            ((MainActivity)getActivity()).replaceFragment(StatisticsFragment.newSleepInstance());
        else // Activity tracking
            ((MainActivity)getActivity()).replaceFragment(ActivityUtils.createFragment());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.journal, null);
        activity = this.getActivity();
        Bundle arguments = getArguments();
        initTime = 0;
        hasInitTime = false;
        // Default title when there are no arguments. With arguments, a missing "title" key falls
        // back to the journal or the report string, depending on sleepTracking.
        String t = getString(R.string.your_yesterday_report);
        if (arguments != null) {
            initTime = arguments.getLong("initTime", 0);
            // Counter / Date counter
            dayCounter = arguments.getInt("dayCounter", -1);
            // Sleep tracking
            sleepTracking = arguments.getInt("isSleepingTracking", 0);
            if (sleepTracking == 0) // Activity tracking
                t = arguments.getString("title", getString(R.string.journal));
            else // Sleep tracking
                t = arguments.getString("title", getString(R.string.your_yesterday_report));
        }
        TextView title = rootView.findViewById(R.id.report_title);
        title.setText(t);
        // Standalone mode loads a native ad and wires the back button; embedded mode hides the
        // whole header instead.
        if (dayCounter == -1) {
            AdHelper.loadHighNativeAd(getActivity(), (LinearLayout) rootView.findViewById(R.id.banner_ad));
            rootView.findViewById(R.id.back).setOnClickListener(this::onBackClick);
        } else {
            rootView.findViewById(R.id.header).setVisibility(View.GONE);
        }
        try {
            // Sleep path: from initTime up to the current time in seconds, with resize on and
            // sleep filtering off.
            if (initTime > 0) { // Sleeping tracking
                hasInitTime = true; //resize the timeline
                loadActivities(rootView, initTime, System.currentTimeMillis() / 1000, hasInitTime, activity, false);
            } else { // Activity tracking
                long startTime;
                long endTime;
                // Day path: dayCounter n spans getDayStartMillis(n+1) to getDayStartMillis(n), so
                // -1 and 0 give the same window. Values are divided by 1000 to match the seconds
                // stored in the records.
                if (dayCounter == -1){
                    startTime = AppContext.getDayStartMillis(1) / 1000;
                    endTime = AppContext.getDayStartMillis(0) / 1000;
                } else {
                    startTime = AppContext.getDayStartMillis(dayCounter + 1) / 1000;
                    endTime = AppContext.getDayStartMillis(dayCounter) / 1000;
                }
                //resize the timeline
                loadActivities(rootView, startTime, endTime, hasInitTime, activity, (sleepTracking > 0));
            }
        }catch (Exception e){
            // A failure while loading is only printed, and the inflated view is still returned.
            e.printStackTrace();
        }

        return rootView;
    }

}
