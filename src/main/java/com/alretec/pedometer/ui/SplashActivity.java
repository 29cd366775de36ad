/*
 * Shows a splash screen with two views spinning in opposite directions, reads the purchase and ad
 * flags from preferences, and starts ad setup when ads are allowed and nothing was bought. It then
 * opens MainActivity after a delay and finishes itself. onCreate must inflate the binding before
 * startSpinning, because the spin methods read its views.
 */
package com.alretec.pedometer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdController;
import app.ads.PrefHelper;
import databinding.SplashBinding;
import app.util.AppContext;

public class SplashActivity extends AppCompatActivity {
    /**
     * Static, so the reset in onCreate is shared by every instance of this activity.
     */
    private static int startState;
    private SplashBinding binding;
    private final Handler handler = new Handler();

    private void openMainActivity() {

        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void openMainAfterDelay(final int delay) {
        // Delay is in milliseconds; this Handler uses the main thread's looper, and onDestroy
        // cancels the launch if the user leaves first.
        handler.postDelayed(() -> openMainActivity(), delay);
    }

    // Each spin restarts itself when it ends, so the views keep rotating.
    void spinFirstView() {
        binding.firstSpinView.animate().rotationBy(360).setDuration(2500).setInterpolator(new LinearInterpolator()).withEndAction(this::spinFirstView).start();

    }

    void spinSecondView() {
        binding.secondSpinView.animate().rotationBy(-360).setDuration(2500).setInterpolator(new LinearInterpolator()).withEndAction(this::spinSecondView).start();

    }

    /**
     * The first turn of each view runs opposite to the loop that follows: the first view turns
     * -360 once and then +360 on every repeat, and the second view does the reverse.
     */
    void startSpinning() {

        binding.firstSpinView.animate().rotationBy(-360).setDuration(2500).setInterpolator(new LinearInterpolator()).withEndAction(this::spinFirstView).start();
        binding.secondSpinView.animate().rotationBy(360).setDuration(2500).setInterpolator(new LinearInterpolator()).withEndAction(this::spinSecondView).start();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        startSpinning();

        // Keeps the display awake while the splash waits to hand over.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppContext.init(this.getApplicationContext());
        AdController.loadAppId();
        final boolean purchasesStatus = PrefHelper.getBoolean2(this, "pedometer", "purchase_status");
        final boolean canRequestAds = PrefHelper.getBooleanDefaultTrue(this, "pedometer", "eeas");
        Log.d("SplashActivityTAG", "purchases status on init:" + purchasesStatus);
        Log.d("SplashActivityTAG", "canRequestAds:" + canRequestAds);
        // Ad setup needs both flags: with purchase_status true it is skipped even when
        // canRequestAds is true.
        if (canRequestAds && !purchasesStatus) {
            MainActivity.initializeAds(this);
        }
        startState = 0;
        // Without a purchase the splash stays longer.
        if (!purchasesStatus) {
            openMainAfterDelay(5500);
        } else {
            openMainAfterDelay(1000);
        }
    }

    @Override
    protected void onDestroy() {
        // A null token matches every posted callback, so any pending launch is dropped as well.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
