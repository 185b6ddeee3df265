/*
 * Kind of a value change: the raw value changed, or only its display did.
 */
package app.core;

public enum ChangeKind {
    RAW_CHANGED,
    DISPLAY_CHANGED
}
