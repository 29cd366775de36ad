/*
 * Copies a SleepSegmentEvent's start, end, status and duration into a new SleepSegmentEntity
 * unchanged.
 */
package sleep;

import com.google.android.gms.location.SleepSegmentEvent;

public abstract class SleepSegmentMapper {
    public static SleepSegmentEntity toEntity(SleepSegmentEvent event) {
        return new SleepSegmentEntity(event.getStartTimeMillis(), event.getEndTimeMillis(),
                event.getStatus(), event.getSegmentDurationMillis());
    }
}
