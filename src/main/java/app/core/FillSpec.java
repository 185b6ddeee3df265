/*
 * How a shape is filled: its color.
 */
package app.core;

public class FillSpec {
    public int color;
}
