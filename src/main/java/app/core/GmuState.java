/*
 * Outcome of one GMU override step: whether a game keeps the override wanted, its status and the
 * effective FPS read back. The constructor taking an int mask fills in the defaults for the
 * arguments whose bit is set: 1 active (false), 2 status (IDLE); effectiveFps is null in this form.
 */
package app.core;

public final class GmuState {
    public final boolean active;
    public final TargetStatus status;
    public final Integer effectiveFps;

    public GmuState(boolean active, TargetStatus status, Integer effectiveFps) {
        this.active = active;
        this.status = status;
        this.effectiveFps = effectiveFps;
    }

    public GmuState(boolean active, TargetStatus status, int defaults) {
        this((defaults & 1) == 0 && active, (defaults & 2) != 0 ? TargetStatus.IDLE : status, (Integer) null);
    }
}
