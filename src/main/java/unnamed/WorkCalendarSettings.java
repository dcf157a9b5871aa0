/*
 * Holds work lengths derived from the Options preferences: per day as set, per week from days per
 * week, per month from weeks per month, and per year as twelve months.
 */
package unnamed;

public final class WorkCalendarSettings
{
	
	public final void recalculate()
	{
		workMillisPerDay   = ((Long) Preferences.get( "Options.workMillisPerDay" )).longValue() ;		
		workMillisPerWeek  = (long) (((Double) Preferences.get( "Options.workDaysPerWeek" )).doubleValue() * workMillisPerDay) ;
		// With the defaults this gives 28,800,000 per day, 144,000,000 per week and about
		// 600,048,000 per month.
		workMillisPerMonth = (long) (((Double) Preferences.get( "Options.workWeeksPerMonth" )).doubleValue() * workMillisPerWeek) ;
		workMillisPerYear  = 12 * workMillisPerMonth ;
		initialized        = true ;
	}

	boolean initialized    = false ;
	long    workMillisPerDay   = 0 ;
	long    workMillisPerWeek  = 0 ;
	long    workMillisPerMonth = 0 ;
	long    workMillisPerYear  = 0 ;

}
