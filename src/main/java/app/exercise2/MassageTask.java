/*
 * Worker for the massage routine. It goes through the three message/URL pairs twice, playing a
 * tick and posting a MassageStep to the fragment's uiHandler for each, and holds each step for 30
 * s (up to 180 s), then calls the fragment's openResult.
 */
package app.exercise2;

import app.exercise.GameUtils;

import android.os.Bundle;
import android.view.View;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

class MassageTask implements Runnable {

    final ExerciseFragment fragment;
    final View view;
    final int[] messages;
    final String[] urls;
    final Bundle args;

    MassageTask(ExerciseFragment fragment, View view, int[] messages, String[] urls, Bundle args) {
        this.fragment   = fragment;
        this.view       = view;
        this.messages   = messages;
        this.urls       = urls;
        this.args       = args;
    }

    @Override
    public void run() {
        synchronized (this) {
            for (int i = 0; i < 2; i++) {
                for(int j = 0;j < 3;j++) {
                    // break leaves only the inner loop, so after a stop the second round breaks at
                    // once, and openResult still runs.
                    if (fragment.isStopped()) {
                        break;
                    }
                    GameUtils.playSound(R.raw.tick);
                    fragment.uiHandler.post(new MassageStep(MassageTask.this, j));

                    try {
                        this.wait(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            fragment.openResult(args);
        }
    }
}
