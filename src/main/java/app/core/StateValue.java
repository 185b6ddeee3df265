/*
 * Size change of a state list item: type 1 is a fraction of the size, type 2 an amount in pixels.
 */
package app.core;

public final class StateValue {
    public final int type;
    public final float amount;

    public StateValue(int type, float amount) {
        this.type = type;
        this.amount = amount;
    }

    /**
     * The size after the change is applied to the given size.
     */
    public final int apply(int size) {
        return this.type == 1 ? (int) (size * (1.0f + this.amount)) : size + (int) this.amount;
    }
}
