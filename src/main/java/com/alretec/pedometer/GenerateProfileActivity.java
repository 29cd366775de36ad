/*
 * Shows a progress bar that counts from 1 to 100 percent, one step every 20 ms, then opens
 * MainActivity and finishes. The whole run takes about two seconds: 100 ticks of 20 ms.
 */
package com.alretec.pedometer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.alretec.pedometer.databinding.GenerateProfileBinding;
import com.alretec.pedometer.ui.MainActivity;

public class GenerateProfileActivity extends AppCompatActivity {

    private GenerateProfileBinding binding;
    private int progress = 0;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * runnable runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler();


    void openMainActivity() {
        Intent intent = new Intent(GenerateProfileActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    void startProgressAnimation() {
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // The counter is incremented before being shown, so the first frame reads 1%. The
                // runnable reposts itself until 100 is reached.
                progress++;
                // Advance the progress bar
                binding.progressView.setProgress(progress, 100.0);
                // Update the percent text
                binding.percentText.setText(progress + "%");
                if (progress < 100) {
                    handler.postDelayed(this, 20);
                } else {
                    // Open the next activity once progress reaches 100
                    openMainActivity();
                }
            }
        };
        // Start the progress animation
        handler.post(progressRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        binding=GenerateProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        startProgressAnimation();
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks stops a queued tick from running after destruction and
        // opening MainActivity anyway.
        super.onDestroy();
        // Clean up the handler
        handler.removeCallbacksAndMessages(null);
    }
}
