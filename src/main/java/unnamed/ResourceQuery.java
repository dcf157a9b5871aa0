package unnamed;

public final class ResourceQuery {

	public int index;

	public Resource resource;

	public TaskResourceLink assignment;

	public float percentResource;

	public boolean useAllSchedules;


	public ResourceQuery() {
		// Defaults are a full share (1.0), no resource or assignment, and all schedules.
		reset();
	}


	/**
	 * Clears the query fields and rewinds index to 0.
	 */
	public final void resetIndex( int i ) {
		reset();
		index = 0;
	} // END OF FUNCTION resetIndex()


	/**
	 * index is left untouched; only the per-entry fields are cleared.
	 */
	public final void reset() {
		percentResource = 1.0f;
		resource = null;
		assignment = null;
		useAllSchedules = true;
	} //END OF FUNCTION reset()


	/**
	 * Moves to the next index with the fields cleared for it.
	 */
	public final void advance() {
		reset();
		index++;
	} // END OF FUNCTION advance()


	/**
	 * This function generates a string representation of this object useful for displaying this object to a human.
	 * 
	 * @return A string representation of this object.
	 */
	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( " ResourceQuery " );
		buf.append( " index: " );
		buf.append( index );

		if( resource == null ) {
			buf.append( " resource is null " );
		} else {
			buf.append( " resource key: " );
			buf.append( resource.getId() );
		}

		buf.append( " percentResource: " + percentResource );
		buf.append( " useAllSchedules: " + useAllSchedules );

		return buf.toString();
	} //END OF FUNCTION toString()

} //END CLASS ResourceQuery
