package unnamed;

import java.lang.reflect.Array;
import java.util.Comparator;

/**
 * Checks out a previously used array if available. If not available,
 * creates a new one.
 * Check in any arrays when done.<br><br>
 * 
 * Does not check on type of arrays, so make sure you check out an array of a type that 
 * can be assigned to the variable expected to use the array.
 */
public final class ArrayFactory {
    /**
     * There is only one pool, and it holds arrays whose component type is exactly Object.
     */
    private static int                    poolSize   = 1;
    private static ArrayPool[]            pools      = new ArrayPool[poolSize];
    private static Class                  objectClass = null;
    
    static {
        try {
            // If this fails, objectClass stays null and checkOut returns null for every request.
            objectClass = Class.forName("java.lang.Object");
            // The size 2 is ignored; ArrayPool always keeps two entries.
            pools[0] = new ArrayPool(objectClass, 2);
        } catch (Exception ex) {
            System.out.println("Exception Class.forName: "+ ex);
        }
    }
    
    private ArrayFactory() {super();}   // Disable instantiation
    
    // ******************************************************************
    // *                                                        findPool
    /** Find an instance of the ArrayPool class responsible for arrays of the type specified
     * @param arrayClass Class object for the array to locate
     * @return ArrayPool managing that array
    **/
    private static ArrayPool findPool(Class arrayClass) {
        // Pools match the exact component class only, so a String[] finds no pool and is dropped
        // on checkIn.
        if (arrayClass == null) return null;
        ArrayPool target = null;
        int length = pools.length;
        for (int i = length-1; i >= 0; i--) {
            target = pools[i];
            if (target.accepts(arrayClass) == true) return target;
            target = null;
        }
        return target;
    }

    // ******************************************************************
    // *                                                         checkIn
    /**
     * Makes the specified array available for reuse.
     * 
     * @param arrayToStore The array to be made available for re-use.
     */
    public static void checkIn(Object[] arrayToStore) {
        // Check arguments
        if (arrayToStore == null) return;
        // Check in array
        Class arrayClass = arrayToStore.getClass().getComponentType();
        ArrayPool target = findPool(arrayClass);
        if (target == null) {
            System.out.println("ERROR: ArrayFactory.checkIn No pool for arrayClass: "+ arrayClass);
            return;
        }
        target.checkIn(arrayToStore);
    }
    
    // ******************************************************************
    // *                                                        checkOut
    /**
     * Checks out an array, either a new array or one that was previously
     * checked in using checkIn. It is always a new array if not from
     * the pool of previously used ones.
     * If re-used, the array is always set to null in its first index.
     * 
     * @param arrayLength minimum length of the array to pull out of pool
     * @return Object[] previously used array if available, otherwise a new array
     */
    public static Object[] checkOut(int arrayLength) {
        // Every array handed out here has component type Object, whatever the caller needs.
        Class          arrayClass  = objectClass;
        if (arrayClass == null) return null;
        // The returned array may be longer than requested. Callers must track their own length
        // rather than use array.length.
        int            capacity = arrayLength;
        Object[]       aToStore = null;
        
        ArrayPool target = findPool(arrayClass);
        if (target == null) {
            System.out.println("ERROR: ArrayFactory.checkOut No pool for arrayClass: "+ arrayClass);
        } else {
            // Only index 0 of a pooled array is cleared; the other slots may still hold values
            // from earlier use.
            aToStore = target.checkOut(capacity);
        }
        // This means the needed array was not available
        if (aToStore == null) {
            // A negative length reaches this line because the pool returns null, and
            // Array.newInstance then throws NegativeArraySizeException.
            aToStore = (Object[]) Array.newInstance(arrayClass,capacity);
        }
        
        // A new array is not tracked by the pool until it is checked in.
        return aToStore;
    }
    
