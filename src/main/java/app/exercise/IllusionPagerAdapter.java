/*
 * Serves ten pages of optical-illusion images to a ViewPager. Each page is a new IllusionFragment
 * that receives its drawable id through an argument bundle built in getItem. About one page
 * creation in three also shows a banner ad. Page titles come from fixed English strings.
 */
package app.exercise;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.ads.AdController;

public class IllusionPagerAdapter extends FragmentStatePagerAdapter {

	public IllusionPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Positions 0 to 9 each map to one drawable; any other position falls back to the first page.
	 */
	private IllusionItem createItem(int position) {

		switch (position) {
		case 0:
			return new IllusionItem("Six moves", R.drawable.sixgola);
		case 1:
			return new IllusionItem("Circles moves", R.drawable.fourgola);
		case 2:
			return new IllusionItem("Four moves", R.drawable.fourgolamid);
		case 3:
			return new IllusionItem("STARS", R.drawable.starillu);
		case 4:
			return new IllusionItem("Curly lines", R.drawable.curlylines);
		case 5:
			return new IllusionItem("Pipes", R.drawable.pipes);
		case 6:
			return new IllusionItem("Six snake", R.drawable.rotsixredsnakes);
		case 7:
			return new IllusionItem("Moving ball", R.drawable.movemirrorball);
		case 8:
			return new IllusionItem("Red move", R.drawable.goladabba);
		case 9:
			return new IllusionItem("Fan", R.drawable.fanillusion);
		default:
			return new IllusionItem("Six moves", R.drawable.sixgola);
		}
	}

	public static class IllusionFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
			View inflate = layoutInflater.inflate(R.layout.illusion, viewGroup, false);

			// Relies on getItem having set arguments; a bundle without "imageId" yields 0 from
			// getInt.
			BaseBundle arguments = getArguments();
			((ImageView) inflate.findViewById(R.id.imageId)).setImageResource(arguments.getInt("imageId"));
			// nextInt(3) returns 0, 1 or 2, so the banner is requested on roughly one page
			// creation in three.
			if (GameUtils.random != null && GameUtils.random.nextInt(3) == 2) {
				AdController.showBannerAd((LinearLayout) inflate.findViewById(R.id.ad), getActivity());
			}
			return inflate;
		}
	}

	@Override
	public int getCount() {
		// Must equal the number of explicit cases in createItem.
		return 10;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Builds a throwaway item only to read its title.
		return createItem(position).getTitle();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentStatePagerAdapter calls this for each page it needs, so a new fragment and
		// bundle are made every time a page is created or recreated.
		Fragment fragment = new IllusionFragment();
		Bundle bundle = new Bundle();
		IllusionItem item = createItem(position);
		bundle.putString("title", item.getTitle());
		// This key is the one IllusionFragment reads to pick its image.
		bundle.putInt("imageId", item.getImageId());
		fragment.setArguments(bundle);
		return fragment;
	}

	private class IllusionItem {
		private String title;
		private int imageId;

		public IllusionItem(String title, int imageId) {
			this.title = title;
			this.imageId = imageId;
		}

		public int getImageId() {
			return imageId;
		}

		public String getTitle() {
			return title;
		}
	}
}
