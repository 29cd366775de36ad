package app.stats;

/** Handed to AdHelper.loadNativeAds; no member of it is called. */
public interface StatsListener {
}
