/*
 * Lists the four constraint kinds, each with a display label and a default time. The after types
 * default to Long.MIN_VALUE and the before types to Long.MAX_VALUE.
 */
package unnamed;

public enum LinkType {
	SA("Start-After", Long.MIN_VALUE),
	FA("Finish-After", Long.MIN_VALUE),
	SB("Start-Before", Long.MAX_VALUE),
	FB("Finish-Before", Long.MAX_VALUE);


	private String label = null;
	private long defaultTime = 0;



	LinkType(String label, long defaultTime) {
		this.label = label;
		this.defaultTime = defaultTime;
	}


	/**
	 * Accepts either the constant name or the label, such as "FB" or "Finish-Before". Null or
	 * unmatched input is logged and resolves to SA.
	 */
	public static LinkType fromNameOrLabel(String descOrName) {
		LinkType ret = null;
		LinkType[] values = LinkType.values();

		for(int ii = 0; ii < values.length; ii++) {
			ret = values[ii];
			if(ret.name().equals(descOrName)) {
				return ret;
			}
			else if(ret.label.equals(descOrName)) {
				return ret;
			}
		}
		System.out.println("Did not find link type for descOrName: " + descOrName);
		return SA;
	}


	public final long getDefaultTime() {

		return this.defaultTime;
	}


	public final String getLabel() {
		return this.label;
	}



	/**
	 * Returns the label, so XML output uses name() to stay readable by fromNameOrLabel.
	 */
	public final String toString() {

		return this.label;
	}
}
