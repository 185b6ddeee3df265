/*
 * Walks the linked entries of an AbstractCache from head to tail and stays valid when entries are
 * removed during the walk. Removal of the current entry moves the cursor back to its predecessor,
 * or to the start state when there is none.
 */
package app.core;

import java.util.Iterator;

public final class NodeIterator extends EntryRemovalListener implements Iterator {
    public CacheEntry currentNode;
    public boolean pendingFirst;
    public AbstractCache root;
    @Override
    public final void onEntryRemoved(CacheEntry entry) {
        // Stepping back to the previous entry makes the next call to next() return the removed
        // entry's successor. Removing the head resets to pendingFirst, so next() starts again from
        // root.head.
        if (entry == currentNode) {
            currentNode = this.currentNode.previous;
            this.pendingFirst = currentNode == null;
        }
    }
    @Override
    public final boolean hasNext() {
        // Before the first call, iteration depends only on whether the cache has a head.
        if (this.pendingFirst) {
            if (root.head == null) return false;
        } else {
            CacheEntry current = this.currentNode;
            if (current == null || current.next == null) return false;
        }
        return true;
    }
    @Override
    public final Object next() {
        if (pendingFirst) {
            pendingFirst = false;
            currentNode = root.head;
            return currentNode;
        }
        CacheEntry node;
        CacheEntry current = currentNode;
        // Once currentNode is null, next() keeps returning null rather than throwing.
        if (current != null) node = current.next;
        else node = null;
        currentNode = node;
        return currentNode;
    }
}
