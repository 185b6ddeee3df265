/*
 * The object, such as an activity, that owns a loader manager.
 */
package app.core;

public class LoaderHost {
}
