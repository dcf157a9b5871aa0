/*
 * Holds a lowest-to-highest range plus a ceiling and a count.
 */
package unnamed;

public class IntRange {
	public int lowest = -10;
	public int highest = -1;
	public int ceiling = -1;
	public int count = 0;



	/**
	 * The defaults render as "-10 - -1 > -1". When lowest equals highest, for example 3, the range
	 * part becomes "3 *", and a ceiling equal to lowest adds another " *".
	 */
	public final String toString() {

		String low = null;
		String ceil = null;
		if(this.lowest == this.highest) {
			low = Integer.toString(this.lowest) + " *";
		}
		else {
			low = Integer.toString(this.lowest) + " - " + Integer.toString(this.highest);
		}
		if(this.lowest == this.ceiling) {
			ceil = low + " *";
		}
		else {
			ceil = low + " > " + Integer.toString(this.ceiling);
		}
		return ceil;
	}
}
