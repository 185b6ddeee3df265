/*
 * Why a sample changed: the raw value changed, or only the effective value did.
 */
package app.core;

public enum ChangeReason {
    RAW_CHANGED,
    EFFECTIVE_CHANGED
}
