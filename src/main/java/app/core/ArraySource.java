/*
 * An array of items of which the first size are in use, read by position.
 */
package app.core;

public final class ArraySource {
    public Object[] items = new Object[0];
    public int size;

    /** Removes the item at index and moves the later items down by one. */
    public final Object removeAt(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.size);
        }
        Object removed = this.items[index];
        System.arraycopy(this.items, index + 1, this.items, index, this.size - index - 1);
        this.size--;
        this.items[this.size] = null;
        return removed;
    }
}
