/*
 * Adapts one of two backing stores to java.util.Collection, with the mode fixed by the byte given
 * to the constructor. With 0, value is an Object[] and every mutator throws, so the collection is
 * read-only. With any other byte, value is an IndexedSource: reads, clearing and removals go to
 * it, but adding still throws. Every method switches on kind and casts value to match,
 * so value must be set to the right type before the first call.
 */
package app.core;

import java.lang.invoke.VarHandle;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class CollectionWrapper implements Collection {
    /**
     * Chooses the mode for every method: 0 means a read-only array, and any other value means an
     * IndexedSource. It cannot change after construction.
     */
    public final byte kind;
    /**
     * Set after construction. It must be an Object[] when kind is 0 and an
     * IndexedSource otherwise, or the casts in each method throw ClassCastException.
     */
    public Object value;

    public CollectionWrapper(byte b) {
        this.kind = b;
    }

    @Override // java.util.Collection
    public final boolean add(Object obj) {
        // Both branches throw, so adding never works in either mode; only the array mode gives the
        // read-only message.
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // java.util.Collection
    public final boolean addAll(Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // java.util.Collection
    public final void clear() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                ((IndexedSource) this.value).clear();
                return;
        }
    }

    @Override // java.util.Collection
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                // The array mode searches with the array as a list; the source mode counts any
                // non-negative indexOf as found.
                return Arrays.asList((Object[]) this.value).contains(obj);
            default:
                return ((IndexedSource) this.value).indexOf(obj) >= 0;
        }
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection collection) {
        boolean z = true;
        byte b = this.kind;
        boolean z2 = true;
        switch (b) {
            case 0:
                // getClass() acts as a null check, so a null argument throws NullPointerException
                // before any iteration.
                collection.getClass();
                // An empty argument is always contained, so the result is true without looking at
                // the array.
                if (!collection.isEmpty()) {
                    Iterator it = collection.iterator();
                    while (it.hasNext()) {
                        // Stops at the first element the array lacks; with array [a, b] and
                        // argument [a, c], c fails and the result is false.
                        if (!Arrays.asList((Object[]) this.value).contains(it.next())) {
                            z = false;
                            break;
                        }
                    }
                    return z;
                }
                return z2;
            default:
                // The source mode calls contains() for each element, so each element costs one
                // indexOf scan and the loop stops at the first miss.
                Iterator it2 = collection.iterator();
                while (it2.hasNext()) {
                    if (!contains(it2.next())) {
                        z2 = false;
                        break;
                    }
                }
                return z2;
        }
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return ((Object[]) this.value).length == 0;
            default:
                return ((IndexedSource) this.value).isEmpty();
        }
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                Object[] array = (Object[]) this.value;
                // Null check on the backing array before an iterator is built over it.
                array.getClass();
                ArrayIterator arrayIterator = new ArrayIterator();
                arrayIterator.array = array;
                // The fence orders the write of array before the iterator is handed out, so
                // another thread that sees the iterator also sees its array.
                VarHandle.storeStoreFence();
                return arrayIterator;
            default:
                return new IndexedIterator((IndexedSource) this.value, (byte) 1);
        }
    }

    @Override // java.util.Collection
    public final boolean remove(Object obj) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                IndexedSource indexedSource = (IndexedSource) this.value;
                // Removes only the first index indexOf reports, so a duplicated element loses one
                // occurrence per call.
                int iIndexOf = indexedSource.indexOf(obj);
                if (iIndexOf >= 0) {
                    indexedSource.removeAt(iIndexOf);
                    return true;
                }
                return false;
        }
    }

    @Override // java.util.Collection
    public final boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                IndexedSource indexedSource = (IndexedSource) this.value;
                // The size is read once as the loop bound and is lowered by one on each removal to
                // follow the shrinking source.
                int i = indexedSource.size;
                boolean z = false;
                for (int i2 = 0; i2 < i; i2++) {
                    if (collection.contains(indexedSource.valueAt(i2))) {
                        indexedSource.removeAt(i2);
                        // Stepping i2 back re-checks the same index after a removal. For example,
                        // with size 3 and a match at index 0, index 0 is checked again with the
                        // bound now 2.
                        i2--;
                        i--;
                        z = true;
                    }
                }
                return z;
        }
    }

    @Override // java.util.Collection
    public final boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                IndexedSource indexedSource = (IndexedSource) this.value;
                int i = indexedSource.size;
                boolean z = false;
                for (int i2 = 0; i2 < i; i2++) {
                    // Works like removeAll with the test reversed: elements not found in the
                    // argument are removed, and the result is true if at least one went.
                    if (!collection.contains(indexedSource.valueAt(i2))) {
                        indexedSource.removeAt(i2);
                        i2--;
                        i--;
                        z = true;
                    }
                }
                return z;
        }
    }

    @Override // java.util.Collection
    public final int size() {
        switch (this.kind) {
            case 0:
                return ((Object[]) this.value).length;
            default:
                // The source's size field is read directly instead of through a method.
                return ((IndexedSource) this.value).size;
        }
    }

    @Override // java.util.Collection
    public final Object[] toArray(Object[] objArr) {
        switch (this.kind) {
            case 0:
                objArr.getClass();
                // Null check on the given array; the array mode then delegates to
                // a copy of this collection.
                return new ArrayList(this).toArray(objArr);
            default:
                IndexedSource indexedSource = (IndexedSource) this.value;
                int i = indexedSource.size;
                // Follows the Collection.toArray(T[]) contract: an array that is too small is
                // replaced by a new one with the same component type and the exact size. For
                // example, String[0] with 3 elements gives a new String[3].
                if (objArr.length < i) {
                    objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), i);
                }
                for (int i2 = 0; i2 < i; i2++) {
                    objArr[i2] = indexedSource.valueAt(i2);
                }
                // When the array is longer than needed, the slot just after the last element is
                // set to null. For example, length 5 with 3 elements nulls index 3 and leaves
                // index 4 alone.
                if (objArr.length > i) {
                    objArr[i] = null;
                }
                return objArr;
        }
    }

    @Override // java.util.Collection
    public final Object[] toArray() {
        switch (this.kind) {
            case 0:
                Object[] array = (Object[]) this.value;
                array.getClass();
                // Copies into a new array whose runtime type is Object[], even if the backing
                // array is a subtype array, so the caller gets its own array.
                Object[] objArrCopyOf = Arrays.copyOf(array, array.length, Object[].class);
                objArrCopyOf.getClass();
                return objArrCopyOf;
            default:
                IndexedSource indexedSource = (IndexedSource) this.value;
                int i = indexedSource.size;
                // Fills a new Object[] of exactly size slots, in index order.
                Object[] objArr = new Object[i];
                for (int i2 = 0; i2 < i; i2++) {
                    objArr[i2] = indexedSource.valueAt(i2);
                }
                return objArr;
        }
    }
}
