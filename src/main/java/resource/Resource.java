package resource;

/** A decoded or transformed resource. */
public interface Resource {
}
