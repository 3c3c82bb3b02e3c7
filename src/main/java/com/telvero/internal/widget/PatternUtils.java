/*
 * Turns a drawn pattern into the string that is stored and compared: one digit 0-8 per cell,
 * row * 3 + column, so "012" is the top row from left to right.
 */
package com.telvero.internal.widget;

import com.telvero.internal.Point;

import java.util.List;

public class PatternUtils {

    /**
     * Returns null for a null pattern, which callers treat as a wrong one.
     */
    public static String patternToString(List<Point> pattern) {
        if (pattern == null) return null;
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Point cell : pattern) {
            sb.append(cell.y * 3 + cell.x);
        }
        return sb.toString();
    }
}
