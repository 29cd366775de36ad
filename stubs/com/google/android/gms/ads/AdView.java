/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members that
 * app.ads.AdHelper calls, under the SDK's names. It never delivers an ad: every load fails. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
