/*
 * Mutable int x, y pair; the empty constructor leaves both zero.
 */
package unnamed;

public final class Point {

	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

}
