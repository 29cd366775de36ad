/*
 * Gates interstitial display on a shared call counter and starts banner loads, handing the actual
 * ad work to AdHelper. Both counting methods advance the same callCount, so calling one shifts the
 * rhythm of the other.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.util.AppContext;

public abstract class AdController {

    public static int bannerCount = 0;
    public static String appId = "";
    private static long startTime = -1;
    /**
     * Starts at -1 so the first pre-increment yields 0, which passes both modulo checks, so the
     * very first call always tries to show.
     */
    private static int callCount = -1;

    static {
        startTime = System.currentTimeMillis();
    }

    public static boolean displayInterstitialEveryOther(Activity activity) {
        // Example: successive calls advance callCount to 0, 1, 2, so the first and third calls try
        // to show and the second returns false.
        if (++callCount % 2 != 0) return false;

        return displayInterstitial(activity);
    }

    public static boolean displayInterstitialEveryThird(Activity activity) {
        if (++callCount % 3 != 0) return false;

        try {
            if (AdHelper.showGoogleInterstitial(activity)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean displayInterstitial(Activity activity) {
        try {
            if (AdHelper.showGoogleInterstitial(activity)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void loadAppId() {
        appId = AppContext.getContext().getResources().getString(R.string.admob_app_id);
    }

    public static void showBannerAd(ViewGroup adContainer, Activity activity) {
        if (adContainer == null) return;

        adContainer.removeAllViews();

        // Counts banner requests, not successful loads, because the banner may still fail later.
        ++bannerCount;

        loadBannerAd(adContainer, activity);
    }

    private static void loadBannerAd(ViewGroup adContainer, Activity activity) {
        AdHelper.loadBannerAdView(adContainer, true, activity);
    }

}
