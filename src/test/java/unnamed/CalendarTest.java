package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/**
 * Working time of a calendar rule over a week with a weekend, and day numbers.
 */
public class CalendarTest
{
	private static final long HOUR = TimeUnit.HOUR.getMillis();

	/** Monday to Friday, 9:00 to 17:00. */
	private static ScheduleRule officeHours()
	{
		ScheduleRule rule = new ScheduleRule("Office");
		for (int d = Calendar.MONDAY; d <= Calendar.FRIDAY; d++) {
			rule.setWeekDay(d, true);
		}
		rule.addSegment(new DayTimeSegment(WorkType.WORK_TIME, (int) (9 * HOUR), (int) (8 * HOUR)));
		return rule;
	}

	@Test
	public void weekWithWeekendHasFiveWorkDays()
	{
		ScheduleRule rule = officeHours();
		CalendarDay day = new CalendarDay();
		day.setEpochDay(4); // Monday 5 January 1970
		assertEquals(Calendar.MONDAY, day.dayOfWeek);

		long week = 0;
		for (int i = 0; i < 7; i++) {
			day.clear();
			rule.addMatchingSegments(day);
			week += day.totalMillis(WorkType.WORK_TIME);
			day.advanceDay();
		}
		assertEquals(40 * HOUR, week);
		assertEquals(Calendar.MONDAY, day.dayOfWeek);

		// back to the Saturday: no work, so nothing free on that day
		day.retreatDay();
		day.retreatDay();
		assertEquals(Calendar.SATURDAY, day.dayOfWeek);
		day.clear();
		rule.addMatchingSegments(day);
		assertEquals(0L, day.totalMillis(WorkType.WORK_TIME));
		assertEquals(Long.MAX_VALUE, day.alignFree(WorkType.WORK_TIME, 0, day.baseMillis(0)));

		// Monday again: 8:00 to 12:00 overlaps three work hours; at 7:00 the next free time is 9:00
		day.setEpochDay(4);
		day.clear();
		rule.addMatchingSegments(day);
		long monday = day.baseMillis(0);
		assertEquals(3 * HOUR, day.overlapMillis(WorkType.WORK_TIME, 0, monday + 8 * HOUR, monday + 12 * HOUR));
		assertEquals(monday + 9 * HOUR, day.alignFree(WorkType.WORK_TIME, 0, monday + 7 * HOUR));
	}

	@Test
	public void calendarInheritsAndOverridesRules()
	{
		CalendarNode base = new CalendarNode("Base", Integer.valueOf(1), HourTimeZone.setRowHeight(0));
		base.addRule(0, officeHours());
		CalendarNode shop = new CalendarNode("Shop", Integer.valueOf(2), null);
		base.add(shop);

		// the shop's own rule opens Saturday 10:00 to 12:00; other days roll up to the base
		ScheduleRule saturday = new ScheduleRule("Saturday");
		saturday.setWeekDay(Calendar.SATURDAY, true);
		saturday.addSegment(new DayTimeSegment(WorkType.WORK_TIME, (int) (10 * HOUR), (int) (2 * HOUR)));
		shop.addRule(0, saturday);

		CalendarDay day = new CalendarDay();
		day.setEpochDay(4); // Monday 5 January 1970
		long baseWeek = 0;
		long shopWeek = 0;
		for (int i = 0; i < 7; i++) {
			day.clear();
			base.applyRules(day, false);
			baseWeek += day.totalMillis(WorkType.WORK_TIME);
			day.clear();
			shop.applyRules(day, false);
			shopWeek += day.totalMillis(WorkType.WORK_TIME);
			day.advanceDay();
		}
		assertEquals(40 * HOUR, baseWeek);
		assertEquals(42 * HOUR, shopWeek);
	}

	@Test
	public void dayNumbersRoundTrip()
	{
		assertEquals(15705, TimeUnit.toDayIndex(TimeUnit.fromDays(15705L).getTime()));
		assertEquals(15705, TimeUnit.toDayIndex(TimeUnit.toMillis(15705) + TimeUnit.DAY.getMillis() - 1));
		// times before the epoch fall on negative days
		assertEquals(-1, TimeUnit.toDayIndex(-1L));
		assertEquals(-TimeUnit.DAY.getMillis(), TimeUnit.toDayStart(-1L));
		for (TimeUnit unit : TimeUnit.values()) {
			assertEquals(unit, TimeUnit.fromMillis(unit.getMillis()));
			assertEquals(unit, TimeUnit.forName(unit.getName()));
		}
	}
}
