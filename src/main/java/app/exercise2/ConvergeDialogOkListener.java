/*
 * Handles the OK button of the dialog that ConvergeNextListener shows. It opens the exercise
 * through ScreenNavigator, using the bundle, fragment manager and activity held by that listener.
 */
package app.exercise2;

import app.exercise.ScreenNavigator;

import android.content.DialogInterface;

class ConvergeDialogOkListener implements DialogInterface.OnClickListener {
    final ConvergeNextListener nextListener;

    ConvergeDialogOkListener(ConvergeNextListener convergeNextListener) {
        this.nextListener = convergeNextListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ScreenNavigator.showExercise(nextListener.bundle, this.nextListener.fragment.getFragmentManager(), this.nextListener.fragment.getActivity());
    }
}
