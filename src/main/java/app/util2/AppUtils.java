/*
 * Static helpers for pixel conversion, week and calendar boundary arithmetic, and three bottom
 * sheets shown over an Activity. The time methods start from the current clock in the default time
 * zone and return epoch milliseconds. Each sheet method inflates a layout, wraps it in a
 * cancelable BottomSheetDialog, shows it and wires the layout's close_button to cancel the dialog.
 */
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
     * Created once from the default locale when the class loads, so a later locale change does not
     * reach it.
     */
    public static NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates toward zero. For example, 10 dp at density
        // 2.625 gives 26.25, which becomes 26 px.
        return (int) (((float) dp) * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getWeekStart(int week) {
        // Maps a 1-based week number to the 1-based day it starts on: week 1 gives day 1, week 3
        // gives day 15, and week 0 gives -6.
        return ((week - 1) * 7) + 1;
    }

    /**
     * Gives midnight on the first day of the month monthsAgo months back, in the default time zone;
     * monthsAgo = 0 gives the current month. Months are subtracted before setting day 1, so a 31st never rolls
     * into the next month.
     */
    public static long getMonthStartMillis(int monthsAgo) {
        Calendar calendar = Calendar.getInstance();
        // On 31 March with monthsAgo = 1, add gives the last day of February, and setting day 1
        // then gives 1 February.
        calendar.add(Calendar.MONTH, -monthsAgo);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Gives the last day of the month monthsAgo-1 months from now, keeping the current time of
     * day. Example on 15 March: monthsAgo = 1 gives late February, monthsAgo = 0 gives 31 March.
     */
    public static long getPreviousMonthEndMillis(int monthsAgo) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Steps to the month after the target, sets day 1 and then goes back one day. This lands
        // on the target month's last day whatever its length.
        calendar.add(Calendar.MONTH, -monthsAgo + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * Gives 23:59:59.000 of the day daysAgo days before today; daysAgo = 0 is today. Milliseconds are zeroed,
     * so the final 999 ms of the day fall after this value.
     */
    public static long getDayEndMillis(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        // add on DAY_OF_MONTH rolls across months and years, so 1 January minus one day is 31
        // December of the year before.
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (daysAgo == 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 0);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Gives the same value as getDayEndMillis(0).
     */
    public static long getTodayEndMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static void showAgeRequirement(Activity activity) {
        // Inflated with a null parent, so setContentView on the dialog supplies the container.
        View sheetView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.age_requirement, null, false);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        // The listener captures the final dialog, so the close button cancels this instance.
        sheetView.findViewById(R.id.close_button).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
    }

    /**
     * Close-button handler for showMedicineDisclaimer. It cancels the dialog passed in.
     */
    private static void dismissSheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.cancel();
    }

    public static void showMedicineDisclaimer(Activity activity) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup sheetView = (ViewGroup) layoutInflater.inflate(R.layout.medicineview, null, false);
        ScrollView scrollView = sheetView.findViewById(R.id.scrollViewId);
        // A ScrollView holds only one direct child, so whatever the layout put there is cleared
        // before the disclaimer block is added.
        scrollView.removeAllViews();
        // disclaimer_content is run through String.format with no arguments, so any literal
        // percent sign in it must be written as %% or format throws.
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.medicine, null);
        ((TextView) linearLayout.findViewById(R.id.heading)).setText(R.string.disclaimer);
        ((TextView) linearLayout.findViewById(R.id.description)).setText(String.format(activity.getString(R.string.disclaimer_content), new Object[0]));
        scrollView.addView(linearLayout);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        sheetView.findViewById(R.id.close_button).setOnClickListener(view -> dismissSheet(bottomSheetDialog, view));
    }

    public static void showFingerTipPlacement(Activity activity) {
        // Follows the same sheet pattern as showAgeRequirement, with the finger_tip_placement
        // layout.
        View sheetView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.finger_tip_placement, null, false);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        sheetView.findViewById(R.id.close_button).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
    }
}
