/*
 * Opens the no-ads subscription screen, lets the main looper deliver billing setup, purchases and
 * product queries, and checks the unpaid state. With no product loaded, neither the free-trial nor
 * the continue click shows Continue or changes "purchase_status" in the "pedometer" preferences.
 * The continue path is confirmed through a log line under PurchaseActivityTAG.
 */
package com.alretec.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void purchaseScreenShowsUnpaidAndNoPurchaseGoesThrough() {
        NoAdsSubscriptionPurchaseActivity screen = Robolectric.buildActivity(NoAdsSubscriptionPurchaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();   // billing setup, purchases and products answered

        // The default of true makes this fail unless false was actually written.
        assertFalse(screen.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getBoolean("purchase_status", true));
        assertEquals("", ((TextView) screen.findViewById(R.id.subscription_status)).getText().toString());
        // Continue stays invisible until a purchasable product is known.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnContinue).getVisibility());

        screen.onFreeTrialClick(null);              // no product loaded: Continue stays hidden
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnContinue).getVisibility());
        // Continue must not mark the user as paid; the only trace it leaves is the "3: payment
        // status" log line.
        screen.onContinueClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getBoolean("purchase_status", true));
        assertTrue(ShadowLog.getLogsForTag("PurchaseActivityTAG").stream().anyMatch(l -> l.msg.equals("3: payment status")));
    }
}
