/*
 * Marks the yearly subscription as active on the purchase screen. It is posted to the main looper
 * when a returned purchase lists yearly499, then puts the tick on the free-trial check image, the
 * row that selects the yearly plan, and sets the status text.
 */
package com.alretec.pedometer;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

class ActiveYearlyRunnable implements Runnable {
    final NoAdsSubscriptionPurchaseActivity activity;

    ActiveYearlyRunnable(NoAdsSubscriptionPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((AppCompatImageView) activity.findViewById(R.id.imgCheckFreeTrial))
                .setBackgroundDrawable(
                        ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tick_iv, null)
                );
        ((TextView) activity.findViewById(R.id.subscription_status)).setText(R.string.active_subscription);
    }
}
