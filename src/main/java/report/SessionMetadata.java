package report;

/** What a crash session records about itself when it opens. */
public class SessionMetadata {
}