    // ******************************************************************
    // *                                                        ensureCapacity
    /**
     * Ensures the function of an accumulator array.<br><br>
     * 
     * Checks on the length of the array:
     * If the array is big enough it is returned.<br>
     * If it is too small it is recreated to the required size,
     * the in-use values are copied into the new array<br>
     * and the new position constrained to null to insure
     * the searchability of the array contents.
    **/
    public static Object[] ensureCapacity(Object[] arrayToExtend, int arrayLength) {
        // This is the usual return
        if (arrayToExtend.length >= arrayLength) return arrayToExtend;
        
        // We need a bigger array of the same component type
        Object tmpArray[] = (Object[]) Array.newInstance(arrayToExtend.getClass().getComponentType(),arrayLength);
        
        // Copy old values to new array, and terminate it for the change
        System.arraycopy( arrayToExtend, 0, tmpArray, 0, arrayToExtend.length );
        // Grows to exactly arrayLength with no headroom, so growing one slot at a time copies
        // every time. Example: length 4, need 6 gives length 6 with index 4 null. A null array
        // throws NullPointerException.
        tmpArray[arrayToExtend.length] = null;
        return tmpArray;
   }
   
    // ******************************************************************
    // *                                                     compactChars
    /**
     * Reorganizes the contents of an indexed array so that the empty 
     * cells are forced together at the highest index of the array.
     * The logical size of the array AFTER reorganizing is returned.
     * @param array array to reorganize
     * @return int logical size of the array after this instance
    **/
    public static int compactChars(char[] array) {
        // Non-zero characters keep their relative order. Example: ['a',0,'b',0] becomes
        // ['a','b',0,0] and returns 2.
        int      size = 0;
        for (int ica = 0; ica < array.length; ica++) {
            if (array[ica] == (char)0) continue;
            if (ica != size) {
                array[size] = array[ica];
                array[ica]  = (char)0;
            }
            size++;
        }
        return size;
    }

    // ******************************************************************
    // *                                                      binarySearch
    /**
     * Searches the specified array for the specified object.<br>
     * The array must be sorted into ascending order according to the
     * comparator, or the natural ordering of its elements if the comparator
     * is null, prior to making this call.
     * If it is not sorted, the results are undefined.
     * If the array contains multiple elements equal to the specified object,
     * there is no guarantee which one will be found. <br><br>
     *
     * The search always starts at index 0; beginIdx is not used.
     * An endIdx outside the array searches up to the last element.
     *
     * @return index of the search key, if it is contained in the list; 
     *     otherwise, (-(<i>insertion point</i>) - 1).  
     * @throws ClassCastException if the search key is not comparable to the
     *     elements of the list.
     */
    public static int binarySearch( Object array[], Object key, Comparator comparator, int beginIdx, int endIdx ) {
        int low = 0;
        // endIdx is an inclusive index. A negative endIdx, or one at or past the length, searches
        // the whole array.
        int high = (endIdx < array.length && endIdx >= 0) ? endIdx : array.length - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            // With no comparator, elements must be Comparable and non-null, or a
            // ClassCastException or NullPointerException is thrown.
            int cmp = comparator == null ? ((Comparable) array[mid]).compareTo(key) : comparator.compare(array[mid], key);
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // Example: key 6 in [1,3,5] leaves low=3, so the result is -4.
        return -(low + 1);
    }
    
    // ******************************************************************
    // *                                                       reverseArray
    /** Reverses the order of elements in specified array.
     * @param array The array to be reversed.
    **/
    
    public static void reverseArray(int[] array) {
        // Empty and one-element arrays leave the loop unentered.
        int j = array.length - 1;
        for(int i = 0; i < j; i++, j--) {
            int t    = array[i];
                 array[i] = array[j];
                 array[j] = t;
        }
    }
    
    // ******************************************************************
    // *                                                       sortArray
    /** Sorts the specified array of objects into ascending order,
     * according to the comparator, or the natural ordering of its elements
     * if the comparator is null.
     * 
     * This sort is stable:
     * equal elements will not be reordered as a result of the sort.<br><br>
     * 
     * The sorting algorithm is a modified merge sort (where the merge is omitted
     * if the highest element in the low sublist is less than the lowest element 
     * in the high subList).
     * 
     * @param array the array to be sorted in place.
     * @throws ClassCastException array contains elements that are 
     * 	not mutually comparable.
     */
    public static void sortArray( Object[] array, Comparator comparator ) {
        // The pooled buffer may be longer than the array; only the first array.length slots are
        // used.
        Object temp[] = ArrayFactory.checkOut( array.length );
        // Both buffers must start with the same contents, because each recursion level sorts one
        // into the other.
        System.arraycopy( array, 0, temp, 0, array.length );
        if ( comparator == null ) mergeSortNatural( temp, array, 0, array.length );
        else                      mergeSortWithComparator( temp, array, 0, array.length, comparator );
        ArrayFactory.checkIn(temp);
    }
   
