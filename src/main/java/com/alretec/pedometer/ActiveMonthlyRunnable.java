/*
 * Marks the monthly subscription as active on the purchase screen. It is posted to the main looper
 * when a returned purchase lists monthly49, then puts the tick on the per-month check image and
 * sets the status text.
 */
package com.alretec.pedometer;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

class ActiveMonthlyRunnable implements Runnable {
    final NoAdsSubscriptionPurchaseActivity activity;

    ActiveMonthlyRunnable(NoAdsSubscriptionPurchaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Override
    public void run() {
        ((AppCompatImageView) activity.findViewById(R.id.imgCheckPerMonth))
                .setBackgroundDrawable(
                        ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tick_iv, null)
                );
        ((TextView) activity.findViewById(R.id.subscription_status)).setText(R.string.active_subscription);
    }
}
