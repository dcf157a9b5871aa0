/*
 * Registers the chart table's columns by numeric id, adding each default column (show flag, name,
 * rule count, time zone) only when getColumn returns null for its id. Each new column gets its
 * class, minimum and preferred widths, visibility and the next model index. Persisted preferences
 * are loaded afterwards, then the columns are sorted and their visual indexes normalized.
 */
package unnamed;

/**
 * This class encapsulates the column layout for a gantt table.
 */
public final class ScheduleColumns extends TableColumnStore {
    //****************************************************************************
    //******************************  Public Methods **********************************
    //****************************************************************************

    /**
     * Constructor
     */
    public ScheduleColumns() {
        // iter counts only columns added here, so a column that already exists shifts later ones
        // down; e.g. if id 2200 exists, Name gets model index 0 instead of 1.
        int iter = 0;
        ColumnProperties prop = null;

        if((prop = getColumn(2200)) == null) {
            prop              = new ColumnProperties("Show", 2200);
            prop.columnClass  = Boolean.class;
            prop.width        = 20;
            prop.preferredWidth = 40;
            prop.visible      = true;
            prop.modelIndex = iter++;
            addColumn(prop);
        }

        if((prop = getColumn(2100)) == null) {
            prop              = new ColumnProperties("Name", 2100);
            prop.columnClass  = String.class;
            prop.width        = 20;
            prop.preferredWidth = 200;
            prop.visible      = true;
            prop.modelIndex = iter++;
            addColumn(prop);
        }

        if((prop = getColumn(2300)) == null) {
            prop              = new ColumnProperties("<html>Rules<p>(count)</html>", 2300);
            prop.columnClass  = Integer.class;
            prop.width        = 20;
            prop.preferredWidth = 45;
            prop.visible      = true;
            prop.modelIndex = iter++;
            addColumn(prop);
        }

        if((prop = getColumn(2400)) == null) {
            prop              = new ColumnProperties("TimeZone", 2400);
            prop.columnClass  = String.class;
            prop.width        = 20;
            prop.preferredWidth = 200;
            prop.visible      = true;
            // The last column takes iter without incrementing it, since no column follows.
            prop.modelIndex = iter;
            addColumn(prop);
        }

        //apply persisted column settings, if any
        loadTablePreferences(AppPrefs.scheduleElementName);
        // Sorting and normalizing run after the preferences load, so they act on whatever settings
        // were loaded.
        sortColumns();
        normalizeVisualIndexes();
    }
}///:~
