package unnamed;

import java.lang.ref.WeakReference;

/**
 * Information stored for each array maintained in the array pool
 */
final class WeakArrayHolder {
    /**
     * A weak reference lets the garbage collector reclaim pooled arrays that no caller is using.
     */
    private WeakReference   ref = null;
    /**
     * Package-visible so ArrayPool can set the flag directly when it hands an array out.
     */
    boolean                 checkedOut = false;
    
    /**
     * Both arguments are ignored; every holder starts empty and not checked out.
     */
    public WeakArrayHolder(ArrayPool arrayPool, Object[] object) {
        super();
    }

    /** Method returns whether or not this array is currently checked out
     * @return    boolean true if the array is out, false otherwise
    **/
    protected final boolean isCheckedOut() {
        // The method getArray() may clear the checked out flag
        getArray();
        return checkedOut;
    }
    /** Method returns the size of the held array
     * @return    int size of the array if one is there or zero otherwise
    **/
    protected final int getSize() {
        Object[] current = getArray();
        if (current == null) return 0;
        return current.length;
    }

    /** Method returns the component class of the held array
     * @return    Class of the type of array this instance manages, or null if none
    **/
    protected final Class getArrayType() {
        Object[] current = getArray();
        if (current == null) return null;
        return current.getClass().getComponentType();
    }

   // ******************************************************************
   // *                                                           setArray
    /**
     * Sets the reference to the array object and marks it as not checked out
     */
    protected final void setArray(Object[] array) {
        // A null argument empties the holder. The same array keeps its existing reference, and a
        // different array replaces it.
        if (array == null) ref = null;
        else if (holds(array) == false) ref = new WeakReference(array);
        // Regardless of what action was taken, the array is ready for use
        checkedOut = false;
    }

    // ********************************************************************
    //
    /**
     * Return true if the referenced array is the given array
     * @param object reference to test
     * @return true if this object is the value of the reference
     */
    protected final boolean holds(Object[] object) {
        boolean existingArray = false;
        Object[] current = getArray();
        // An empty holder, or one whose array was collected, matches only a null argument.
        if (current == object) existingArray = true;    // Don't be confused, referent may have been cleared
        return existingArray;
   }

   // ******************************************************************
   // *                                                             getArray
    /**
     * Return whatever reference object is in the storage position.
     * Check if it has been cleared; if it has been cleared reset the status.
     * 
     * @return current reference object
     */
    Object[] getArray() {
        Object[] current = null;
        if (ref != null) {
            current = (Object[])ref.get();
            // The referent is cleared only once no caller still holds the array. An array dropped
            // without checkIn therefore frees its slot here.
            if (current == null) checkedOut = false;   // Reset if referent cleared
        }
        return current;
    }
}
