/*
 * Estimates pulse from the camera preview while a fingertip covers the lens. Each preview frame is
 * reduced to color averages that decide whether a finger is present, and a smoothed red sum is
 * tracked; a local peak in that value counts as a beat and its timestamp is stored. Camera start
 * runs as a chain: surface available, openCamera, stateCallback.onOpened, createCaptureSession,
 * onConfigured, then updatePreview's repeating request. Counters are zeroed by resetHeartVariables
 * on resume and when the finger is lifted mid-run. When targetBeats beats are stored,
 * PulseCalculator gives the final bpm and the result screen opens.
 */
package com.solvarix.healthwatcher.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.chart.weekly.GraphRenderer;
import app.chart.weekly.SampleBuffer;
import app.stats.SettingsFragment;
import app.util2.AppUtils;
import app.util2.PrefsUtil;

import com.solvarix.healthwatcher.view.WaveView;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import pulse.PulseCalculator;

import heart.HeartIconView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartRateProcessActivity extends Activity {

    /**
     * Last computed rate, static so other code can read it; reset to 0 by resetHeartVariables and
     * passed to the result screen.
     */
    public static int bpm = 0;

    /**
     * Formats the progress percentage with one decimal place, using the default locale's decimal
     * separator.
     */
    private static final DecimalFormat percentFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.getDefault()));
    /**
     * Timestamp in milliseconds of each detected beat, sized to targetBeats; entries past
     * beatCount stay 0 until filled.
     */
    private long[] beatTimes;
    /**
     * The smoothed value from the previous frame; together with olderRedAverage it lets the
     * current frame detect a peak one frame late.
     */
    private int lastRedAverage;
    private int redAverage;
    private int beatCount = 0;
    private int frameCount = 0;
    private int olderRedAverage;
    private boolean flashEnabled;
    /**
     * Number of beats a measurement needs; it is static, so it keeps the value the last run set,
     * and onCreate may overwrite it from the intent or settings.
     */
    public static int targetBeats = 25;
    /**
     * Counts resets caused by lifting the finger in this activity instance; from the second one
     * on, a placement tip is shown.
     */
    private int resetCount = 0;
    private ProgressBar progressBar = null;
    private Animation blinkAnimation;
    private TextureView previewView; // Displays camera feed
    private TextureView secondPreviewView;// Displays camera feed
    /**
     * One player is shared by every static beep helper; it is kept prepared and paused, resumed on
     * each beat and paused when the finger is lost.
     */
    private static MediaPlayer mediaPlayer = null;    // To play a sound
    private TextView bpmText = null;
    private TextView instructionText = null;
    private static Vibrator vibrator;
    private static boolean soundEnabled = true;
    /**
     * Mode chosen by the caller: 0, 1 and 2 select the header text, and only mode 1 reads
     * targetBeats from settings.
     */
    private static int accuracyMode = 0;
    private Size previewSize;
    private String cameraId;
    protected CameraDevice cameraDevice;
    protected CameraCaptureSession captureSession;
    protected CaptureRequest.Builder previewRequestBuilder;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private HeartIconView heartIcon;
    private WaveView waveView;

    private GraphRenderer graphRenderer;
    private GraphRenderer normGraphRenderer;

    private SampleBuffer sampleBuffer;
    /**
     * True while the last frame looked covered; the switch from true to false is what triggers the
     * lost-finger handling.
     */
    private AtomicBoolean fingerDetected = new AtomicBoolean(false);
    /**
     * Drives the whole measurement: each preview frame delivered to the TextureView runs one step
     * of finger detection and beat counting.
     */
    final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        // Renders a copy of the sample buffer, so the background thread drawing it does not read a
        // buffer that new frames keep adding to.
        private void drawGraph() {
            graphRenderer.render(sampleBuffer.snapshot());
        }

        // Opening the camera waits for this callback, because the capture session needs the
        // preview's SurfaceTexture.
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
            return false;
        }

        // Called on the UI thread for every new preview frame, so all counters below change in
        // frame order.
        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
            Bitmap bitmap = previewView.getBitmap();
            int i = 0;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The array holds the whole bitmap, but only the lower-right quarter is copied into
            // it; the rest stays 0.
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            // With stride width, each copied row lands at its full-bitmap offset. For a 200x100
            // bitmap, 5000 of the 20000 entries are filled.
            bitmap.getPixels(pixels, 0, width, halfWidth, halfHeight, halfWidth, halfHeight);
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            while (i < pixelCount) {
                int pixel = pixels[i];
                redSum += (pixel >> 16) & 255;
                greenSum += (pixel >> 8) & 255;
                blueSum += pixel & 255;
                i++;
            }
            // The sums cover only the quadrant but are divided by the full pixel count, so each
            // average is the quadrant's sum spread over the whole frame.
            double count = pixelCount;
            double redAvg = (redSum * 1.0d) / count;
            double greenAvg = (greenSum * 1.0d) / count;
            double blueAvg = (blueSum * 1.0d) / count;
            int blueInt = (int) blueAvg;
            int greenInt = (int) greenAvg;
            // A fingertip covering the lens makes the red channel dominate
            if ((redAvg > blueInt * 4.5d && redAvg > greenInt * 4.5d && redAvg > 18.0d)
                    || (blueAvg < greenAvg && redAvg >= ((int) (blueAvg - 3.0d)) * 2 && redAvg > 18.0d)
                    || (blueAvg > greenAvg && redAvg >= ((int) (greenAvg - 3.0d)) * 2 && redAvg > 18.0d)
                    || (redAvg > blueInt * 3 && greenAvg > blueAvg && redAvg >= 15.0d)
                    || (redAvg > greenInt * 3 && blueAvg > greenAvg && redAvg >= 15.0d)
                    || (redAvg > greenInt * 2 && 2.0d * blueAvg > 3.0d * greenAvg && redAvg >= 10.0d)) {
                Log.d("HeartRateProcessAct", "rredAvg::" + redAvg + ", GreenAvg::" + greenAvg + ", BlueAvg ::" + blueAvg);
                instructionText.clearAnimation();
                // Any of the six ratio tests counts as a covered lens; each also requires a
                // minimum red level, so a dark frame never passes.
                fingerDetected.set(true);
                // The first 20 covered frames are a warm-up, letting exposure settle before any
                // value is tracked, and the heart icon stays still.
                if (frameCount < 20) {
                    if (heartIcon.isAnimating()) {
                        heartIcon.stopAnimating();
                    }
                }
                // Frame 20 seeds the tracked value with the raw red sum, not an average, so every
                // later value stays on the scale of sums.
                if (frameCount == 20) {
                    redAverage = redSum;
                } else if (frameCount > 20 && frameCount < 49) {
                    // Running mean of sums since frame 20: at frame 21 n is 1, giving (avg + sum)
                    // / 2; at frame 22 it gives (2 * avg + sum) / 3, with integer truncation.
                    redAverage = (((frameCount - 20) * redAverage) + redSum) / ((frameCount - 20) + 1);
                    waveView.setAmplitude(2);
                    instructionText.setText(R.string.start_measurement);
                    if (!heartIcon.isAnimating()) {
                        heartIcon.startAnimating();
                        waveView.setSpeed(0.5f);
                        waveView.setAmplitude(1);
                    }
                } else if (frameCount >= 49) {
                    // From frame 49 on, the value is smoothed exponentially: the old value weighs
                    // 29/30 and the new sum 1/30. An old 3000 and a sum of 3300 give 3010.
                    redAverage = ((redAverage * 29) + redSum) / 30;
                    sampleBuffer.add(redSum);
                    // The previous frame is a peak when it is higher than both the current and the
                    // one before; a flat top of equal values counts no beat.
                    if (lastRedAverage > redAverage && lastRedAverage > olderRedAverage) {
                        int index = beatCount;
                        // The check keeps writes inside beatTimes. Once all targetBeats slots are
                        // filled, further peaks are ignored.
                        if (index < targetBeats) {
                            beatTimes[index] = System.currentTimeMillis();    // Record the system time, in milliseconds, when a beat occurs
                            beatCount++;
                            startBeep();

                            // Drawing runs off the UI thread so the frame callback returns
                            // quickly.
                            new Thread(() -> drawGraph()).start();
                            waveView.setSpeed(3.0f);
                            waveView.setAmplitude(5);
                            animateProgress(progressBar, beatCount);

                            // Progress as a percentage of the target: 5 of 25 beats gives 20.0.
                            String format = percentFormat.format((beatCount * 1.0f / targetBeats) * 100.0f);
                            instructionText.setText(getString(R.string.detect_your_pulse) + format);

                            // Only the final beat computes the full result; earlier beats refresh
                            // the live estimate instead.
                            if (beatCount == targetBeats) {
                                completeMeasurement();
                            } else {
                                updateBpmEstimate(beatCount);
                            }
                        }
                    }
                }
                // Shifting the values in this order keeps the three-frame window for the next peak
                // test: older takes last, then last takes current.
                frameCount++;
                olderRedAverage = lastRedAverage;
                lastRedAverage = redAverage;
                return;
            }
            // Reached only when no color test matched, meaning no finger is on the lens.
            Log.d("HeartRateProcessAct", "eredAvg::" + redAvg + ", GreenAvg::" + greenAvg + ", BlueAvg ::" + blueAvg);
            instructionText.setText(HeartRateProcessActivity.this.getText(R.string.place_index_finger_on_rear_camera));
            // Handled only on the first uncovered frame after a covered one, so the blink and the
            // reset do not repeat every frame.
            if (fingerDetected.get()) {
                fingerDetected.set(false);
                instructionText.startAnimation(blinkAnimation);
                // A run is discarded only after more than one beat; resetCount is checked before
                // it is incremented, so the tip appears from the second reset on.
                if (beatCount > 1) {
                    if (resetCount >= 1) {
                        AppUtils.showFingerTipPlacement(HeartRateProcessActivity.this);
                    }
                    resetHeartVariables();
                    resetCount++;
                }
            }
            // The wave is flattened and the looping beep paused on every uncovered frame, not only
            // the first.
            waveView.setSpeed(0.0f);
            waveView.setAmplitude(1);
            pauseBeep();
        }
    };
    /**
     * Receives results of openCamera. The null handler there routes these callbacks through the
     * looper of the thread that opened the camera.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice openedDevice) {
            Log.e("HeartRateProcessAct", "onOpened");
            // The device must be stored before the session is built, because createCaptureSession
            // and onConfigured read it.
            cameraDevice = openedDevice;
            createCaptureSession();
        }

        @Override
        public void onDisconnected(CameraDevice disconnectedDevice) {
            // Closes the stored device rather than the one passed in, and skips the close when
            // none is stored.
            CameraDevice current = cameraDevice;
            if (current != null) {
                current.close();
            }
        }

        @Override
        public void onError(CameraDevice failedDevice, int error) {
            CameraDevice current = cameraDevice;
            if (current != null) {
                current.close();
            }
            cameraDevice = null;
        }
    };


    /**
     * Shows a live rate once at least 4 beats exist, computed from the stored timestamps up to the
     * given count.
     */
    private void updateBpmEstimate(int beats) {
        if (beats < 4) {
            return;
        }
        bpm = PulseCalculator.computeBpmAt(beats, beatTimes);
        // Values of 210 or more, or 35 or less, are dropped, and the last shown value stays on
        // screen.
        if (bpm >= 210 || bpm <= 35) {
            return;
        }
        heartIcon.setDurationBasedOnBPM(bpm);
        if (bpmText != null) {
            bpmText.setText(AppUtils.numberFormat.format(bpm));
        }
    }

    /**
     * Computes the rate over all stored beats and, if it is plausible, stops the camera, sound and
     * animations before opening the result screen.
     */
    private void completeMeasurement() {
        bpm = PulseCalculator.computeBpm(beatTimes);
        // A value outside 36..209 returns early, so the camera keeps running and no result page
        // opens.
        if (bpm <= 35 || bpm >= 210) {
            return;
        }
        // The camera is closed before its background thread is stopped, so the repeating request
        // is not left posting to a thread that has quit.
        closeCamera();
        stopBackgroundThread();
        stopBeep();
        vibrate();
        waveView.setSpeed(0.0f);
        waveView.setAmplitude(2);

        if (bpmText != null) {
            bpmText.setText(String.valueOf(bpm));
        }
        instructionText.setText(R.string.measurement_complete);
        instructionText.clearAnimation();

        if (heartIcon.isAnimating()) {
            heartIcon.stopAnimating();
        }

        // Runs last, after the UI shows the final value; it starts the result activity and
        // finishes this one.
        openResultPage();
    }

    /**
     * Clearing the field lets updatePreview and onConfigured see that the device is gone.
     */
    private void closeCamera() {
        CameraDevice device = this.cameraDevice;
        if (device != null) {
            device.close();
            this.cameraDevice = null;
        }
    }

    /**
     * Releases the camera and its thread when the screen leaves the foreground; onResume starts
     * both again.
     */
    @Override
    protected void onPause() {
        Log.e("HeartRateProcessAct", "onPause");
        closeCamera();
        pauseBeep();
        stopBackgroundThread();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A value of -1 is PackageManager.PERMISSION_DENIED; a denied camera closes the screen,
        // because no measurement can run without it.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == -1) {
            Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("HeartRateProcessAct", "onResume");
        // Reread on every resume, so a sound setting changed elsewhere takes effect.
        soundEnabled = PrefsUtil.getBooleanDefaultTrue(this, "heart", "sound");
        startBackgroundThread();
        // When the screen is turned off and turned back on, the SurfaceTexture is already
        // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open a camera.
        if (previewView.isAvailable()) {
            openCamera();
        } else {
            previewView.setSurfaceTextureListener(surfaceTextureListener);
        }
        // Each resume starts a fresh measurement, so beats counted before a pause are discarded.
        resetHeartVariables();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_heart_rate_process);
        // Keeps the screen on during the measurement.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The request code 1 is matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
        // Without extras, accuracyMode keeps its static value and targetBeats stays unchanged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist but the key is missing, the default is mode 1, which replaces
            // targetBeats with the value from settings.
            accuracyMode = extras.getInt("accurate", 1);
            targetBeats = extras.getInt("accurate_time", targetBeats);
        }
        if (accuracyMode == 2) {
            ((TextView) findViewById(R.id.header)).setText(getString(R.string.accurate));
        } else if (accuracyMode == 0) {
            ((TextView) findViewById(R.id.header)).setText(getString(R.string.quick_measure));
        } else if (accuracyMode == 1) {
            ((TextView) findViewById(R.id.header)).setText(getString(R.string.measure));
            // The stored preference is an index into the settings option list, not a beat count.
            targetBeats = SettingsFragment.intervalOptions[PrefsUtil.getInt(this, "heart", "msrt")];
        }
        soundEnabled = PrefsUtil.getBooleanDefaultTrue(this, "heart", "sound");
        // Prepares the shared player here; onStart then finds it non-null and does not create a
        // second one.
        playBeep(this, "beep3.mp3");
        progressBar = (ProgressBar) findViewById(R.id.HRPB);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        bpmText = findViewById(R.id.text);
        bpmText.setText(AppUtils.numberFormat.format(0L));
        // Sized only after targetBeats is final, because every beat index must fit inside it.
        this.beatTimes = new long[targetBeats];
        setProgressMax(progressBar, targetBeats);
        progressBar.setProgress(0);

        setupHeartIcon((ViewGroup) findViewById(R.id.heartViewBox));

        previewView = (TextureView) findViewById(R.id.preview);
        secondPreviewView = (TextureView) findViewById(R.id.preview2);
        previewView.setSurfaceTextureListener(surfaceTextureListener);
        instructionText = (TextView) findViewById(R.id.instruction);
        waveView = (WaveView) findViewById(R.id.sample_wave_view);
        waveView.setSpeed(0.0f);
        waveView.setAmplitude(1);
        // Replaces the field's initial object, so detection always starts from "no finger".
        fingerDetected = new AtomicBoolean(false);

        // A fade from 10% to full opacity, repeated forever, marks the instruction as waiting for
        // a finger; the frame callback stops it once a finger is found.
        blinkAnimation = new AlphaAnimation(0.1f, 1.0f);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setStartOffset(10);
        blinkAnimation.setRepeatMode(Animation.RESTART);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        instructionText.startAnimation(blinkAnimation);
        ((TextView) findViewById(R.id.cancel)).setText(R.string.cancel);
        findViewById(R.id.cancel).setOnClickListener(view -> onCancelClick(view));
        findViewById(R.id.back).setOnClickListener(view -> onBackClick(view));
        // Read once per creation; updatePreview uses it to decide whether to turn on the light.
        flashEnabled = PrefsUtil.getBooleanDefaultTrue(this, "hrm_prf", "fln");
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Vibrates for 200 ms using the vibrator stored in onCreate.
     */
    private static void vibrate() {
        vibrator.vibrate(200);
    }

    /**
     * Picks the first camera ID and its first SurfaceTexture output size, then opens the device.
     * The result arrives asynchronously through stateCallback.
     */
    private void openCamera() {
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // On a device that reports no cameras, the method returns and no measurement starts.
            if (cameraManager.getCameraIdList().length == 0) {
                return;
            }
            this.cameraId = cameraManager.getCameraIdList()[0];
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(this.cameraId);
            // previewSize must be set here, because createCaptureSession sizes both preview
            // buffers from it.
            this.previewSize = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class)[0];
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return;
            } else {
                // Called only when the camera permission is granted; otherwise the same request as
                // onCreate is made, with code 1.
                cameraManager.openCamera(this.cameraId, this.stateCallback, null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        Log.e("HeartRateProcessAct", "openCamera X");
    }

    /**
     * Pauses only when the player is actually playing, so repeated uncovered frames call it
     * harmlessly.
     */
    private static void pauseBeep() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Builds a new player from an asset and leaves it prepared but paused, so startBeep can resume
     * it at once. Any error is only logged, leaving a player that may be unusable.
     */
    public static void playBeep(Context context, String assetName) {
        try {
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor descriptor = context.getAssets().openFd(assetName);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(0.75f, 0.75f);
            // Looping keeps the tone going while frames stay covered; only pauseBeep or stopBeep
            // silences it.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the measurement to its initial state: new timestamp array, heart icon, graph
     * renderers and sample buffer, with every counter and the displayed rate at zero.
     */
    private void resetHeartVariables() {
        Log.d("HeartRateProcessAct", "resetHeartVariab");
        // Uses the current targetBeats, so the array always matches the beat limit checked in the
        // frame callback.
        beatTimes = new long[targetBeats];
        ViewGroup viewGroup = findViewById(R.id.heartViewBox);
        setupHeartIcon(viewGroup);

        graphRenderer = new GraphRenderer((TextureView) findViewById(R.id.graphTextureView));
        normGraphRenderer = new GraphRenderer((TextureView) findViewById(R.id.graphTextureViewNorm));
        bpm = 0;
        this.redAverage = 0;
        this.lastRedAverage = 0;
        this.olderRedAverage = 0;
        this.frameCount = 0;
        this.beatCount = 0;
        sampleBuffer = new SampleBuffer();
        animateProgress(progressBar, 0);
        bpmText.setText(AppUtils.numberFormat.format(0L));
        progressBar.setProgress(0);
        progressBar.invalidate();
    }

    private void animateProgress(ProgressBar progressBar, int beats) {
        // Progress runs in hundredths of a beat, so the bar moves smoothly; its maximum is
        // targetBeats * 100, which setProgressMax sets.
        final ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), beats * 100);
        // The final beat animates in 500 ms instead of 1500 ms, so the bar is full before the
        // result screen opens.
        if (beats == targetBeats) {
            animator.setDuration(500);
        } else {
            animator.setDuration(1500);
        }
        // A new animator on the same bar cancels one still running; the cancel handler then jumps
        // the bar to that animator's end value, so no step is lost.
        animator.setAutoCancel(true);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                progressBar.setProgress(beats * 100);
            }
        });
    }

    /**
     * Uses the same scale of 100 units per beat as animateProgress.
     */
    private void setProgressMax(ProgressBar progressBar, int beats) {
        progressBar.setMax(beats * 100);
    }

    /**
     * Passes the rate, mode and beat count to the result screen, then finishes this activity so
     * back does not return to a finished measurement.
     */
    private void openResultPage() {
        // A zero rate, meaning nothing was computed, opens nothing.
        if (bpm > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("bpm", bpm);
            bundle.putInt("accurate", accuracyMode);
            bundle.putInt("accurate_time", targetBeats);
            Intent intent = new Intent(this, HeartRateResultActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Resumes the looping tone only when sound is enabled, the player exists and it is not already
     * playing.
     */
    public static void startBeep() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && soundEnabled) {
            mediaPlayer.start();
        }
    }

    /**
     * A playing player is stopped; a playing or paused one is released. onStart prepares a new one
     * when the screen comes back.
     */
    public static void stopBeep() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds a capture session on one or two preview surfaces, sized to previewSize, and starts
     * the preview once it is configured.
     */
    protected void createCaptureSession() {
        try {
            // Give the preview surface one chance to become available
            if (!this.previewView.isAvailable()) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If the surface still is not available after the wait, this texture may be null.
            SurfaceTexture surfaceTexture = this.previewView.getSurfaceTexture();
            surfaceTexture.setDefaultBufferSize(this.previewSize.getWidth(), this.previewSize.getHeight());

            Surface surface = new Surface(surfaceTexture);
            // Template 1 is CameraDevice.TEMPLATE_PREVIEW.
            this.previewRequestBuilder = this.cameraDevice.createCaptureRequest(1);
            this.previewRequestBuilder.addTarget(surface);
            List<Surface> surfaces = Collections.singletonList(surface);

            // The second view is optional; it gets a shorter, single wait, and without it the
            // session uses only the main preview.
            if (!this.secondPreviewView.isAvailable()) {
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The second surface is added both to the request and to the session list; a request
            // target missing from the session would fail.
            if (this.secondPreviewView.isAvailable()) {
                SurfaceTexture secondSurfaceTexture = this.secondPreviewView.getSurfaceTexture();
                if (secondSurfaceTexture != null) {
                    secondSurfaceTexture.setDefaultBufferSize(this.previewSize.getWidth(), this.previewSize.getHeight());
                    Surface secondSurface = new Surface(secondSurfaceTexture);
                    this.previewRequestBuilder.addTarget(secondSurface);
                    surfaces = Arrays.asList(surface, secondSurface);
                }
            }
            // The null handler delivers these callbacks through the calling thread's looper.
            this.cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Toast.makeText(HeartRateProcessActivity.this, "Configuration change", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // The device may have been closed during configuration, for example by
                    // onPause, so the preview is not started on a closed camera.
                    if (HeartRateProcessActivity.this.cameraDevice == null) {
                        return;
                    }
                    HeartRateProcessActivity.this.captureSession = cameraCaptureSession;
                    HeartRateProcessActivity.this.updatePreview();
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any previous icon in the container with a new 40 dp icon set to a rate of 70, and
     * stores it for the frame callback.
     */
    public void setupHeartIcon(ViewGroup viewGroup) {
        viewGroup.removeAllViews();
        HeartIconView heartIconView = new HeartIconView(getApplicationContext());
        heartIconView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(40), AppUtils.dpToPx(40)));
        heartIconView.setDurationBasedOnBPM(70);
        heartIcon = heartIconView;
        viewGroup.addView(heartIconView);
    }

    /**
     * Creates the thread whose handler receives repeating-request callbacks; onResume calls it
     * before the camera opens.
     */
    protected void startBackgroundThread() {
        HandlerThread handlerThread = new HandlerThread("Camera Background");
        this.backgroundThread = handlerThread;
        // Priority 10 is Thread.MAX_PRIORITY.
        handlerThread.setPriority(10);
        this.backgroundThread.start();
        this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
    }

    /**
     * quitSafely lets queued messages finish, and join waits for the thread to end; the fields are
     * cleared only when the join completes.
     */
    protected void stopBackgroundThread() {
        HandlerThread handlerThread = this.backgroundThread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            try {
                this.backgroundThread.join();
                this.backgroundThread = null;
                this.backgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies capture settings to the preview request and repeats it on the session. It needs both
     * the session and the builder from createCaptureSession.
     */
    protected void updatePreview() {
        if (this.cameraDevice == null) {
            Log.e("HeartRateProcessAct", "updatePreview error, return");
            return;
        }
        // Flash mode 2 is the torch, which lights the fingertip; it is only set when the
        // preference is on.
        this.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, 1);
        if (this.flashEnabled) {
            this.previewRequestBuilder.set(CaptureRequest.FLASH_MODE, 2);
        }
        this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 2);
        this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 1);
        this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, 0);
        this.previewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 1);

        this.previewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, 1);

        try {
            this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), null, this.backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Recreates the shared player after onStop released it, so beeps work again when the screen
     * returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mediaPlayer == null) playBeep(this, "beep3.mp3");
    }

    /**
     * Releases the shared player whenever the activity is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopBeep();
    }
}
