/*
 * Holds the UserMetadata of the session it was created for, set once at construction.
 */
package app.crash;

import metadata.UserMetadata;

/** Listens to rollout changes on behalf of a session's user metadata. */
public class RolloutsSubscriber {
    private final UserMetadata userMetadata;

    public RolloutsSubscriber(UserMetadata userMetadata) {
        this.userMetadata = userMetadata;
    }
}
