/*
 * Shows the catalog's exercises as a two-column grid of cards. Tapping a card calls the
 * interstitial helper and then launches the exercise screen for that card's type. A back button
 * finishes the host activity. onCreateView initializes AppContext before touching the catalog,
 * because the catalog's constructor reads resources through it.
 */
package app.exercise;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.ads.AdController;
import app.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ExerciseListFragment extends Fragment {
	private RecyclerView recyclerView;
	/**
	 * Raw list that holds ExerciseCatalog.ExerciseItem values, so the adapter casts on every read.
	 */
	private ArrayList exercises;
	private ExerciseAdapter adapter;
	View rootView;

	private void finishActivity(View v) {
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		rootView = layoutInflater.inflate(R.layout.tab2, viewGroup, false);
		// Must run before getInstance on the next lines, since the first getInstance builds the
		// catalog from resources reached through AppContext.
		AppContext.init(getActivity().getApplicationContext());
		recyclerView = rootView.findViewById(R.id.vertical_recycler_view);
		exercises = new ArrayList<ExerciseCatalog.ExerciseItem>();
		ExerciseCatalog.ExerciseItem[] ExerciseItemArray = ExerciseCatalog.getInstance().getExercises();
		// Copies the catalog array into the list and skips null slots, so the adapter never binds
		// a null card.
		for (int i = 0; i < ExerciseItemArray.length; i++) {
			ExerciseCatalog.ExerciseItem ei = ExerciseItemArray[i];
			if (ei != null) {
				exercises.add(ei);
			}
		}
		adapter = new ExerciseAdapter(exercises);
		// Two cards per row: the catalog's eleven exercises give five full rows and a last row
		// with one card.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		
		ExerciseListFragment anon = this;
		// The lambda ignores the clicked view's identity and just ends the activity, returning to
		// whatever screen launched it.
		rootView.findViewById(R.id.back).setOnClickListener(v -> anon.finishActivity(v));
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	    // Once the view is destroyed, empties the RecyclerView's parent so it drops every child
	    // view. This is skipped if the recycler was never set or is already detached.
	    if (recyclerView != null) {
	        ViewGroup parentViewGroup = (ViewGroup) recyclerView.getParent();
	        if (parentViewGroup != null) {
	            parentViewGroup.removeAllViews();
	        }
	    }
	}

	/**
	 * Keeps a reference to the fragment's list rather than a copy, so its item count always
	 * matches that list.
	 */
	private class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {
		private List exercises;

		ExerciseAdapter(List list) {
			this.exercises = list;
		}

		@Override
		public int getItemCount() {
			return exercises.size();
		}

		class ExerciseViewHolder extends RecyclerView.ViewHolder {
			/**
			 * Overwritten on every bind with the adapter position of the card now shown by this
			 * holder.
			 */
			public int position;
			private LinearLayout container;

			ExerciseViewHolder(View view) {
				super(view);
				container = view.findViewById(R.id.mainLinear);
			}
		}

		@Override
		public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_list_item, parent, false);
			ExerciseViewHolder person = new ExerciseViewHolder(listItem);
			return person;
		}

		@Override
		public int getItemViewType(int position) {
			// All cards share one layout, so a single view type is enough.
			return 0;
		}

		@Override
		public void onBindViewHolder(ExerciseViewHolder viewHolder, final int position) {
			// The listener below captures this bind-time position. It stays correct as long as the
			// list is not reordered after binding, which holds here because the list is only
			// filled in onCreateView.
			viewHolder.position = position;
			TextView textView = (TextView) viewHolder.container.findViewById(R.id.title);
			textView.setText(((ExerciseCatalog.ExerciseItem) exercises.get(position)).getTitle());
			ImageView imageView = (ImageView) viewHolder.container.findViewById(R.id.image);
			imageView.setImageDrawable(
					ResourcesCompat.getDrawable(getResources(), ((ExerciseCatalog.ExerciseItem) exercises.get(position)).getImageId(), null));
			View.OnClickListener onClickListener = new View.OnClickListener() {
				public void onClick(View onnClick) {
					// The ad call runs first, then the launch, both on the same tap.
					AdController.displayInterstitialEveryThird(getActivity());
					ScreenNavigator.startExercise(((ExerciseCatalog.ExerciseItem) exercises.get(position)).getType());
				}
			};
			
			// The button, the title and the card background share one listener, so a tap on any of
			// them starts the same exercise.
			viewHolder.container.findViewById(R.id.CTA).setOnClickListener(onClickListener);
			viewHolder.container.findViewById(R.id.title).setOnClickListener(onClickListener);
			viewHolder.container.setOnClickListener(onClickListener);
		}
	}

}
