/*
 * Base of the shared task executor; kind tells which executor a subclass is.
 */
package app.core;

public abstract class CoreBase {
    public final int kind;

    public CoreBase(int kind) {
        this.kind = kind;
    }
}
