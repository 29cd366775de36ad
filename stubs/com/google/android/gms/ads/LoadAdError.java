/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members that
 * app.ads.AdHelper calls, under the SDK's names. It never delivers an ad: every load fails. */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    /**
     * Message only; the SDK's error also carries a code and domain.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** Posts a "no fill" failure to the main thread, as the SDK reports it after a request. */
    static void fail(AdListener listener) {
        if (listener == null) return;
        new android.os.Handler(android.os.Looper.getMainLooper())
                .post(() -> listener.onAdFailedToLoad(new LoadAdError("No fill: ads stand-in")));
    }
}
