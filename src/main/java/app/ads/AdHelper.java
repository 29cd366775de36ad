/*
 * Keeps loaded ads in static fields. Load methods request ads asynchronously and store the results
 * from their callbacks. Show methods use a stored ad once and null its field, so a fresh load is
 * needed before the next show. Every load and show first checks a stored purchase flag and does
 * nothing when it is set. A failed banner falls back to a native ad, and a failed high native ad
 * falls back to a plain banner. Native ads from loadNativeAds are cached in a list that is read by
 * index.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import app.stats.StatsListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AdHelper {

    /**
     * Medium rectangle stored by loadBanner350 on success, then handed off and cleared by
     * showBanner350. The local of the same name in loadBannerAdView shadows this field and never
     * touches it.
     */
    private static AdView bannerAdView;
    private static AdLoader nativeAdLoader; // Native ad loader
    /**
     * Raw list, so readers cast each entry to NativeAd.
     */
    private static List nativeAds = new ArrayList<>(); // Loaded native ads
    /**
     * Each slot has its own loader and show method: activityInterstitialAd with
     * loadGoogleInterstitialAd and showGoogleInterstitial, interstitialAd with
     * loadActivityInterstitial and showActivityInterstitial, exitInterstitialAd with
     * loadExitInterstitialAd and showExitInterstitial.
     */
    private static InterstitialAd activityInterstitialAd;
    private static InterstitialAd interstitialAd;
    private static InterstitialAd exitInterstitialAd;

    public static void clearNativeAds() {
        nativeAds.clear();
    }

    /**
     * Expects a container holding the ad_unified ids, or the casts and calls fail. The single
     * ad_advertiser TextView shows the store if present, else the body, else the advertiser.
     */
    public static void populateNativeAdView(View adContainer, NativeAd ad) {
        final NativeAdView adView = (NativeAdView) adContainer.findViewById(R.id.ad_view);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

        NativeAd.Image icon = ad.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getStore() == null) {
            if (ad.getBody() != null) {
                adView.setBodyView(adView.findViewById(R.id.ad_advertiser));
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(ad.getBody());
                // Gives about one line per 30 characters, clamped to 1 or 2: a 45-char body gives
                // 45/30=1, so 1 line; 75 gives 2; 200 gives 6, clamped to 2.
                int lines = ad.getBody().length() / 30;
                if (lines > 1) lines = Math.min(2, lines);
                else lines = 1;
                ((TextView) adView.getBodyView()).setLines(lines);
            } else {
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                if (ad.getAdvertiser() == null) {
                    // INVISIBLE rather than GONE keeps the row's space in the layout.
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getAdvertiserView()).setLines(1);
                }
            }
        } else {
            adView.setStoreView(adView.findViewById(R.id.ad_advertiser));
            ((TextView) adView.getStoreView()).setText(ad.getStore());
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setLines(1);
        }

        adView.setNativeAd(ad);
    }

    /**
     * Returns true only when an ad from loadActivityInterstitial was stored and shown, so a false
     * result means nothing was displayed.
     */
    public static boolean showActivityInterstitial(Activity activity) {
        if (isPurchased(activity)) return false;

        if (interstitialAd != null && activity != null) {

            Log.d("GOOGLEADS", "mActivityInterstitialAd:" + interstitialAd.getResponseInfo().getMediationAdapterClassName());
            interstitialAd.show(activity);

            // Cleared right after show so the same ad is never shown twice, which means another
            // load is required before the next show.
            interstitialAd = null;
            return true;
        } else return false;
    }

    /**
     * Moves the preloaded medium rectangle into adContainer and does nothing until loadBanner350
     * has succeeded.
     */
    public static synchronized void showBanner350(final ViewGroup adContainer) {
        if (adContainer == null || bannerAdView == null || isPurchased(adContainer.getContext())) return;

        adContainer.removeAllViews();
        // A view can have only one parent, and addView on a view that already has one throws, so
        // the banner is first detached from any earlier container.
        if (bannerAdView.getParent() != null) ((ViewGroup) bannerAdView.getParent()).removeAllViews();
        adContainer.addView(bannerAdView);
        adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        adContainer.requestLayout();

        // One-shot handoff: another loadBanner350 must succeed before this shows anything again.
        bannerAdView = null;
    }

    public static boolean showExitInterstitial(Activity activity) {
        if (isPurchased(activity)) return false;

        if (exitInterstitialAd != null && activity != null) {

            Log.d("GOOGLEADS", "displayExitInterstitialAd:" + exitInterstitialAd.getResponseInfo().getMediationAdapterClassName());
            exitInterstitialAd.show(activity);

            exitInterstitialAd = null;
            return true;
        } else return false;
    }

    /**
     * Backs AdController's display methods and follows the same use-once pattern, logging whether
     * it showed.
     */
    public static boolean showGoogleInterstitial(Activity activity) {
        if (isPurchased(activity)) return false;

        if (activityInterstitialAd != null && activity != null) {
            Log.d("GOOGLEADS", "displayGoogleInterstitialAd:" + activityInterstitialAd.getResponseInfo().getMediationAdapterClassName());
            activityInterstitialAd.show(activity);

            activityInterstitialAd = null;
            Log.d("GOOGLEADS", "displayGoogleInterstitialAd:true");
            return true;
        }
        Log.d("GOOGLEADS", "displayGoogleInterstitialAd:false");
        return false;
    }

    /**
     * Converts the container's pixel width to dp for the adaptive banner API, so a 1080 px
     * container at density 3.0 gives 360 dp. A container not yet laid out reports width 0.
     */
    private static AdSize getAdSize(Activity activity, View adContainer) {
        final int width = adContainer.getWidth();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        int adWidth = (int) (width / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static NativeAd getFirstNativeAd() {
        if (nativeAds.size() > 0)
            return (NativeAd) nativeAds.get(0);
        return null;
    }

    /**
     * The index is 1-based: which 1 returns the first entry, and the >= check makes which equal to
     * the size the last valid value.
     */
    public static NativeAd getNativeAdAt(int which) {
        if (nativeAds.size() >= which)
            return (NativeAd) nativeAds.get(which - 1);
        return null;
    }

    /**
     * Reads from the "pedometer" preferences file, and a missing key or null context yields false,
     * so ads show by default.
     */
    private static boolean isPurchased(Context appContext) {
        return PrefHelper.getBoolean2(appContext, "pedometer", "purchase_status");
    }

    /**
     * Inflates a fresh ad_unified view for the ad and replaces the container's contents. A null
     * container just drops the ad.
     */
    private static void inflateNativeAd(ViewGroup adContainer, Activity activity, NativeAd ad) {
        if (adContainer != null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
            View adView = layoutInflater.inflate(R.layout.ad_unified, null);

            populateNativeAdView(adView, ad);

            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    /**
     * The ad arrives later through the callback, so showActivityInterstitial returns false until
     * onAdLoaded has run.
     */
    public static void loadActivityInterstitial(final Activity activity) {
        if (isPurchased(activity)) return;

        InterstitialAd.load(activity, "ca-app-pub-0000000000000000/1111111111", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Builds an adaptive banner inside a banner_ad_view wrapper and swaps it into the container
     * only once it loads, so old content stays while loading. On failure, useHighBanner true tries
     * the high native ad. False shows the first cached native ad if there is one, or else leaves
     * the container unchanged.
     */
    public static void loadBannerAdView(ViewGroup adContainer, boolean useHighBanner, Activity activity) {
        final ViewGroup nativeAdsContainer = adContainer;

        final LayoutInflater inflater = (LayoutInflater) nativeAdsContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        if (isPurchased(activity)) return;

        final RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.banner_ad_view, null);
        // Drops the inflated wrapper's own children so it holds only the new AdView.
        rl.removeAllViews();
        final BaseAdView bannerAdView = new AdView(activity);
        final boolean highBanner = useHighBanner;
        rl.addView(bannerAdView);
        bannerAdView.setAdUnitId(activity.getString(R.string.banner));
        // Sized from adContainer's current width, so the container should already be laid out.
        bannerAdView.setAdSize(getAdSize(activity, adContainer));
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                Log.d("GOOGLEADS", "failed");
                super.onAdFailedToLoad(loadAdError);

                if (highBanner) {
                    loadHighNativeAd(activity, nativeAdsContainer);
                } else {
                    // Index 1 is the first ad cached by loadNativeAds.
                    if (getNativeAdAt(1) != null) {
                        Log.d("kingbrain", "displaying native ad 2");
                        LayoutInflater layoutInflater = inflater;
                        View adView = layoutInflater.inflate(R.layout.ad_unified, null);

                        populateNativeAdView(adView, getNativeAdAt(1));

                        nativeAdsContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        nativeAdsContainer.removeAllViews();
                        nativeAdsContainer.addView(adView);
                        nativeAdsContainer.requestLayout();
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                Log.d("GOOGLEADS", "ad loaded");
                super.onAdLoaded();

                // WRAP_CONTENT lets the container take the ad's height, and requestLayout applies
                // the change.
                nativeAdsContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                nativeAdsContainer.removeAllViews();
                nativeAdsContainer.addView(rl);
                nativeAdsContainer.requestLayout();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Preloads a fixed 300x250 medium rectangle. Nothing is attached to a view here, because the
     * ad is only stored for showBanner350.
     */
    public static void loadBanner350(final Activity activity) {
        if (isPurchased(activity)) return;

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) return;

        final AdView adView = new AdView(activity);

        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(activity.getString(R.string.banner_350));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("GOOGLEADS", "ad failed 350:" + loadAdError.getMessage());
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                Log.d("GOOGLEADS", "ad loaded 350");
                super.onAdLoaded();
                // Only a successful load replaces the stored banner, so a failure keeps any
                // earlier one.
                AdHelper.bannerAdView = adView;
            }
        });

        final AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

    }

    /**
     * Returns the field's value at call time, not the requested ad, since the ad arrives later and
     * the callback writes the field directly.
     */
    private static InterstitialAd loadExitInterstitial(final Activity activity, final String adId) {
        if (isPurchased(activity)) return exitInterstitialAd;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("GOOGLEADS", loadAdError.getMessage());
                Log.d("GOOGLEADS", "onAdFailedToLoad: loadInterstitialAd");
                exitInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                exitInterstitialAd = interstitialAd;
                Log.d("GOOGLEADS", "onAdLoaded: loadInterstitialAd");
            }
        });
        return exitInterstitialAd;
    }

    public static void loadExitInterstitialAd(Activity activity) {
        // Assigning the returned value leaves the field as it was, and the new ad reaches the
        // field only through the load callback.
        exitInterstitialAd = loadExitInterstitial(activity, "ca-app-pub-0000000000000000/1111111111");
    }

    private static InterstitialAd loadGoogleInterstitial(final Activity activity, String adId) {
        if (isPurchased(activity)) return activityInterstitialAd;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("GOOGLEADS", loadAdError.getMessage());
                Log.d("GOOGLEADS", "onAdFailedToLoad: loadInterstitialAd");
                activityInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                activityInterstitialAd = interstitialAd;
                Log.d("GOOGLEADS", "onAdLoaded: loadInterstitialAd");
            }
        });
        return activityInterstitialAd;
    }

    public static void loadGoogleInterstitialAd(Activity activity) {
        // Same pattern as loadExitInterstitialAd: the field changes only when the callback runs.
        activityInterstitialAd = loadGoogleInterstitial(activity, "ca-app-pub-0000000000000000/2222222222");
    }

    /**
     * Requests a single native ad (count 1) from the inline unit and appends each loaded ad once,
     * skipping duplicates through contains. Results arrive asynchronously, so getNativeAdAt
     * returns null until then.
     */
    public static void loadNativeAds(Context appContext, StatsListener listener) {
        if (isPurchased(appContext)) return;

        // Clearing first drops earlier ads even if this request then fails.
        nativeAds.clear();
        (nativeAdLoader = new AdLoader.Builder(appContext, appContext.getString(R.string.native_advanced_inline))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (!nativeAds.contains(nativeAd))
                            nativeAds.add(nativeAd);
                        if (nativeAdLoader != null) {
                            nativeAdLoader.isLoading();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("GOOGLEADS", "The previous native ad failed to load." + " Attempting to" + " load another.");

                        if (nativeAdLoader != null) {
                            nativeAdLoader.isLoading();
                        }
                    }
                })
                .build())
                .loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Puts the loaded native ad straight into adContainer without caching it. On failure it
     * requests a banner with useHighBanner false, whose own failure only falls back to the cache,
     * so the chain ends there.
     */
    public static void loadHighNativeAd(Activity activity, ViewGroup adContainer) {

        if (isPurchased(activity)) return;

        new AdLoader.Builder(activity, activity.getResources().getString(R.string.native_high))
                .forNativeAd(nativeAd -> inflateNativeAd(adContainer, activity, nativeAd))
                .withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Fall back to a plain banner when the native ad fails
                Log.e("GOOGLEADS", "The previous native ad failed to load." + " Attempting to" + " load another.");

                loadBannerAdView(adContainer, false, activity);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

}
