/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members that
 * app.ads.AdHelper calls, under the names it calls them. It never delivers an ad: every load fails. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** 300 x 250. */
    public static final AdSize m = new AdSize();

    /** An anchored adaptive banner of the given width in dp; no ad is ever laid out here. */
    public static AdSize a(Context context, int width) {
        return new AdSize();
    }
}
