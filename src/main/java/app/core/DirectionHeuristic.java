/*
 * Decides whether a run of text reads right to left.
 */
package app.core;

public interface DirectionHeuristic {
    boolean isRtl(CharSequence text, int start, int count);
}
