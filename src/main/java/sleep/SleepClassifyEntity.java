/*
 * Immutable value with four public final fields, all set once by the constructor;
 * SleepClassifyMapper fills it from a SleepClassifyEvent.
 */
package sleep;

/** A row of the sleep_classify table. */
public class SleepClassifyEntity {
    public final long timestampMillis;
    public final int confidence;
    public final int light;
    public final int motion;

    public SleepClassifyEntity(long timestampMillis, int confidence, int light, int motion) {
        this.timestampMillis = timestampMillis;
        this.confidence = confidence;
        this.light = light;
        this.motion = motion;
    }
}
