package d2;

/** A pool of byte arrays that header parsers may borrow from; handed in by the caller. */
public interface b_2 {
}
