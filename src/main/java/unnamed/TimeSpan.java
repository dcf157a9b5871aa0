/*
 * Holds a span as both ticks and milliseconds, the latter defaulting to TimeUnit.DAY's millis,
 * with useTicks choosing which one asInt and toString report.
 */
package unnamed;

public class TimeSpan {
	public boolean flagged = false;
	public long ticks = 0;
	public long millis = TimeUnit.DAY.getMillis();
	public boolean useTicks = true;




	/**
	 * The cast keeps only the low 32 bits of the long value.
	 */
	public final int asInt() {
		if(this.useTicks) {
			return (int) this.ticks;
		}
		return (int) this.millis;
	}


	public final String toString() {
		if(this.useTicks) {
			return Long.toString(this.ticks);
		}
		return Long.toString(this.millis);
	}
}
