/*
 * A live values view over a BackingMap. Lookups, size and iteration read the map directly, and
 * removals change the map. Adding is refused, since a value has no key. Each removal first calls
 * checkMutable on the map.
 */
package app.core;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView<V> extends AbstractCollection<V> implements Collection<V> {
    public final BackingMap map;

    public MapValuesView(BackingMap map) {
        this.map = map;
    }

    @Override
    public boolean add(V element) {
        // Refused, because a value alone cannot create a map entry.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends V> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object element) {
        return map.containsValue(element);
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Iterator<V> iterator() {
        BackingMap map = this.map;
        return new MapIterator(map, (byte) 2);
    }

    @Override
    public boolean remove(Object element) {
        // Delegate to the map: the values collection is backed by it.
        map.checkMutable();
        // Only the first entry holding an equal value is removed.
        int index = map.indexOfValue(element);
        if (index >= 0) {
            map.removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<? extends Object> elements) {
        map.checkMutable();
        // After the mutability check, AbstractCollection walks this view's iterator and removes
        // each matching element through it.
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection<? extends Object> elements) {
        map.checkMutable();
        return super.retainAll(elements);
    }

    @Override
    public int size() {
        // Reads the map's size field, so the count always follows the map.
        return map.size;
    }
}
