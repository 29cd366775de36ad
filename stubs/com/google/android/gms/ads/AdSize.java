/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members that
 * app.ads.AdHelper calls, under the SDK's names. It never delivers an ad: every load fails. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** 300 x 250. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    /** An anchored adaptive banner of the given width in dp; no ad is ever laid out here. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width ignored; unlike the SDK, the returned size holds no dimensions.
        return new AdSize();
    }
}
