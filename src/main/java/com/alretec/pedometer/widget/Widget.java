/*
 * Fills every placed step widget with one shared RemoteViews. The count shown is the stored total
 * for today plus the repository's current-steps value, and a tap opens the splash screen. Being
 * static, update lets other code refresh the widget without a system broadcast.
 */
package com.alretec.pedometer.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alretec.pedometer.ui.SplashActivity;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.pedometer.StepRepository;
import app.util.AppContext;

/** The home-screen widget: today's steps; a tap opens the app. */
public class Widget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        update(context);
    }

    public static void update(Context context) {
        StepRepository repo = StepRepository.getInstance(context);
        // Clamped at 0, so a negative sum shows as 0. For example, a stored 4200 plus a current
        // 300 shows 4300.
        int steps = Math.max(repo.getSteps(AppContext.getToday()) + repo.getCurrentSteps(), 0);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setTextViewText(R.id.widget_steps, String.valueOf(steps));
        // Request code 0 with the same intent means every update reuses one PendingIntent. It is
        // immutable because the launcher has nothing to fill into it.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0,
                new Intent(context, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Looks up all of the widget's ids itself, which is why the ids passed to onUpdate are not
        // used.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, Widget.class)), views);
    }
}
