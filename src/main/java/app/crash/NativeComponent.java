/*
 * Looks up a native crash session's files and data by session id, and opens a session with its
 * start time and metadata.
 */
package app.crash;

import report.SessionMetadata;

/** The native crash-reporting component, handed in through a Deferred once it is loaded. */
public interface NativeComponent {
    NativeSessionFiles getSessionFiles(String sessionId);

    boolean hasNativeCrashData();

    void openSessionDeferred(String sessionId, String sessionGenerator, long startedAtSeconds, SessionMetadata metaData);

    boolean hasSessionData(String sessionId);
}
