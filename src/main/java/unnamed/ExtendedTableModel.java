/*
 * Adds to TableModel a getter for its TaskTableModel2 column source.
 */
package unnamed;

import javax.swing.table.TableModel;

public interface ExtendedTableModel extends TableModel {
    TaskTableModel2 getColumnSource();
}
