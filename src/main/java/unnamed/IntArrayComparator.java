package unnamed;

import java.util.Comparator;

/** This comparator is used for sorting arrays of integers.
 * The integer arrays are passed as Objects.
 *
 */
public final class IntArrayComparator implements Comparator {
    /**
     * This comparator has no state. Elements must be int[] or null, or a ClassCastException is
     * thrown.
     */
    public IntArrayComparator() {super();}
    
    /** Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.<br>
     *
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     * 	       first argument is less than, equal to, or greater than the
     *	       second.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        int[]  ar1 = (int[])o1;
        int[]  ar2 = (int[])o2;
        // special conditions
        if (ar1 == null) {
            if (ar2 == null) return 0;
            return -1;
        } else if (ar2 == null) return 1;
        // General condition
        int minlen = Math.min(ar1.length,ar2.length);
        int val1 = 0;
        int val2 = 0;
        // Compares element by element from index 0. Values are compared rather than subtracted, so
        // no overflow is possible.
        for (int ica = 0; ica < minlen; ica++) {
            val1 = ar1[ica];
            val2 = ar2[ica];
            if      (val1 > val2) return  1;
            else if (val1 < val2) return -1;
        }
        // When one array is a prefix of the other, the shorter one sorts first. Example: [1,2] <
        // [1,2,0] < [1,3].
        if      (ar1.length > ar2.length) return 1;
        else if (ar1.length < ar2.length) return -1;
        return 0;
    }

}
