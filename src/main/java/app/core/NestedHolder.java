/*
 * A LineList that also exposes an inner LineList through getInner.
 */
package app.core;

public interface NestedHolder extends LineList {
    LineList getInner();
}
