/*
 * Keeps a growable list of objects in an array whose first size slots are in use, bumping
 * AbstractList's modCount on structural changes so its iterators can detect concurrent
 * modification. Insertions go through checkOut, which grows the array by half plus one and copies
 * the live slots. Removals shift the tail down and null the freed slots. Sorting, binary search
 * and range moves are handed to ArrayFactory on the backing array, with sort and search limited to
 * the slots in use.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

// AbstractList implementation backed by a plain Object array
public final class ObjectArrayList extends AbstractList implements Serializable, Cloneable, List
{
    // sorts the elements in use with the given comparator via ArrayFactory
    public final void sort(Comparator c)
    {
        // Only the first size slots are passed, so spare capacity slots never take part; a list of
        // zero or one element is already sorted and is skipped.
        if (size > 1)
            ArrayFactory.sortRange(elements, 0, size, c);
    }

    // searches the elements in use with the given comparator via ArrayFactory;
    // returns -1 when the list is empty
    public final int binarySearch(Object key, Comparator c)
    {
        // The search covers indices 0 through size-1, the last slot in use; the elements there
        // must already be in the order c defines for a binary search to give a meaningful answer.
        if (size > 0)
        {
            int low = 0;
            int high = size - 1;
            return ArrayFactory.binarySearch(elements, key, c, low, high);
        }
        else
            return -1;
    }

    // backing storage and the number of elements in use
    private Object[] elements;
    /**
     * Number of slots in use; slots from size up to elements.length are spare capacity, and
     * remove, clear and removeRange null them as they are vacated.
     */
    private int size;


    // constructor that allows for initial capacity population of elements array
    public ObjectArrayList(int capacity)
    {
        // A capacity of zero is allowed; the first add then grows the array to one slot, since
        // (0*3)/2+1 is 1.
        if (capacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+ capacity);
        elements = new Object[capacity];
    }


    // simple constructor that defaults capacity
    public ObjectArrayList()
    {
        // Ten slots by default, so the first ten adds need no reallocation.
        this(10);
    }


    // grows the backing array to hold at least the given capacity;
    // always counts as a structural modification
    private void checkOut(int capacity)
    {
        // modCount rises even when no growth is needed, because every caller is about to add
        // elements and so change the list's structure.
        modCount++;

        // expand internal storage as needed
        int oldCapacity = elements.length;
        if (capacity > oldCapacity)
        {
            Object oldData[] = elements;
            int newCapacity;

            // grow by a factor of 1.5 plus one, or to the requested capacity if larger
            newCapacity = ((oldCapacity * 3) / 2) + 1;
            // Example: with 10 slots and a request for 11, the new capacity is 16; a request for
            // 40 exceeds 16 and is used as it is.
            if(newCapacity < capacity)
                newCapacity =  capacity;

            elements = new Object[newCapacity];	// create it
            // Only the first size slots are copied; the extra slots start out null.
            System.arraycopy(oldData, 0, elements, 0, size); // copy it
        }
    }


