/*
 * Runnable that, by kind, either notifies a RecyclerHost's updater of a change at index with
 * argument 4, or passes index to the listener held in a StateDrawable's target, skipping a null
 * listener.
 */
package app.core;

public final class DelayedTask implements Runnable {

    public final byte kind;
    public Object   owner;
    public int      index;

    public DelayedTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> ((RecyclerHost) owner).updater.notifyChange(index, 4);
            default -> {
                StateDrawable sd = (StateDrawable) owner;
                int posIndexInt = index;

                ErrorWrapper listener = (ErrorWrapper) sd.target;
                if (listener != null) {
                    listener.onIndex(posIndexInt);
                }
            }
        }
    }
}
