/*
 * Handles the Next button of the eye-moves instruction screen in portrait. It shows a dialog with
 * the landscape_mode_exercise message, and only that dialog's OK button, handled by
 * EyeMovesDialogOkListener, moves on to the exercise.
 */
package app.exercise2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

class EyeMovesNextListener implements View.OnClickListener {
    final InstructionFragment fragment;
    final Bundle bundle;

    EyeMovesNextListener(InstructionFragment instructionFragment, Bundle bundle) {
        this.fragment = instructionFragment;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View view) {
        // The activity is read when the button is clicked, so the fragment must still be attached;
        // cancelling the dialog leaves the instruction screen open.
        new AlertDialog.Builder(this.fragment.getActivity()).
                setMessage(this.fragment.getActivity().getResources().getString(R.string.landscape_mode_exercise)).
                setPositiveButton(fragment.getActivity().getResources().getString(R.string.okay), new EyeMovesDialogOkListener(this)).
                create().show();
    }
}
