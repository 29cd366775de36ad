/*
 * Mutable float coordinate with an index that buildCircle sets per node.
 */
package app.exercise;

public class Point {
	int index;
	public float x;
	public float y;
	
	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int i) {
		index = i;
	}
	
}
