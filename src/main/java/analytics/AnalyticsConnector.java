/*
 * Registers a RolloutsSubscriber with the analytics component under an origin string.
 */
package analytics;

import app.crash.RolloutsSubscriber;

/** The analytics component, handed in through a Deferred once it is loaded. */
public interface AnalyticsConnector {
    void registerAnalyticsListener(String origin, RolloutsSubscriber listener);
}
