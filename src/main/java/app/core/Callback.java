/*
 * Delivers a DexKitFactory event to the implementer through onEvent.
 */
package app.core;

public interface Callback {
    void onEvent(DexKitFactory event);
}
