/*
 * Subclasses choose how each Random from newRandom is created.
 */
package randombase;

import java.util.Random;

/** Gives out a Random to draw from. */
public abstract class BaseRandomSource {
    public abstract Random newRandom();
}
