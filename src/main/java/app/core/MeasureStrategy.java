/*
 * How text is measured; kind picks the strategy.
 */
package app.core;

public final class MeasureStrategy {
    public final byte kind;

    public MeasureStrategy(byte kind) {
        this.kind = kind;
    }
}
