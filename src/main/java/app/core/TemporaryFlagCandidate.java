/*
 * One candidate of the SDHMS temporary-flag search: the flag name (first), whether a POC runnable
 * calls its checker (second) and how many distinct classes call the checker (third).
 */
package app.core;

public final class TemporaryFlagCandidate {
    public final Object first;
    public final Object second;
    public final Object third;

    public TemporaryFlagCandidate(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
