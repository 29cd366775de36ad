/*
 * Drag callbacks: many onValueChanged calls, then one onValueSelected per drag.
 */
package listeners;

/** Listens to a ruler picker: every value while dragging, then the value the drag ended on. */
public interface ValuePickerListener {
    void onValueChanged(int value);

    void onValueSelected(int value);
}
