/*
 * Shape of a drawable: the size of its corners.
 */
package app.core;

public class ShapeModel {
    public CornerSize cornerSize;
}
