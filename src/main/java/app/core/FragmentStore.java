/*
 * The loaded emoji metadata that a loader callback (DexKitFactory.complete) receives.
 */
package app.core;

public class FragmentStore {
}
