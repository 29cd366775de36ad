package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class AppUtils {
    /**
     * The locale is read once at class load, so a later change of default locale is not picked up.
     */
    public static NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    /**
     * Uses the system display density and truncates the result. Example: at density 2.75, 10 dp
     * gives 27 px.
     */
    public static int dpToPx(int i) {
        return (int) (((float) i) * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Maps a 1-based week number to the index of its first day. Week 1 gives 1; week 3 gives 15.
     */
    public static int getWeekStart(int i) {
        return ((i - 1) * 7) + 1;
    }

    /**
     * Gives midnight on the first day of the month i months back, in the default time zone; i = 0
     * gives the current month. Months are subtracted before setting day 1, so a 31st never rolls
     * into the next month.
     */
    public static long getMonthStartMillis(int i) {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, -i);
        instance.set(Calendar.DAY_OF_MONTH, 1);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    /**
     * Gives the last day of the month i-1 months from now, keeping the current time of day.
     * Example on 15 March: i = 1 gives late February, i = 0 gives 31 March.
     */
    public static long getPreviousMonthEndMillis(int i) {
        Date date = new Date();
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.add(Calendar.MONTH, -i + 1);
        instance.set(Calendar.DAY_OF_MONTH, 1);
        instance.add(Calendar.DAY_OF_MONTH, -1);
        return instance.getTimeInMillis();
    }

    /**
     * Gives 23:59:59.000 of the day i days before today; i = 0 is today. Milliseconds are zeroed,
     * so the final 999 ms of the day fall after this value.
     */
    public static long getDayEndMillis(int i) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        if (i == 0) {
            instance.add(Calendar.DAY_OF_MONTH, 0);
        } else {
            instance.add(Calendar.DAY_OF_MONTH, -i);
        }
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    public static long getTodayEndMillis() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    /**
     * The sheet closes on back, on an outside touch, or through its close button.
     */
    public static void showAgeRequirement(Activity activity) {
        View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.age_requirement, null, false);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
        inflate.findViewById(R.id.close_button).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
    }

    /**
     * view is unused; the parameter only matches the click listener shape.
     */
    private static void dismissSheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.cancel();
    }

    public static void showMedicineDisclaimer(Activity activity) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup inflate = (ViewGroup) layoutInflater.inflate(R.layout.medicineview, null, false);
        ScrollView scrollView = inflate.findViewById(R.id.scrollViewId);
        // Clears whatever the layout placed in the scroll view before adding the single disclaimer
        // block.
        scrollView.removeAllViews();
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.medicine, null);
        ((TextView) linearLayout.findViewById(R.id.heading)).setText(R.string.disclaimer);
        ((TextView) linearLayout.findViewById(R.id.description)).setText(String.format(activity.getString(R.string.disclaimer_content), new Object[0]));
        scrollView.addView(linearLayout);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
        inflate.findViewById(R.id.close_button).setOnClickListener(view -> dismissSheet(bottomSheetDialog, view));
    }

    public static void showFingerTipPlacement(Activity activity) {
        View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.finger_tip_placement, null, false);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
        inflate.findViewById(R.id.close_button).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
    }
}
