/*
 * Adds no members; its behaviour comes entirely from FragmentManagerState.
 */
package app.core;

public final class FontWorkerCompat extends FragmentManagerState {
}
