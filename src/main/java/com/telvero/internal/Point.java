/*
 * A point with integer coordinates: a cell of the 3x3 pattern grid (x = column, y = row) or a
 * centre in pixels, as AvatarDrawable uses it.
 */
package com.telvero.internal;

public class Point {

    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
