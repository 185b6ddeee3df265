/*
 * Runs the special effects (animations, transitions) of a fragment container; finish completes
 * them all at once.
 */
package app.core;

public interface EffectController {
    void finish();
}
