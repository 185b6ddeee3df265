/*
 * Marks a holder that supplies an item.
 */
package app.core;

public interface ItemSource {
}
