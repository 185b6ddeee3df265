/*
 * Base of the loader managers.
 */
package app.core;

public abstract class LoaderManagerBase {
}
