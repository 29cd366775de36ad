/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members that
 * app.ads.AdHelper calls, under the SDK's names. It never delivers an ad: every load fails. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseAdView extends ViewGroup {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Only posts a failure to the set listener; the SDK requests a banner.
     */
    public void loadAd(AdRequest request) {
        LoadAdError.fail(adListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
