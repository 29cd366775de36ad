/*
 * Static bpm helpers; computeBpm is computeBpmAt over the whole array.
 */
package pulse;

/** Heart rate from beat times in ms: 60000 x (beats - 1) / (last - first). */
public abstract class PulseCalculator {

    /** Over the first {@code beats} times. */
    public static int computeBpmAt(int beats, long[] times) {
        // beats must lie in 1..times.length or the index throws. For example, times 0, 500, 1000
        // and 1500 give 60000 x 3 / 1500 = 120.
        long span = times[beats - 1] - times[0];
        // a zero span gives 0, which the callers reject
        return span <= 0 ? 0 : (int) (60000L * (beats - 1) / span);
    }

    /** Over all the times. */
    public static int computeBpm(long[] times) {
        return computeBpmAt(times.length, times);
    }
}
