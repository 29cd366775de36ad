/*
 * Pairs two Points as a line's start and end, as produced by buildSegments.
 */
package app.exercise;

public class Segment {
	private Point start;
	private Point end;

	public Segment(Point start, Point end) {
		this.start = start;
		this.end = end;
	}
	public Point getStart() {
		return start;
	}
	public Point getEnd() {
		return end;
	}
}
