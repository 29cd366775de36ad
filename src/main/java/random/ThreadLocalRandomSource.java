/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread draws from its own generator and
 * none are shared.
 */
package random;

import randombase.BaseRandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends BaseRandomSource {

    public ThreadLocalRandomSource() {
    }

    @Override
    public Random newRandom() {
        // Returns the current thread's instance; it is meant for use only on the thread that
        // obtained it.
        return ThreadLocalRandom.current();
    }

}
