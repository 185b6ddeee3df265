/*
 * The BackCallbacks of a dispatcher, in the order they were added.
 */
package app.core;

import java.util.ArrayDeque;

public final class CallbackDeque extends ArrayDeque {
}
