/*
 * Holds two MutableRectangles, a CalendarDay and a LicenseChecker, all built when the context is
 * created.
 */
package unnamed;

public final class Context
{
	final MutableRectangle first = new MutableRectangle();
	final MutableRectangle second = new MutableRectangle();
	final CalendarDay third = new CalendarDay();
	final LicenseChecker reader = new LicenseChecker(this);


	public Context()
	{

	}
}
