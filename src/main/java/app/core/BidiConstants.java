/*
 * The direction heuristic BidiFormatter uses by default: the first strong character decides,
 * left to right when there is none.
 */
package app.core;

import android.text.TextDirectionHeuristics;

public final class BidiConstants {
    public static final DirectionHeuristic STATIC_HEURISTIC = TextDirectionHeuristics.FIRSTSTRONG_LTR::isRtl;
    public static final DirectionHeuristic INSTANCE_HEURISTIC = STATIC_HEURISTIC;
}
