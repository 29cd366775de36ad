/*
 * Hooks a rollouts subscriber for a UserMetadata into the analytics connector once the Deferred
 * supplies it. The subscriber is built immediately but registered only in the availability
 * callback.
 */
package app.crash;

import metadata.UserMetadata;

import analytics.AnalyticsConnector;

import com.google.firebase.inject.Provider;
import com.google.firebase.inject.Deferred;

/**
 * Subscribes to rollout changes of the given UserMetadata once the deferred component is available.
 */
public class RolloutsRegistrar {
  private final Deferred deferredProvider;

  public RolloutsRegistrar(Deferred deferredProvider) {
    this.deferredProvider = deferredProvider;
  }

  public void registerRolloutsListener(UserMetadata userMetadata) {
    // A null metadata logs a warning and registers nothing.
    if (userMetadata == null) {
      CrashlyticsLogger.getLogger()
          .warn("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }
    RolloutsSubscriber subscriber = new RolloutsSubscriber(userMetadata);
    deferredProvider.whenAvailable(deferred ->
    {
      registerSubscriber(subscriber, deferred);
    });
  }

  /**
   * Registers under the origin name "firebase" and logs only after the registration call returns.
   */
  private static void registerSubscriber(RolloutsSubscriber subscriber, Provider deferred) {
    ((AnalyticsConnector) deferred.get())
        .registerAnalyticsListener("firebase", subscriber);
    CrashlyticsLogger.getLogger()
        .debug("Registering RemoteConfig Rollouts subscriber");
  }
}
