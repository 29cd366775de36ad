/*
 * Immutable value of four public final fields set by the constructor; segmentDurationMillis is
 * stored as given, not computed from the start and end times.
 */
package sleep;

/** A row of the sleep_segment table. */
public class SleepSegmentEntity {
    public final long startTimeMillis;
    public final long endTimeMillis;
    public final int status;
    public final long segmentDurationMillis;

    public SleepSegmentEntity(long startTimeMillis, long endTimeMillis, int status, long segmentDurationMillis) {
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.status = status;
        this.segmentDurationMillis = segmentDurationMillis;
    }
}
