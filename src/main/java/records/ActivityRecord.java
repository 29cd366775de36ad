/*
 * Immutable row, set once through the constructor and stored by InsertActivityTask; it has no
 * setters.
 */
package records;

/** One detected activity: when (epoch seconds), its label, and how many 10-s detections it had. */
public class ActivityRecord {
    private final long date;
    private final String name;
    private final int count;

    public ActivityRecord(long date, String name, int count) {
        this.date = date;
        this.name = name;
        this.count = count;
    }

    public long getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same value as getName: type and name are one label.
     */
    public String getType() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
