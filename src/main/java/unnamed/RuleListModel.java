/*
 * Holds the schedule whose rules are edited, plus two table models that read it through this
 * object. Reads go to the schedule's rule list, while setSchedule and addRule fire change events
 * on the models so views refresh. Static helpers build the HTML column headers for work, span and
 * duration, using the unit chosen in preferences.
 */
package unnamed;

public class RuleListModel
{
    RuleTableModel tableModel;
    SegmentTableModel summaryModel;
    int selectedIndex;

    ScheduleNode schedule;

    /**
     * The models are made before the schedule is set, so setSchedule can notify them;
     * schedule_node may be null.
     */
    public RuleListModel(ScheduleNode schedule_node)
    {
        this.tableModel = new RuleTableModel(this);
        this.summaryModel = new SegmentTableModel(this);
        this.selectedIndex = -1;
        this.schedule = null;
        this.setSchedule(schedule_node);
    }

    /**
     * A structure change makes views rebuild for the new schedule's rules.
     */
    public final void setSchedule(ScheduleNode schedule_node)
    {
        this.schedule = schedule_node;
        this.tableModel.fireTableStructureChanged();
        this.summaryModel.fireTableStructureChanged();
    }

    public final ScheduleNode getSchedule()
    {
        return this.schedule;
    }

    public final int ruleCount()
    {
        if (this.schedule != null)
        {
            return this.schedule.getRuleCount();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Negative or too-large indexes, and any index when there is no schedule, give null instead of
     * throwing.
     */
    public final ScheduleRule ruleAt( int schedule_rule_index )
    {
        ScheduleRule matching_schedule_rule = null;
        if (schedule_rule_index >= 0 && schedule_rule_index < this.ruleCount())
        {
            matching_schedule_rule = this.schedule.getRule( schedule_rule_index );
        }
        return matching_schedule_rule;
    }

    public final int indexOfRule( ScheduleRule schedule_rule )
    {

        if (schedule == null) {
            return -1;
        }

        // Matches by identity, not equals; scanning from the end finds the last occurrence.
        for (int ii = this.ruleCount() - 1; ii >= 0; --ii)
        {
            ScheduleRule current_rule = this.schedule.getRule( ii );
            if (schedule_rule == current_rule)
            {
                return ii;
            }
        }
        return -1;
    }

    /**
     * Returns the rule's new row, or -1 when the rule or schedule is null or the rule is not found
     * after adding. An instance already in the list throws IllegalArgumentException.
     */
    public final int addRule(ScheduleRule rule_to_add)
    {
        int row_index;
        if ((rule_to_add != null) && (this.schedule != null))
        {
            int index_of_found_rule = this.indexOfRule(rule_to_add);
            if (index_of_found_rule >= 0)
            {
                throw new IllegalArgumentException("appending Rule that already exists");
            }
            else
            {
                // Integer.MAX_VALUE is passed as the position, and the row is then looked up
                // rather than assumed to be the last.
                this.schedule.addRule(Integer.MAX_VALUE, rule_to_add);
                row_index = this.indexOfRule(rule_to_add);
                if (row_index >= 0)
                {
                    this.tableModel.fireTableRowsInserted(row_index, row_index);
                }
            }
        }
        else
        {
            row_index = -1;
        }
        return row_index;
    }

    public final RuleTableModel getTableModel()
    {
        return this.tableModel;
    }

    private RuleListModel()
    {

    }

    /**
     * Each label reads a Long preference in milliseconds and converts it with TimeUnit.fromMillis.
     */
    public static String workLabel() {
        return buildHeaderLabel( "Work", TimeUnit.fromMillis( ((Long)Preferences.get( "Gantt.workUnits" )).longValue() ) ); //$NON-NLS-2$ //$NON-NLS-3$
    }

    public static String spanLabel() {
        return buildHeaderLabel( "Span", TimeUnit.fromMillis( ((Long)Preferences.get( "Gantt.spanUnits" )).longValue() ) ); //$NON-NLS-2$ //$NON-NLS-3$
    }

    public static String durationLabel() {
        return buildHeaderLabel( "Duration", TimeUnit.fromMillis( ((Long)Preferences.get( "Gantt.durationUnits" )).longValue() ) ); //$NON-NLS-2$ //$NON-NLS-3$

    }

    /**
     * Builds a two-line HTML header: "Work" with a unit named "days" gives
     * <html><center>Work</center><p>(days)</html>. A null unit shows as "???".
     */
    public static String buildHeaderLabel( String first_part, TimeUnit second_part )
    {

        String time_units_label;
        if (second_part == null) {
            time_units_label = "???"; //$NON-NLS-1$
        } else {
            time_units_label = second_part.getName();
        }
        String the_label;
        the_label = "<html><center>" + first_part + "</center><p>(" + time_units_label + ")</html>" ;  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return the_label;
    }

}
