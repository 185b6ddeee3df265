/*
 * One row of a CPU policy's time-in-state file: a frequency in kHz and the time spent at it.
 */
package app.core;

public final class CoreTime {
    public long frequency;
    public long time;
}
