/*
 * Shows the segments of the rule selected in a RuleListModel as a four-column Swing table of work
 * type, start, duration and end, with each millisecond value wrapped in a Date. Every call looks
 * the rule up again from the list model's schedule and selected index, so the table follows the
 * selection without keeping its own copy. Edits go back through the segment's setters, and then
 * fixOverlaps and a structure-changed event refresh the view.
 */
package unnamed;

import java.security.InvalidParameterException;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public final class SegmentTableModel extends AbstractTableModel{
	private RuleListModel selection = null;	/* The list model from which we get the ScheduleRule */

	public SegmentTableModel(RuleListModel sel){
		super();
		selection = sel;
	}

	public final Object getValueAt(int row, int col){
		Object retVal = null;
		ScheduleRule sr = getCurrentRule();
		int segCount = (sr==null)?0:sr.getSegmentCount();

		// Rows past the last segment return null, so they show as blank.
		if(segCount>row){
			DayTimeSegment sg = sr.getSegment(row);

			switch(col){
				case 0:
					retVal = sg.type;
					break;
				case 1:
					retVal = new Date(sg.startTime);
					break;
				case 2:
					retVal = new Date(sg.duration);
					break;
				case 3:
					retVal = new Date(sg.getEndTime());
					break;
			}
		}
		return retVal;
	}
	/**
	 * Returns null when no schedule is set or the selected index is negative, and callers then
	 * treat the segment count as zero.
	 */
	private ScheduleRule getCurrentRule(){
		if(selection.schedule == null)
			return null;
		int srIndex = selection.selectedIndex;
		if(srIndex < 0)
			return null;
		return selection.schedule.getRule(srIndex);
	}

	public final boolean isCellEditable(int row, int col){
		ScheduleRule sr = getCurrentRule();
		int segCount = (sr==null)?0:sr.getSegmentCount();

		// Existing segments can be edited in any column, while the one row after them accepts only
		// a work type, which is how new segments are created.
		if(row<segCount)
			return true;
		if((row==segCount)&&(col==0))
			return true;
		return false;
	}

/**
 * Applies an edited cell value to the segment in the given row.
 * Editing the row after the last segment adds a new segment; setting the
 * DELETE work type removes the segment.
 */
	public final void setValueAt(Object val, int row, int col){
		if(val==null)
			return;

		try{
			ScheduleRule sr = getCurrentRule();
			int segCount = (sr==null)?0:sr.getSegmentCount();
			int startTime = 0, endTime = 0;
			DayTimeSegment sg = row<segCount?sr.getSegment(row):null;

			switch(col){
				case 0:
					WorkType pmType = (WorkType) val;
					if(row==segCount){
						if(pmType.getCode() != WorkType.DELETE.getCode()){
							// A new segment starts 1 ms after the previous one ends, with zero
							// duration; for example, a previous end of 3600000 gives a start of
							// clampTime(3600001). The first segment starts at 0.
							int prevRow = segCount -1;
							if(prevRow >=0)
								startTime= DayTimeSegment.clampTime(sr.getSegment(prevRow).getEndTime()+1);

							sr.addSegment(new DayTimeSegment(pmType,startTime,0));
						}
					}else if(sg!=null){
						int typ = pmType.getCode();
						if(typ == WorkType.DELETE.getCode()){
							if(sr.removeSegment(row)!= null){
							}
						}else
							sg.setType(pmType);
					}
					break;
				case 1:
					if(sg!=null){
						Date d = (Date)val;
						int l = DayTimeSegment.clampTime((int)(d).getTime());
						int d2 = sg.adjustedLength(l);
						sg.setStartAndDuration(l,d2);
					}
					break;
				case 2:

					if(sg!=null) {
						Date d = (Date)val;

						// set duration
						int t = DayTimeSegment.clampTime((int)(d).getTime());
						int duration = t;
						// Durations must lie in the range from 0 up to, but not including, one
						// day.
						if ((duration < 0)|| (duration >= TimeUnit.DAY.getMillis())) {
						throw new InvalidParameterException("DayTimeSegment passed invalid duration time.");
						}
							
						// set starttime
						int start = sg.startTime;
						start = DayTimeSegment.clampTime((start + duration));
						int startTimeNew = DayTimeSegment.clampTime((start - duration));
						
						sg.setStartAndDuration(startTimeNew,t) ;
					}
					break;
				case 3:
					if(sg!=null) {
						Date d = (Date)val;
		
						endTime = DayTimeSegment.clampTime((int)(d).getTime());
						// Changing the end time keeps the duration and moves the start; when the
						// clamped start is 0, the duration becomes the end time itself.
						int st = DayTimeSegment.clampTime(endTime - sg.duration);
						int dur = (st==0)?endTime:sg.adjustedLength(st);
						sg.setStartAndDuration(st,dur);
					}
			}
			if(sr!=null){
				// sg is null when a row was just added.
				sr.fixOverlaps(sg);
				fireTableStructureChanged();
			}
		}catch(Exception e){
			// Bad casts and invalid durations are printed here and the edit is dropped.
			System.out.println("WARNING: SegmentTableModel: "+e);
			e.printStackTrace();
		}
	}
	public final int getRowCount(){
		ScheduleRule sr = getCurrentRule();
		// Shows at least 4 rows, plus one empty row for adding a segment.
		int retVal = Math.max(4, (sr==null)?0:sr.getSegmentCount()+1);

		return retVal;
	}
	public final int getColumnCount(){
		int retVal = 4;
		return retVal;
	}
	public final Class getColumnClass(int c){
		Class retVal = Object.class;
		switch(c){
			case 0:
				retVal = WorkType.class;
				break;
			case 1:
			case 2:
			case 3:
				retVal = Date.class;
				break;
		}
		return retVal;
	}
	public final String getColumnName(int columnIndex){
		String retVal = null;
		switch(columnIndex){
			case 0:
				retVal = "Work Type";
				break;
			case 1:
				retVal = "From Time";
				break;
			case 2:
				retVal = "Duration";
				break;
			case 3:
				retVal = "To Time";
				break;
		}
		return retVal;
	}
}
