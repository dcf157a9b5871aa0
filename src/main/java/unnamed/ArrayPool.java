package unnamed;

/**
 * This maintains a list of previously used arrays so that
 * they can be reused rather than making them from scratch.
 * 
 * It is not thread-safe.<br><br>
 * 
 * The concept here is to keep track of the last few arrays
 * made for use in iterations over relatively small lists.
 * Arrays are held through weak references, so they may be
 * garbage collected while in the pool.
 */
public final class ArrayPool {
    // NOTE: the only place you update entries should be setArray()
    private WeakArrayHolder[] entries;
    /**
     * Always 2, whatever pool size the constructor is given.
     */
    private int               capacity;
    
	private Class arrayClass;
    
    /**
     * Prevents creating a pool with no array class.
     */
    @SuppressWarnings("unused")
	private ArrayPool() {super();}
    
    /**
     * Constructor.
     * 
     * @param _arrayClass component class of the arrays kept in this pool.
     * @param poolSize not used; the pool always keeps two entries.
     */
    public ArrayPool(Class _arrayClass, int poolSize) {
        super(); 
        capacity = 2;
        // A null class would make accepts match nothing but null, so it is rejected.
        if (_arrayClass == null) throw new RuntimeException("Attempt to create array pool with null arrayClass");
        this.arrayClass = _arrayClass;
        entries = new WeakArrayHolder[capacity];
        for (int ice = 0; ice < entries.length; ice++) {
            // Holders start empty, so the first check-ins fill free slots.
            entries[ice] = new WeakArrayHolder(this, null);
        }
    }
    
    /** Returns true if ArrayFactory can return arrays of the specified type from this pool
     *
     *  @param c class of array that may be checked in or checked out
     *  @return true if this pool can handle this kind of array
    **/
    public final boolean accepts(Class c) {
        // Matching is by class identity only; arrays of a subclass component type are not
        // accepted.
        if (c == this.arrayClass) return true;
        return false;
    }
    
    // ******************************************************************
    // *                                                          checkIn
    /**
     * Adds the specified array to the pool of recycled arrays.
     * 
     * @param arrayToStore array to return to the pool
     */
    public final void checkIn(Object[] arrayToStore) {
        // Do not attempt to check in an invalid array
        if (arrayToStore == null) return;
        // Checked again because ArrayPool.checkIn can be called directly, not only through
        // ArrayFactory.
        Class arrayClass = arrayToStore.getClass().getComponentType();
        if (this.accepts(arrayClass) == false) {
            System.out.println("ERROR: Attempt to check in array of type not supported by this pool:"+ arrayClass);
            return;
        }
        
        WeakArrayHolder target = null;
        // If the array is in pool, store it; otherwise try for an empty slot
        for (int ice = 0; ice < entries.length; ice++) {
            // A first pass re-files an array that is already held, or fills a slot that is empty
            // or whose array was collected.
            target = entries[ice];              // Get array element ...
            if (target.holds(arrayToStore)) {   // ... if it holds this array ...
                target.setArray(arrayToStore);  // ... keep it
                return; }
            if (target.getArrayType() == null) {// ... if it holds no array
                target.setArray(arrayToStore);  // ... start storing
                return; }
        }
        // Otherwise, find the entry holding the smallest array
        target = entries[0];
        // Start with the first entry
        for (int ice = 1; ice < entries.length; ice++) {
            WeakArrayHolder compare = entries[ice];
            if (compare.getSize() < target.getSize()) target = compare;
        }
        // Keep an available array that is at least as large
        if (target.isCheckedOut() == false && target.getSize() >= arrayToStore.length) return;
        // Otherwise, replace the old array with the new one
        target.setArray(arrayToStore);
    }
    
    // ******************************************************************
    // *                                                        checkOut
    /**
     * Peruse the array pool looking for previously used array.
     * If found, it returns the first one that is at least the length specified.
     * If not found, it returns null. If found, it sets the checked out flag.
     * 
     * @param arrayLength length of the array needed.
     */
    public final Object[] checkOut(int arrayLength) {
        // Returning null here makes ArrayFactory try to allocate with the negative length, which
        // then fails.
        if (arrayLength < 0) {
            System.out.println("ERROR: Attempt to check out array of negative capacity");
            return null;
        }
        Object[] targetArray = null;
        
        WeakArrayHolder target = null;
        for (int ice = 0; ice < entries.length; ice++) {
            target = entries[ice];
            // If the array is checked out, we can't use it
            if (target.isCheckedOut()) continue;
            // If this array is too small right now, don't use it
            if (target.getSize() < arrayLength) continue;
            targetArray = target.getArray();
            if (target.checkedOut) {
                throw new RuntimeException("Attempt to checked out array from pool already in use");
            }
            // The referent may have been cleared meanwhile
            if (targetArray == null) continue;
            target.checkedOut = true;
            // Set the first position to null, so unless it is assigned, it will correctly fail equality comparisons
            if (targetArray.length > 0) targetArray[0] = null;
            return targetArray;
        }
        
        // Null when no available array is long enough; the caller then allocates a new one.
        return targetArray;
    }
    
    // ********************************************************************
    //
    /** This prints the contents of this class instance. Useful for debugging.
     * @return String describing this object
     */
    @Override
	public final String toString() {
        StringBuffer sb = new StringBuffer( 400 );
        
        sb.append("*** Dumping status of array pool poolClass, pool.length: "+
        this.arrayClass+", "+ entries.length +"\n");
        sb.append("pool class is: "+ this.arrayClass +"\n");
        
        for ( int i = 0; i < entries.length; i++ ) {
            WeakArrayHolder entry = entries[i];
            
            sb.append("pool["+ i +"] getArrayType(): "+     entry.getArrayType() +"\n");
            sb.append("pool["+ i +"] getArraySize(): "+     entry.getSize() +"\n");
            sb.append("pool["+ i +"] isCheckedOut(): "+ entry.isCheckedOut() +"\n");
            sb.append("**************************"+ "\n \n");
        }
        return sb.toString();
    }
}
