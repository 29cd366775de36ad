/*
 * Builds the screen shown after an exercise ends, driven entirely by the arguments bundle. It
 * loads a banner ad, records the exercise type and the current time in preferences, then sets up
 * the repeat and continue buttons by type. Quick workouts hide repeat, and continue either opens
 * the preview again or, for ftype 3, reads done and goes back. The astigmatism test turns the two
 * buttons into a yes/no question. Any other type offers repeat, which opens the preview, and done.
 * The arguments must exist and hold a non-null type entry, or onCreateView throws.
 */
package app.exercise2;

import app.ads.AdHelper;
import app.exercise.ExerciseCatalog;
import app.exercise.ScreenNavigator;
import app.util2.PrefsUtil;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import java.util.Date;

public class PostFragment extends Fragment {
    public PostFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.postview, container, false);
        LinearLayout mAdView = (LinearLayout) rootView.findViewById(R.id.adpost);
        AdHelper.loadBannerAdView(mAdView, false, getActivity());
        final Bundle args = this.getArguments();
        // Saves the type's toString under ggp/lew and the current time in epoch milliseconds under
        // ggp/lewt. Both are rewritten every time the view is created, including on recreation.
        PrefsUtil.putString(getActivity(), "ggp", "lew", args.get("type").toString());
        PrefsUtil.putLong(getActivity(), "ggp", "lewt", new Date().getTime());

        // Compared with == against the constant, so the bundle must carry that very object; an
        // equal value rebuilt some other way, such as its string form, would not match.
        if (args.get("type") == ExerciseCatalog.ExerciseType.QUICK_WORKOUT) {
            rootView.findViewById(R.id.repeat).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenNavigator.showPreview(getActivity(), args);
                }
            });
        }
        // Continue keeps the layout's label only for quick workouts whose ftype is not 3 (a
        // missing ftype reads as 0); every other case shows done.
        if (args.get("type") == ExerciseCatalog.ExerciseType.QUICK_WORKOUT) {
            if (args.getInt("ftype") == 3) {
                ((Button) rootView.findViewById(R.id.continueme)).setText(R.string.done);
            }
        } else {
            ((Button) rootView.findViewById(R.id.continueme)).setText(R.string.done);
        }

        // Must run after the steps above: it overrides both labels and replaces the repeat click
        // listener set earlier, since a view keeps only its most recent listener.
        if (args.get("type") == ExerciseCatalog.ExerciseType.ASTIGMATISM_TEST) {
            ((Button) rootView.findViewById(R.id.repeat)).setText(R.string.yes);
            ((Button) rootView.findViewById(R.id.continueme)).setText(R.string.no);
            ((TextView) rootView.findViewById(R.id.customPostMsg)).setText(R.string.astigQuiz);
            rootView.findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Answering yes shows the result dialog. Its OK button dismisses the dialog
                    // and then leaves the screen through back.
                    new AlertDialog.Builder(getActivity())
                            .setIcon(R.mipmap.eyex48)
                            .setTitle(R.string.astig_result_msg1)
                            .setMessage(R.string.astig_msg_result_2)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().onBackPressed();
                                }
                            }).create().show();
                }
            });

            rootView.findViewById(R.id.continueme).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        } else {
            // The custom message is only used by the astigmatism question.
            rootView.findViewById(R.id.customPostMsg).setVisibility(View.GONE);


            rootView.findViewById(R.id.continueme).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick workouts with ftype 1 or 2 go on to the preview with the same
                    // arguments; everything else goes back. Example: ftype 2 passes both bounds
                    // and opens the preview, ftype 3 fails the < 3 check and goes back, and ftype
                    // 0 fails the > 0 check.
                    if (args.get("type") == ExerciseCatalog.ExerciseType.QUICK_WORKOUT && args.getInt("ftype") > 0 && args.getInt("ftype") < 3) {
                        ScreenNavigator.showPreview(getActivity(), args);
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        return rootView;
    }
}
