/*
 * Supplier that writes a reset copy of the crash state, built by CrashState.copyWith with the fixed
 * arguments shown. It does so only when the state is unfinished and its requestId matches this
 * one, and returns a Boolean saying whether it wrote.
 */
package app.core;

public final class StateUpdateAction implements ValueSupplier {
    public CrashStateStore store;
    public int requestId;

    @Override
    public final Object get() {
        CrashState oldState = store.readState();
        boolean updated;
        if (!oldState.inFlight || oldState.inFlightPid != requestId) {
            updated = false;
        } else {
            store.writeState(CrashState.copyWith(oldState, 0L, null, 0L, false, null, false, 0, 0L, 0L, EmptyList.INSTANCE, 959));
            updated = true;
        }
        return updated;
    }
}
