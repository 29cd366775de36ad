/*
 * Static helpers that show snackbars and move between exercise screens. startExercise launches the
 * EyeExcercise activity with the chosen type. The other methods add fragments into the excerciseFL
 * container under fixed tags and push each onto the back stack. The steps preview → exercise →
 * post view → preview each find the previous fragment by its tag and remove it if it is visible.
 * Renaming a tag therefore means changing both where it is added and where it is looked up.
 */
package app.exercise;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alretec.eyebooster.EyeExcercise;
import com.google.android.material.snackbar.Snackbar;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.exercise2.DisclaimerFragment;
import app.exercise2.ExerciseFragment;
import app.exercise2.InstructionFragment;
import app.exercise2.MedicineListFragment;
import app.exercise2.MedicineOverviewFragment;
import app.exercise2.PostFragment;
import app.exercise2.SunningFragment;
import app.exercise2.SupplementFragment;
import app.util.AppContext;

public abstract class ScreenNavigator {

    /**
     * With a null action no button is added. An indefinite snackbar stays until it is dismissed or
     * replaced.
     */
    public static Snackbar showIndefiniteSnackbar(View savedViewForReuse, String text, String action, View.OnClickListener clickListener) {
        Snackbar snackbar = Snackbar.make(savedViewForReuse, text, Snackbar.LENGTH_INDEFINITE);
        if (action != null) {
			snackbar.setAction(action, clickListener);
		}
		snackbar.show();
		return snackbar;
    }

    public static Snackbar showLongSnackbar(View savedViewForReuse, String text, String action, View.OnClickListener clickListener) {
        Snackbar snackbar = Snackbar.make(savedViewForReuse, text, Snackbar.LENGTH_LONG);
        if (action != null) {
			snackbar.setAction(action, clickListener);
		}
		snackbar.show();
		return snackbar;
    }

    public static Snackbar showShortSnackbar(View savedViewForReuse, String text, String action, View.OnClickListener clickListener) {
        Snackbar snackbar = Snackbar.make(savedViewForReuse, text, Snackbar.LENGTH_SHORT);
        if (action != null) {
			snackbar.setAction(action, clickListener);
		}
		snackbar.show();
		return snackbar;
    }

	public static void showDisclaimer(Activity act, Bundle arguments){
		android.app.FragmentManager fm = act.getFragmentManager();
		android.app.FragmentTransaction ft = fm.beginTransaction();
		// Adds on top of the current content rather than replacing it, so the fragment underneath
		// stays in place and back returns to it.
		ft.add(R.id.excerciseFL, new DisclaimerFragment(), "disclaim");
		ft.addToBackStack(null);
		ft.commit();
	}


	public static void showExercise(Bundle arguments, android.app.FragmentManager fm, Activity act) {
		// The cast assumes whatever is tagged "preview" is an InstructionFragment. Only a visible
		// one is removed, in its own transaction separate from the add below.
		Fragment prev = (InstructionFragment) fm.findFragmentByTag("preview");
		if (prev != null) {
			if (prev.isVisible()) {
				fm.beginTransaction().remove(prev).commit();
			}
		}
		// The activity must be an EyeExcercise or this cast throws. Its executor is shut down and
		// recreated before the new exercise fragment is added.
		EyeExcercise e = (EyeExcercise) act;
		e.shutdownExecutor();
		e.initExecutor();

		FragmentTransaction ft = fm.beginTransaction();
		ExerciseFragment newFrag = new ExerciseFragment();
		newFrag.setArguments(arguments);
		ft.add(R.id.excerciseFL, newFrag, "exFrag");
		ft.addToBackStack(null);
		ft.commit();
	}

	public static void startExercise(ExerciseCatalog.ExerciseType type) {
		Intent intent = new Intent(AppContext.getContext(), EyeExcercise.class);
		Bundle bundle = new Bundle();
		// ExerciseType is an enum and therefore Serializable, so it can travel as an extra keyed
		// "type".
		bundle.putSerializable("type", type);
		intent.putExtras(bundle);
		// Required because the activity is started from the application context rather than from
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}

	public static void showFood(Activity act, Bundle arguments){
		android.app.FragmentManager fm = act.getFragmentManager();
		android.app.FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.excerciseFL, new MedicineListFragment(), "food");
		ft.addToBackStack(null);
		ft.commit();
	}

	public static void showMedicine(Activity act, Bundle arguments){
		android.app.FragmentManager fm = act.getFragmentManager();
		android.app.FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.excerciseFL, new MedicineOverviewFragment(), "medicine");
		ft.addToBackStack(null);
		ft.commit();
	}


	public static void showPostView(Activity act, Bundle arguments){
		// Only this navigation method tolerates a null activity; it silently does nothing.
		if (act == null){
			return;
		}
		android.app.FragmentManager fm = act.getFragmentManager();
		// Same pattern as in showExercise, but for the "exFrag" tag, which must hold an
		// ExerciseFragment.
		Fragment f = (ExerciseFragment) fm.findFragmentByTag("exFrag");
		if (f != null){
			if (f.isVisible()){
				fm.beginTransaction().remove(f).commit();
			}
		}
		android.app.FragmentTransaction ft = fm.beginTransaction();
		PostFragment newPost = new PostFragment();
		newPost.setArguments(arguments);
		ft.add(R.id.excerciseFL, newPost, "postview");
		ft.addToBackStack(null);
		ft.commit();
	}

	public static void showPreview(Activity act, Bundle arguments){
		android.app.FragmentManager fm = act.getFragmentManager();
		// Closes the loop: the post view tagged "postview" is removed before a fresh preview is
		// added under "preview", the tag that showExercise looks for.
		Fragment f = (PostFragment) fm.findFragmentByTag("postview");
		if (f != null){
			if (f.isVisible()){
				fm.beginTransaction().remove(f).commit();
			}
		}
		
		android.app.FragmentTransaction ft = fm.beginTransaction();
		InstructionFragment newPre = new InstructionFragment();
		
		newPre.setArguments(arguments);
		ft.add(R.id.excerciseFL, newPre, "preview");
		ft.addToBackStack(null);
		ft.commit();	
	}

	public static void showSun(Activity act, Bundle arguments){
		android.app.FragmentManager fm = act.getFragmentManager();
		android.app.FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.excerciseFL, new SunningFragment(), "sun");
		ft.addToBackStack(null);
		ft.commit();
	}

	public static void showVitamin(Activity act, Bundle arguments){
		android.app.FragmentManager fm = act.getFragmentManager();
		android.app.FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.excerciseFL, new SupplementFragment(), "vitamin");
		ft.addToBackStack(null);
		ft.commit();
	}
	
	}
