/*
 * Main-thread step of the massage routine: for its index, it sets the description to that message
 * from the task and loads the matching asset URL into the web view.
 */
package app.exercise2;

import android.webkit.WebView;
import android.widget.TextView;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

class MassageStep implements Runnable {

    final MassageTask task;
    final int index;

    MassageStep(MassageTask task, int index) {
        this.task    = task;
        this.index   = index;
    }

    @Override
    public void run() {
        ((TextView) task.view.findViewById(R.id.desc)).setText(task.fragment.getString(task.messages[index]));
        ((WebView) task.view.findViewById(R.id.webviewId)).loadUrl(task.urls[index]);
    }
}
