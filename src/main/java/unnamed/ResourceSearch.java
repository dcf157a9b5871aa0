/*
 * Holds the criteria of a resource search and the resources it found. Callers set the criteria as
 * public fields. When any pattern is set, matchAll decides whether the search counts as a name
 * search or an initials search, and toString reports which. The resources list is shared with
 * listModel, which is built around this object. reset and addResource therefore go through that
 * model, so a list showing it is notified of each change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * ResourceSearch
 */
public final class ResourceSearch {

	public String firstName = null;

	public String middleName = null;

	public String lastName = null;

	public Pattern firstPattern = null;

	public Pattern middlePattern = null;

	public Pattern lastPattern = null;

	public boolean matchAll = true;

	public Boolean allResources = true;

	/**
	 * Backing list read by listModel; add or clear through listModel so its listeners hear of the
	 * change.
	 */
	public ArrayList resources = new ArrayList();

	public ResourceComparator comparator = new ResourceComparator();

	public ResourceListModel listModel = new ResourceListModel( this );

	public ResourceSelectionDialog dialog = null;

	/**
	 * Matches any string containing a regex metacharacter or a backslash; it is null if
	 * compilation fails.
	 */
	public Pattern specialCharPattern = compilePattern( ".*[\\+\\*\\?\\.\\[\\]\\^\\$\\(\\)\\{\\}\\|\\&\\\\].*" );


	public ResourceSearch() {

	}


	public final void reset() {
		firstName = null;
		middleName = null;
		lastName = null;
		firstPattern = null;
		middlePattern = null;
		lastPattern = null;
		matchAll = true;
		allResources = true;
		listModel.clearResources();
	}


	/**
	 * addResource
	 * 
	 * @param r Resource
	 */
	public final void addResource( Resource r ) {
		listModel.addResource( r );
	}


	/**
	 * Compiles the given regular expression, returning null if it is invalid.
	 */
	public static Pattern compilePattern( String re ) {
		Pattern pat = null;
		try {
			pat = Pattern.compile( re );
		} catch( Exception e ) {
			pat = null;
			System.out.println( "Exception attempting to create regex pattern" );
		}
		return pat;
	}


	public final boolean isNameSearch() {
		if( firstPattern != null || middlePattern != null || lastPattern != null ) {
			return matchAll;
		}
		return false;
	}


	/**
	 * The middle pattern is not checked here, so a middle-only search with matchAll false is
	 * neither a name nor an initials search.
	 */
	public final boolean isInitialsSearch() {
		if( firstPattern != null || lastPattern != null ) {
			return !matchAll;
		}
		return false;
	}


	@Override
	public final String toString() {
		String str = "Search: null";
		if( isNameSearch() ) {
			str = "Name Search: first=\"" + firstName + "\" middle=\"" + middleName + "\" last=\""
					+ lastName + "\"";
		} else if( isInitialsSearch() ) {
			str = "Initials Search: first=" + firstName + " last=" + lastName;
		} else if( allResources ) {
			str = "All Resources:";
		}
		return str;
	}

} // End class ResourceSearch
