/* Stand-in for the MPAndroidChart library (not served by any registry here): the members the
 * app's charts call. It keeps the entries, labels and limit lines the screens compute and draws
 * them plainly (bars as rectangles, lines as a polyline), with no animation, gestures or styling
 * beyond what is stored. */
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    private final float limit;
    private final String label;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Width, dashes and label position are all ignored here, whereas MPAndroidChart stores them
     * for drawing.
     */
    public void setLineWidth(float width) {
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setLabelPosition(LimitLabelPosition position) {
    }
}
