/*
 * A request pulled off a limiter stack: the stack it came from and its limiter kind.
 */
package app.core;

public final class PolicyEntry {
    public final Object stack;
    public final ThermalLimiter kind;

    public PolicyEntry(Object stack, ThermalLimiter kind) {
        this.stack = stack;
        this.kind = kind;
    }
}
