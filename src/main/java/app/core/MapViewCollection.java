/*
 * A live collection view over an ArrayMap. Kind 0 presents map entries and any other kind presents
 * keys. Reads, size and clear go straight to the map. Every removal path calls ensureMutable
 * first, and adding always throws UnsupportedOperationException.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapViewCollection extends AbstractMapSet {
    public final ArrayMap map;
    public final byte kind;

    public MapViewCollection(ArrayMap map, byte kind) {
        super(0);
        this.kind = kind;
        this.map = map;
    }

    @Override
    public final int getSize() {
        return this.map.count;
    }

    @Override
    public final boolean add(Object obj) {
        switch (kind) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                // getClass acts as a null check, so a null entry throws NullPointerException
                // before the UnsupportedOperationException.
                entry.getClass();
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        collection.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        ArrayMap arrayMap = this.map;
        switch (kind) {
            case 0:
                boolean z = false;
                // An entry counts only when its key is present and the stored value is equal by
                // Objects.equals. For example, with the map {a=1}, the entry a=2 gives false.
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    arrayMap.getClass();
                    int indexOf = arrayMap.indexOf(entry.getKey());
                    if (indexOf >= 0) {
                        Object[] values = arrayMap.values;
                        values.getClass();
                        z = Objects.equals(values[indexOf], entry.getValue());
                    }
                }
                return z;
            default:
                return arrayMap.containsKey(obj);
        }
    }

    @Override
    public final boolean containsAll(Collection collection) {
        switch (kind) {
            case 0:
                collection.getClass();
                return this.map.containsAllElements(collection);
            default:
                return super.containsAll(collection);
        }
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        this.map.getClass();
        switch (kind) {
            case 0:
                // Both kinds use ValuesIterator over the same map, with the kind byte passed
                // through to select its behaviour.
                return new ValuesIterator(this.map, (byte) 0);
            default:
                return new ValuesIterator(this.map, (byte) 1);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        ArrayMap arrayMap = this.map;
        switch (kind) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    arrayMap.getClass();
                    // ensureMutable runs before the lookup, so it is called even when no entry
                    // matches.
                    arrayMap.ensureMutable();
                    int indexOf = arrayMap.indexOf(entry.getKey());
                    if (indexOf >= 0) {
                        Object[] values = arrayMap.values;
                        values.getClass();
                        // The entry is removed only when the value also matches. A key with a
                        // different value is left in place.
                        if (Objects.equals(values[indexOf], entry.getValue())) {
                            arrayMap.removeAt(indexOf);
                            return true;
                        }
                    }
                }
                return false;
            default:
                arrayMap.ensureMutable();
                int indexOf2 = arrayMap.indexOf(obj);
                if (indexOf2 < 0) {
                    return false;
                }
                arrayMap.removeAt(indexOf2);
                return true;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        collection.getClass();
        this.map.ensureMutable();
        // ensureMutable is called once, before the inherited bulk removal runs.
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        this.map.ensureMutable();
        return super.retainAll(collection);
    }
}
