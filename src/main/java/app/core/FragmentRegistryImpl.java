/*
 * The concrete fragment registry a FragmentStateSaver of kind 2 saves.
 */
package app.core;

public final class FragmentRegistryImpl extends FragmentRegistry {
}
