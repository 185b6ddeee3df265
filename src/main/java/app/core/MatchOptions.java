/*
 * Metadata of one matched emoji; flag bit 4 marks an emoji left to the system to draw.
 */
package app.core;

public final class MatchOptions {
    public volatile int flags;
}
