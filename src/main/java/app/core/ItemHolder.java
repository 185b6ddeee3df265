/*
 * An ItemSource that holds a single FontWorkerCompat item.
 */
package app.core;

public final class ItemHolder implements ItemSource {
    public FontWorkerCompat item;
}
