package unnamed;

import java.util.Comparator;

/**
 * <p>A Comparator for comparing resources based on their names</p>
 */
public final class ResourceComparator implements Comparator {

	/**
	 * Compares two resources by comparing their last names, and if the last names are equal, by comparing their first
	 * names, and if the first names are equal, by comparing their middle names.
	 */
	@Override
	public final int compare( Object o1, Object o2 ) {
		// 999999 means both are non-null, so the comparison goes on. Nulls sort first at each
		// level, and the levels run last, first, then middle name.
		int ret = compareNulls( o1, o2 );
		if( ret != 999999 ) { return ret; }

		// Non-null arguments must be Resources or the cast throws ClassCastException.
		Resource r1 = (Resource) o1;
		Resource r2 = (Resource) o2;

		// Compare last names
		String last1 = r1.getLastName();
		String last2 = r2.getLastName();
		ret = compareNulls( last1, last2 );
		if( ret != 999999 ) { return ret; }
		// String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
		ret = last1.compareTo( last2 );
		if( ret != 0 ) { return ret; }

		// Compare first names
		String first1 = r1.getFirstName();
		String first2 = r2.getFirstName();
		ret = compareNulls( first1, first2 );
		if( ret != 999999 ) { return ret; }
		ret = first1.compareTo( first2 );
		if( ret != 0 ) { return ret; }

		// Compare middle names
		String mid1 = r1.getMiddleName();
		String mid2 = r2.getMiddleName();
		ret = compareNulls( mid1, mid2 );
		if( ret != 999999 ) { return ret; }
		ret = mid1.compareTo( mid2 );
		return ret;
	}


	// Here we define null to come before non-null; 999999 means neither is null
	private static int compareNulls( Object o1, Object o2 ) {
		if( o1 == null ) {
			if( o2 == null ) {
				return 0;
			} else {
				return -1;
			}
		} else if( o2 == null ) { return 1; }

		// The sentinel must differ from the -1, 0 and 1 returned above.
		return 999999;
	}

} // End class ResourceComparator
