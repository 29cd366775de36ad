/*
 * Works out, one frame per call, where a dot sits relative to an anchor. The circular modes step
 * an angle by 1.5 degrees per call and turn it into a point on a circle around the given position.
 * LEFTRIGHT and TOPDOWN slide a stored anchor at 110 pixels per second of elapsed time and turn
 * back at set bounds, and other modes return the anchor. State carries over between calls, so one
 * instance serves one figure.
 */
package app.widget.anim;

import android.graphics.PointF;
import android.os.SystemClock;

import app.exercise.GameUtils;

public class PathAnimator {

    private final long durationMs = 1000;
    private final float ratio = 2.2f;
    private final float minRadius = 40;
    private final float speed = 110f;
    private final float angleStep = (1.5f);
    private final float inset = 20f;
    private final float epsilon = 0.001f;
    /**
     * Set at construction, so the first frame's dt covers the time since the animator was created.
     */
    private long lastTimeMs = SystemClock.elapsedRealtime();
    private float angle = 0;
    private float maxAngle = 360;
    /**
     * Public so PageFlipView can copy the left animator's direction of travel onto the right one.
     */
    public boolean reversed;
    private float offsetX = 0;
    private float offsetY = 0;
    private PointF position;
    private float radius;
    private float size;
    private PointF anchor;
    private int counter = 0;

    public PathAnimator() {
    }

    /**
     * Example: 359 + 1.5 = 360.5, which wraps to 0.5.
     */
    private float advanceAngle(float angle) {
        return (angle + angleStep) % 360;
    }

    /**
     * A zero or negative angle is lifted to 360 first, so stepping back from 0 gives 358.5.
     */
    private float retreatAngle(float angle) {
        if (angle <= 0) {
            angle = 360;
        }
        return (angle - angleStep) % 360;
    }

    private boolean reachedRight() {
        return position.x - radius + size / 2 >= anchor.x;
    }

    private boolean reachedBottom() {
        return position.y - radius + size / 2 >= anchor.y;
    }

    private boolean reachedLeft() {
        return position.x + radius - size / 2 <= anchor.x;
    }

    private boolean reachedTop() {
        return position.y + radius - size / 2 <= anchor.y;
    }

    PointF nextPoint(PointF position, float radius, float size, PageFlipView.FlipDirection direction) {
        this.position = position;
        this.radius = radius;
        // Only the first position becomes the anchor; later calls leave it in place, so linear
        // motion starts from that first point.
        if (this.anchor == null) {
            this.anchor = position;
        }
        this.size = size;
        long now = SystemClock.elapsedRealtime();
        // Seconds since the previous call; for example, 16 ms gives 0.016 s, a step of about 1.76
        // px at 110 px/s.
        float dt = (now - lastTimeMs) / 1000f;
        lastTimeMs = now;
        switch (direction) {
            case CIRCULAR_CLOCKWISE:
                angle = advanceAngle(angle);
                return GameUtils.polarToPointF(this.radius - this.size / 2, angle, this.position);
            case CIRCULAR_ANTICLOCKWISE:
                angle = retreatAngle(angle);
                return GameUtils.polarToPointF(this.radius - this.size / 2, angle, this.position);
            case LEFTRIGHT:
                // at a horizontal edge, head back inside
                if (reachedRight() || reachedLeft()) {
                    reversed = reachedLeft();
                }

                anchor = new PointF(reversed ? anchor.x - dt * speed : anchor.x + dt * speed, anchor.y);
                break;
            case TOPDOWN:
                // at a vertical edge, head back inside
                if (reachedBottom() || reachedTop()) {
                    // Same bounce as LEFTRIGHT on the y axis: reachedTop sets reversed and moves
                    // the anchor up, and reachedBottom alone moves it down.
                    reversed = reachedTop();
                }

                anchor = new PointF(anchor.x, reversed ? anchor.y - dt * speed : anchor.y + dt * speed);
                break;
            case OPEN_CLOSE:
                return new PointF(anchor.x, anchor.y);
            default:
                return new PointF(anchor.x, anchor.y);
        }

        return anchor;
    }

}
