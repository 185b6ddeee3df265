/*
 * Builds a lookup array sized to the number of ChangeKind constants. Each slot is filled inside
 * its own try block, and any slot that is not written keeps the value 0.
 */
package app.core;

public abstract class RawChangedSwitchMap {
    public static final int[] $SwitchMap$app$core$ChangeKind;

    static {
        int[] map = new int[ChangeKind.values().length];
        // a constant missing at runtime is skipped
        try {
            ChangeKind kind = ChangeKind.RAW_CHANGED;
            map[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChangeKind kind = ChangeKind.RAW_CHANGED;
            map[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$core$ChangeKind = map;
    }
}
