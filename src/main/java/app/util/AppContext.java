package app.util;

import android.content.Context;

import java.util.Calendar;

public abstract class AppContext {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Local midnight, in ms, of the day {@code daysAgo} days before today. */
    public static long getDayStartMillis(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return calendar.getTimeInMillis();
    }

    /** Today at local midnight, in ms: the key of today's row in StepRepository. */
    public static long getToday() {
        return getDayStartMillis(0);
    }

    public static long getTomorrow() {
        return getDayStartMillis(-1);
    }
}
