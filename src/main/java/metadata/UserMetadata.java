package metadata;

/** A crash session's user metadata. */
public class UserMetadata {
}
