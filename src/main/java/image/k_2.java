package image;

/** Stored by app.registry; no member of it is called. */
public interface k_2 {
}
