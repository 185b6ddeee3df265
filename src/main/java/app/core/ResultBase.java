/*
 * Marker base of the result callbacks (ResultCallback).
 */
package app.core;

public interface ResultBase {
}
