/*
 * Handles the OK button of the dialog that EyeMovesNextListener shows. It opens the exercise
 * through ScreenNavigator, using the bundle, fragment manager and activity held by that listener.
 */
package app.exercise2;

import app.exercise.ScreenNavigator;

import android.content.DialogInterface;

class EyeMovesDialogOkListener implements DialogInterface.OnClickListener {
    final EyeMovesNextListener nextListener;

    EyeMovesDialogOkListener(EyeMovesNextListener eyeMovesNextListener) {
        this.nextListener = eyeMovesNextListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ScreenNavigator.showExercise(nextListener.bundle, this.nextListener.fragment.getFragmentManager(), this.nextListener.fragment.getActivity());
    }
}
