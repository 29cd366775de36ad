/*
 * Copies a SleepClassifyEvent's timestamp, confidence, light and motion into a new
 * SleepClassifyEntity, field for field.
 */
package sleep;

import com.google.android.gms.location.SleepClassifyEvent;

public abstract class SleepClassifyMapper {
    public static SleepClassifyEntity toEntity(SleepClassifyEvent event) {
        return new SleepClassifyEntity(event.getTimestampMillis(), event.getConfidence(),
                event.getLight(), event.getMotion());
    }
}