    // ******************************************************************
    // *                                                  sortRange
    /** Sorts the elements from index 0 up to end (exclusive) into ascending order,
     * according to the comparator, or the natural ordering of the elements
     * if the comparator is null. The start argument is not used.
     * 
     * @param array the array to be sorted in place.
     * @param start not used.
     * @param end the index of the last element (exclusive) to be sorted.
     * @param comparator comparator to determine the order of the list.  A null
     *        value indicates that the elements' <i>natural ordering</i> should
     *        be used.
     * @throws ClassCastException array contains elements that are 
     * 	not mutually comparable.
     * @throws IllegalArgumentException end is negative
     * @throws ArrayIndexOutOfBoundsException exceeds array length
    **/
    public static void sortRange( Object[] array, int start, int end, Comparator comparator ) {
        // sortRange always starts at 0. end equal to the length is accepted, and a negative end
        // throws IllegalArgumentException.
        checkRange(array.length, 0, end);
        Object temp[] = ArrayFactory.checkOut( end );
        System.arraycopy( array, 0, temp, 0, end );
        if ( comparator == null ) mergeSortNatural( temp, array, 0, end );
        else                      mergeSortWithComparator( temp, array, 0, end, comparator );
        ArrayFactory.checkIn(temp);
    }

    // ******************************************************************
    // *                                             mergeSortWithComparator
    /** Sort a subList (abbreviated below as SL = src[low..high]) using comparator.
     * @param src Source array, initially containing the elements in the range SL.
     * @param dest Destination array upon completion of sort.
     * @param low The index in dest and src of the beginning of the SL.
     * @param high The index in dest and src of the end (non inclusive) of SL.
    **/
    private static void mergeSortWithComparator(Object src[], Object dest[], int low, int high, Comparator c) {
        // On entry, src and dest hold the same elements for this range, which lets the small case
        // sort dest in place.
        int length = high - low;
        // Insertion sort on smallest arrays
        if (length < 7) {
            // Elements are swapped only when strictly greater, which keeps equal elements in
            // order.
            for (int i=low; i<high; i++) for (int j=i; j>low && (c.compare(dest[j-1], dest[j])>0) ; j--) swapElements(dest, j, j-1);
            return;
        }
        // Recursively sort halves of dest into src
        int mid = (low + high)/2;
        // The source and destination swap roles at each level, so the sorted halves end up in src.
        mergeSortWithComparator(dest, src, low, mid, c);
        mergeSortWithComparator(dest, src, mid, high, c);
        // If list is already sorted, just copy from src to dest.  This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (c.compare(src[mid-1], src[mid]) <= 0) {
           System.arraycopy(src, low, dest, low, length);
           return;
        }
        // Merge sorted halves (now in src) into dest
        for(int i = low, p = low, q = mid; i < high; i++) {
           // On ties, the element from the low half is taken first, which keeps the sort stable. q
           // >= high means the high half is used up.
           if (q >= high || p < mid && c.compare(src[p], src[q])<=0) dest[i] = src[p++];
           else                                                      dest[i] = src[q++];
      }
   }
    
    // ******************************************************************
    // *                                                  mergeSortNatural
    /** Sort a subList (abbreviated below as SL = src[low..high]) using natural sort.
     * @param src Source array, initially containing the elements in the range SL.
     * @param dest Destination array upon completion of sort.
     * @param low The index in dest and src of the beginning of the SL.
     * @param high The index in dest and src of the end (non inclusive) of SL.
    **/
    private static void mergeSortNatural(Object src[], Object dest[], int low, int high) {
        // Same scheme as mergeSortWithComparator, using the elements' compareTo; elements must be
        // non-null Comparables.
        int length = high - low;
        // Insertion sort on smallest arrays
        if (length < 7) {
            for (int i=low; i<high; i++) for (int j=i; j>low && ((Comparable)dest[j-1]).compareTo((Comparable)dest[j])>0 ; j--) swapElements(dest, j, j-1);
            return;
        }
        // Recursively sort halves of dest into src
        int mid = (low + high)/2;
        mergeSortNatural(dest, src, low, mid);
        mergeSortNatural(dest, src, mid, high);
        // If list is already sorted, just copy from src to dest.  This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (((Comparable)src[mid-1]).compareTo((Comparable)src[mid]) <= 0) {
           System.arraycopy(src, low, dest, low, length);
           return;
        }
        // Merge sorted halves (now in src) into dest
        for(int i = low, p = low, q = mid; i < high; i++) {
            // Taking the low-half element on ties keeps equal elements in their original order.
            if (q >= high || p < mid && ((Comparable)src[p]).compareTo(src[q])<=0) dest[i] = src[p++];
            else                                                      dest[i] = src[q++];
        }
    }

    // ******************************************************************
    // *                                                      swapElements
    /** Swaps x[a] with x[b].
     * @param array The array containing the two elements to be swapped
     * @param a The index of the first element to swap
     * @param b The index of the second element to swap
    **/
    private static void swapElements(Object array[], int a, int b) {
        Object oldValue = array[a];
        array[a] = array[b];
        array[b] = oldValue;
    }

    // ******************************************************************
    // *                                             moveRange
    /** Moves the elements between beginSourceRange and endSourceRange inclusive
     * so that they are placed before the element originally at arrayLocation.
     * Nothing happens if arrayLocation lies within or directly after the range.
     * A temporary copy array is acquired with ArrayFactory.checkOut.
     * 
     * @param array the source array to re-organize.
     * @param beginSourceRange index of one end of the range to move.
     * @param endSourceRange index of the other end of the range to move.
     * @param arrayLocation index of the element the range is moved in front of;
     *        the array length moves the range to the end
    **/
    public static void moveRange( Object[] array, int beginSourceRange, int endSourceRange, int arrayLocation) {
        // The range ends may be given in either order.
        int     begRange = Math.min(beginSourceRange,endSourceRange);
        int     endRange = Math.max(beginSourceRange,endSourceRange);
        checkRange(array.length, begRange, endRange);
        // arrayLocation equal to the length is allowed and means "move to the end".
        if (arrayLocation > array.length) throw new ArrayIndexOutOfBoundsException(arrayLocation);
        // if moving the range to the same position don't bother
        if (arrayLocation >= begRange) if ( (arrayLocation - 1) <= endRange) return;
        int     nRange = endRange - begRange + 1;   // +1 to include end-bound of range
        Object  temp[] = ArrayFactory.checkOut( nRange );
        System.arraycopy(array,begRange,temp,0,nRange);
        // Moving toward the front: elements from arrayLocation up to the range shift right by
        // nRange. Example: [a,b,c,d,e], range 3..4, location 1 gives [a,d,e,b,c].
        if (arrayLocation < begRange) {
            System.arraycopy(array,arrayLocation,array,arrayLocation+nRange,begRange-arrayLocation);
            System.arraycopy(temp,0,array,arrayLocation,nRange);
        } else {
            // this must be arrayLocation > endRange + 1
            int posn = arrayLocation-nRange;
            // The general copy moves one extra element, which lands in a slot the range then
            // overwrites. At the end of the array that extra read would pass the last index, so
            // one fewer element is copied.
            if (arrayLocation >= array.length) {
               System.arraycopy(array,endRange+1,array,begRange,arrayLocation-endRange-1);
            } else {
               System.arraycopy(array,endRange+1,array,begRange,arrayLocation-endRange);
            }
            System.arraycopy(temp,0,array,posn,nRange);
        }
        ArrayFactory.checkIn(temp);
    }

   // ******************************************************************
   /**
    * If a negative range is specified or a range longer than
    * the array throw ArrayIndexOutOfBoundsException<br><br>
    * 
    * @param length of the array being tested
    * @param fromIndex - start of range to check
    * @param toIndex - end of range to checked (inclusive)
    */
   private static void checkRange(int length, int fromIndex, int toIndex) {
      // toIndex equal to length passes. sortRange relies on this to sort the full array with an
      // exclusive end.
      if(fromIndex > toIndex) {
         throw new IllegalArgumentException("fromIndex(" + fromIndex +
                                            ") > toIndex(" + toIndex +")");
      }
      if(fromIndex < 0) {
      		throw new ArrayIndexOutOfBoundsException(fromIndex);
      }
      if(toIndex > length) {
      		throw new ArrayIndexOutOfBoundsException(toIndex);
      }
   }

}