// standard overriden methods
    public final int size() {                        return size; 					}
    public final boolean isEmpty() {                 return (size==0);     			}
    public final boolean contains(Object v) {        return (indexOf(v) >= 0); 		}
    /**
     * Null is matched by identity and any other value by its equals method, scanning from the
     * front; -1 means not found.
     */
    public final int indexOf(Object v) { 			if (v == null) {
                                                        for (int i = 0; i < size; i++)
                                                            if (elements[i] == null)
                                                                return i;
                                                                                    } else {
                                                        for (int i = 0; i < size; i++)
                                                            if (v.equals(elements[i]))
                                                                return i;
                                                    }
                                                     return -1;                         }
    /**
     * Same matching as indexOf but scanning down from the last used slot, so the highest matching
     * index is returned.
     */
    public final int lastIndexOf(Object v) {         if (v == null) {
                                                        for (int i = size-1; i >= 0; i--)
                                                            if (elements[i] == null)
                                                                return i;
                                                                                    } else {
                                                        for (int i = size-1; i >= 0; i--)
                                                            if (v.equals(elements[i]))
                                                                return i;
                                                    }
                                                        return -1;                   	}
    public final Object clone()	                     {
                                                        ObjectArrayList v;

                                                        try            {
                                                                                        v = (ObjectArrayList) super.clone();
                                                                                        // The clone gets its own array of exactly size
                                                                                        // slots, so structural changes to either list don't
                                                                                        // affect the other, though both refer to the same
                                                                                        // element objects.
                                                                                        v.elements = new Object[size];
                                                                                        System.arraycopy(elements, 0, v.elements, 0, size);
                                                                                        // The copy starts with a fresh modification count of
                                                                                        // its own.
                                                                                        v.modCount = 0;
                                                                                        return v;
                                                        } catch (CloneNotSupportedException e) {
                                                                                                                // this shouldn't happen, since we are Cloneable
                                                                                                                throw new InternalError();
                                                        }
                                                    }
    public final Object[] toArray()    {
                                                        Object[] result = new Object[size];
                                                        System.arraycopy(elements, 0, result, 0, size);
                                                        return result;
                                                    }
    public final Object[] toArray(Object a[])        {
                                                        // When the given array is shorter than size, a new
                                                        // array of the same component type and exactly size
                                                        // slots is made instead.
                                                        if (a == null || a.length < size)
                                                            a = (Object[])Array.newInstance(a.getClass().getComponentType(), size);

                                                        System.arraycopy(elements, 0, a, 0, size);

                                                        // A larger array gets a null right after the last
                                                        // copied element, as List.toArray specifies; slots
                                                        // beyond that are left untouched.
                                                        if (a.length > size)
                                                                a[size] = null;

                                                        return a;
                                                    }
	// Positional Access Operations
    public final Object get(int index)                { checkIndex(index); return elements[index]; 		}
    /**
     * Replacing an element is not a structural change, so modCount stays the same.
     */
    public final Object set(int index, Object element)
                                                    { checkIndex(index);
                                                        Object oldValue = elements[index];
                                                        elements[index] = element;
                                                        return oldValue;
                                                }
    public final boolean add(Object o)                 {
                                                        checkOut(size + 1);
                                                        elements[size++] = o;
                                                        return true;
                                                    }
    /**
     * index may equal size, which appends at the end.
     */
    public final void add(int index, Object element)  {  if (index > size || index < 0)
                                                            throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size);

                                                         checkOut(size+1);
                                                         // Shifts the slots from index onward up by one to
                                                         // open a gap; checkOut has already made room for the
                                                         // extra slot.
                                                         System.arraycopy(elements, index, elements, index + 1,
                                                                size - index);
                                                            elements[index] = element;
                                                            size++;
                                                    }
    public final Object remove(int index)            {
                                                        checkIndex(index);

                                                        modCount++;
                                                        Object oldValue = elements[index];

                                                        int newSize;
                                                        // newSize here is the count of elements after index
                                                        // that must move down one; when the last element is
                                                        // removed it is zero and nothing moves.
                                                        if ((newSize = size - index - 1) > 0)
                                                                System.arraycopy(elements, index + 1, elements, index,  newSize);

                                                        // The vacated last slot is nulled so the array keeps
                                                        // no stale reference to the removed element.
                                                        elements[--size] = null; 			// let gc do its work

                                                        return oldValue;
                                                    }
    public final void clear()                         {
                                                        modCount++;

                                                        // let gc do its work
                                                        for (int i = 0; i < size; i++)
                                                            elements[i] = null;

                                                        size = 0;
                                                    }
    public final boolean addAll(Collection c)           {
                                                        modCount++;
                                                        int numNew = c.size();
                                                        checkOut(size + numNew);

                                                        Iterator cIter = c.iterator();
                                                        // Exactly c.size() elements are taken from the
                                                        // iterator, so the collection's size must match what
                                                        // its iterator yields.
                                                        for (int i = 0; i < numNew; i++)
                                                                elements[size++] = cIter.next();

                                                        // Returns true only when c had elements; an empty c
                                                        // still counts as a modification.
                                                        return (numNew != 0);
                                                    }
    public final boolean addAll(int index, Collection c)  {
                                                            if (index > size || index < 0)
                                                                throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size);

                                                            int numNew = c.size();
                                                            checkOut(size + numNew); // Increments modCount

                                                            // Example: size 5, index 2, three new elements:
                                                            // slots 2 to 4 move to 5 to 7, the new ones fill 2
                                                            // to 4, and size becomes 8.
                                                            int numMoved = size - index;
                                                            if (numMoved > 0)
                                                                System.arraycopy(elements, index, elements, index + numNew,
                                                                        numMoved);

                                                            Iterator cIter = c.iterator();
                                                            for (int i = 0; i < numNew; i++)
                                                                elements[index++] = cIter.next();

                                                            size += numNew;
                                                            return (numNew != 0);
                                                        }
    protected final void removeRange(int fromIndex, int toIndex)
                                                    {
                                                        modCount++;
                                                        // Expects 0 <= fromIndex <= toIndex <= size;
                                                        // elements from toIndex to the end slide down to
                                                        // fromIndex, then tail slots are nulled one by one
                                                        // until size has dropped by toIndex-fromIndex.
                                                        int numMoved = size - toIndex;
                                                        System.arraycopy(elements, toIndex, elements, fromIndex,
                                                                                numMoved);

                                                        // Let gc do its work
                                                        int newSize = size - (toIndex-fromIndex);
                                                        while (size != newSize)
                                                            elements[--size] = null;
                                                    }

    // throws when the index is outside the elements in use
    private void checkIndex(int index)
    {
        // Valid indices run from 0 to size-1, so spare capacity beyond size can't be read or
        // written through get, set or remove.
        if (index >= size || index < 0)
            throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size);
    }

    // delegates to ArrayFactory.moveRange on the backing array
    public final void moveRange(int beginSourceRange, int endSourceRange, int arrayLocation)
    {
        // Operates directly on the backing array; size and modCount are left unchanged.
        ArrayFactory.moveRange(elements, beginSourceRange, endSourceRange, arrayLocation);
    }
}
