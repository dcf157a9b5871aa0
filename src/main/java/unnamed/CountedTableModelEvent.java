package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A table change sent by the refresh timers of the task tables, telling what changed:
 * 1 = values, 2 = structure, 3 = the whole table was reset.
 */
public final class CountedTableModelEvent extends TableModelEvent {
    private int mode = 1;

    public CountedTableModelEvent(TableModel source, int firstRow, int lastRow) {
        super(source, firstRow, lastRow);
    }

    public CountedTableModelEvent(TableModel source, int firstRow, int lastRow, int column, int type) {
        super(source, firstRow, lastRow, column, type);
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }
}
