/*
 * Owns the clipboard and fill actions for a pair of JTables, plus the static cell helpers those
 * actions share. The constructor creates one instance of each action, each pointing back at this
 * object. It binds them into each table's action map under the names Cut, Copy, Paste, Fill Up and
 * Fill Down, with Ctrl+X, Ctrl+C and Ctrl+V in the focused input map. The popup menu later looks
 * these actions up by name in the secondary table, so this object must be built before the menu.
 * The marker string stands for a cell's default value in setCellValue and for "no value taken yet"
 * in fillCells.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class TableClipboard {
  /**
   * Package-visible so the actions can read both tables directly; either may be null, in which
   * case it gets no bindings.
   */
  JTable primaryTable = null;
  JTable secondaryTable = null;

  // The Actions
  private CutAction3 cutAction = null;
  public CopyAction3 copyAction = null;
  public PasteAction3 pasteAction = null;
  private FillUpAction2 fillUpAction = null;
  private FillDownAction3 fillDownAction = null;

  public TableClipboard(JTable primaryTable, JTable secondaryTable) {
    // Create Actions
    this.cutAction = new CutAction3(this);
    this.copyAction = new CopyAction3(this);
    this.pasteAction = new PasteAction3(this);
    this.fillUpAction = new FillUpAction2(this);
    this.fillDownAction = new FillDownAction3(this);

    // Add keyboard/action mappings for copying and pasting
    JTable oldTable = this.secondaryTable;
    JTable newTable = secondaryTable;
    rebindTable(oldTable, newTable);
    this.secondaryTable = newTable;

    oldTable = this.primaryTable;
    newTable = primaryTable;
    rebindTable(oldTable, newTable);
    this.primaryTable = newTable;
  }

  private void rebindTable(JTable oldTable, JTable newTable) {
    // Rebinding a table to itself does nothing. Otherwise the old table loses the three keystrokes
    // and all five action names before the new table receives them.
    if (oldTable == newTable)
      return;
    if (oldTable != null) {
      oldTable.getInputMap(JComponent.WHEN_FOCUSED).remove(
          KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, false));
      oldTable.getActionMap().remove("Cut");
      oldTable
          .getInputMap(JComponent.WHEN_FOCUSED)
          .remove(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
      oldTable.getActionMap().remove("Copy");
      oldTable.getInputMap(JComponent.WHEN_FOCUSED).remove(
          KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false));
      oldTable.getActionMap().remove("Paste");
      oldTable.getActionMap().remove("Fill Up");
      oldTable.getActionMap().remove("Fill Down");
    }
    if (newTable == null)
      return;
    // Only cut, copy and paste get keystrokes; the fill actions are reachable by name, for example
    // from the popup menu.
    newTable.getInputMap(JComponent.WHEN_FOCUSED).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, false), "Cut");
    newTable.getInputMap(JComponent.WHEN_FOCUSED).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false), "Copy");
    newTable.getInputMap(JComponent.WHEN_FOCUSED).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false), "Paste");
    newTable.getActionMap().put("Cut", this.cutAction);
    newTable.getActionMap().put("Copy", this.copyAction);
    newTable.getActionMap().put("Paste", this.pasteAction);
    newTable.getActionMap().put("Fill Up", this.fillUpAction);
    newTable.getActionMap().put("Fill Down", this.fillDownAction);
  }

  /**
   * Writes one cell and returns whether it was written; indices at or past the row or column count
   * return false. An editor that is a ValueValidator must accept the value, and the stored object
   * is then its getCellEditorValue rather than the raw text. Other editors, and cells without an
   * editor, receive the string as is, or null for the marker.
   */
  public static boolean setCellValue(JTable table, int row, int col, String stringVal) {
    boolean success = false;
    boolean useDefault = false;
    // The marker string asks for the cell's default value instead of a text
    if (stringVal == "n%sd_k,>=+*^#@!5<3>|$z7~8y9l;xq!__{[}]?!") {
      useDefault = true;
      stringVal = null;
    }
    if (row < table.getRowCount() && col < table.getColumnCount()) {
      Object oldV = table.getValueAt(row, col);
      TableCellEditor cellEditor = table.getCellEditor(row, col);
      if (cellEditor == null) {
        table.setValueAt(stringVal, row, col);
        success = true;
      } else if (!(cellEditor instanceof ValueValidator)) {
        table.setValueAt(stringVal, row, col);
        success = true;
      } else {
        boolean valid = false;
        if (useDefault) {
          // For a default reset the validator checks only the current value; for a text it checks
          // the old value against the new text.
          valid = ((ValueValidator)cellEditor).isValid(oldV);
        } else {
          valid = ((ValueValidator)cellEditor).isValidFor(oldV, stringVal);
        }
        if (valid) {
          Object newObj = cellEditor.getCellEditorValue();
          table.setValueAt(newObj, row, col);
          success = true;
        } else {
          success = false;
        }
      }
    } else {
      success = false;
    }
    return success;
  }

  /**
   * Returns the text the cell shows on screen. A JLabel renderer, such as
   * DefaultTableCellRenderer, is prepared for the cell and its text is read. Other renderers fall
   * back to the model value's toString, and a null value gives null.
   */
  public static String getCellText(JTable table, int rowIndex, int colIndex) {
    String retS = null;
    TableCellRenderer tCR = null;
    tCR = table.getCellRenderer(rowIndex, colIndex);
    if (tCR != null && tCR instanceof JLabel) {
      table.prepareRenderer(tCR, rowIndex, colIndex);
      String labelS = ((JLabel)tCR).getText();
      retS = labelS;
    } else {
      Object o = table.getValueAt(rowIndex, colIndex);
      retS = (o == null) ? null : o.toString();
    }
    return retS;
  }

  /**
   * Judges contiguity from the length and the two end values only: length minus the distance
   * between first and last must be 1. For {3,4,5}, 3 - 2 = 1 gives true; for {3,5}, 2 - 2 = 0
   * gives false. Null, empty and single-element arrays count as contiguous, and the absolute value
   * lets reversed order pass.
   */
  public static boolean isContiguous(int[] rows) {
    if (rows == null || rows.length <= 1)
      return true;
    int diff = rows.length - Math.abs(rows[rows.length - 1] - rows[0]);
    if (diff == 1)
      return true;
    else
      return false;
  }

  /**
   * Returns {rows, cols}, never with a null entry. A null table, or one allowing neither row nor
   * column selection, gives two empty arrays. When only rows or only columns are selectable, the
   * other dimension holds every index, for example column indices 0 to n-1 when rows are selected.
   */
  public static int[][] getSelectedIndices(JTable table, boolean isLockingPartition) {
    int[] rows = null;
    int[] cols = null;
    if (table != null) {
      if (table.getRowSelectionAllowed() && table.getColumnSelectionAllowed()) {
        rows = table.getSelectedRows();
        cols = table.getSelectedColumns();
      } else if (table.getRowSelectionAllowed()) {
        // Whole rows are selected, so every column counts
        rows = table.getSelectedRows();
        if (rows.length > 0) {
          cols = new int[table.getColumnCount()];
          for (int i = 0; i < cols.length; i++)
            cols[i] = i;
        } else {
          cols = new int[0];
        }
      } else if (table.getColumnSelectionAllowed()) {
        cols = table.getSelectedColumns();
        if (cols.length > 0) {
          // With only column selection, every row counts.
          rows = new int[table.getRowCount()];
          for (int i = 0; i < rows.length; i++)
            rows[i] = i;
        } else {
          rows = new int[0];
        }
      }
    }
    if (rows == null) {
      rows = new int[0];
    }
    if (cols == null) {
      cols = new int[0];
    }
    int[][] retV = null;
    retV = new int[][] { rows, cols };
    return retV;
  }

  /**
   * Copies the first value of each run of selected cells in a column over the
   * rest of that run, in both tables. Fills downward if down is true, upward
   * otherwise.
   */
  public final void fillSelection(boolean down) {
    // Filling requires at least two selected rows in the secondary table, even though the primary
    // table is filled as well.
    if (this.secondaryTable == null) {
      return;
    }
    if (this.secondaryTable.getSelectedRowCount() < 2) {
      return;
    }
    CompoundEditManager compoundEditManager =
      (CompoundEditManager)
      JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
    TaskTreeModel taskTreeModel = (TaskTreeModel)
      JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
    ScheduleSolver solverKey = taskTreeModel.getLock();
    LinkOptimizer managerKey = ScheduleSolver.getTaskManager();

    boolean compoundEditActive = false;
    boolean gotManagerLock = false;
    boolean gotTaskTreeLock = false;
    // As in pasteFromClipboard, the release calls in the finally block use the flags returned
    // here: resume gets the trySuspend result, recordRankUndo runs only if captureRanks succeeded,
    // and endEditIf gets the beginCompoundEdit result. run is called every time.
    try {
      compoundEditActive = compoundEditManager.beginCompoundEdit();
      gotManagerLock = managerKey.captureRanks();
      gotTaskTreeLock = solverKey.trySuspend();

      // Fill Cells
      fillCells(this.primaryTable, down);
      fillCells(this.secondaryTable, down);

    } catch (java.lang.Exception ex) {
      // Log an error
      ex.printStackTrace();
    } finally {
      // Don't forget to satisfy the finally method requirements by closing
      // an opened compound edit with an endEditIf every time!

      // Unlocking code
      solverKey.resume(gotTaskTreeLock);
      if (gotManagerLock)
        managerKey.recordRankUndo();
      compoundEditManager.endEditIf(compoundEditActive);
      solverKey.run();
    }
  } // fillSelection


  /**
   * Fills each selected column by runs, walking the sorted rows top to bottom, or bottom to top
   * when filling up. The first selected cell of a run gives the value and each following selected
   * cell receives it; an unselected cell ends the run. With rows 2 to 5 selected in one column,
   * filling down copies row 2 into rows 3, 4 and 5, and filling up copies row 5 into rows 4, 3 and
   * 2.
   */
  private
    static void fillCells(JTable table, boolean down) {
    if (table == null) return;
    if (table.getSelectedRowCount() < 2) return;
    if (table.getSelectedColumnCount() <= 0) return;
    CompoundEditManager compoundEditManager =
      (CompoundEditManager)
      JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
    int[] selectedRows = table.getSelectedRows();
    int[] selectedColumns = table.getSelectedColumns();
    Arrays.sort(selectedRows);
    Arrays.sort(selectedColumns);
    boolean selected = false;
    // Filling up walks the rows from the bottom
    if (!down) {
      ArrayFactory.reverseArray(selectedRows);
    }
    for (int c = 0; c < selectedColumns.length; c++) {
      int col = selectedColumns[c];
      // The marker means no fill value has been taken yet
      Object initV = "n%sd_k,>=+*^#@!5<3>|$z7~8y9l;xq!__{[}]?!";
      for (int row : selectedRows) {
        // getSelectedRows lists every row with any selected cell, so each cell is checked on its
        // own.
        selected = table.isCellSelected(row, col);
        if (selected) {
          if (initV == "n%sd_k,>=+*^#@!5<3>|$z7~8y9l;xq!__{[}]?!") {
            initV = table.getValueAt(row, col);
            // Moves the column that the task's schedule driver depends on to
            // the end of the selection so that it is filled last
            TableModel preModel = table.getModel();
            if (preModel instanceof TaskTableModel2) {
              TaskNode2 taskNode = ((TaskTableModel2)preModel).getTask(row);
              if (taskNode != null && taskNode instanceof TaskNode) {
                int scheduleDriver = ((TaskNode)taskNode).getScheduleDriver();
                int modelCol = -1;
                int last = -1;
                int lastI = -1;
                // When the task's schedule driver is 5, 10 or 15, the later selected column whose
                // model index is 600, 500 or 400 respectively is swapped forward past each column
                // after it, so it ends up last. With driver 5 and columns [2, 7, 8], where 7 maps
                // to model index 600, the order becomes [2, 8, 7].
                for (int i = c + 1; i < selectedColumns.length; i++) {
                  int curCol = selectedColumns[i];
                  modelCol = table.convertColumnIndexToModel(curCol);
                  switch (scheduleDriver) {
                  case 5:
                    if (modelCol == 600) {
                      last = curCol;
                      lastI = i;
                    } else if (last >= 0 ) {
                      selectedColumns[lastI] = curCol;
                      selectedColumns[i] = last;
                      lastI = i;
                    }
                    break;
                  case 10:
                    if (modelCol == 500) {
                      last = curCol;
                      lastI = i;
                    } else if (last >= 0 ) {
                      selectedColumns[lastI] = curCol;
                      selectedColumns[i] = last;
                      lastI = i;
                    }
                    break;
                  case 15:
                    if (modelCol == 400) {
                      last = curCol;
                      lastI = i;
                    } else if (last >= 0 ) {
                      selectedColumns[lastI] = curCol;
                      selectedColumns[i] = last;
                      lastI = i;
                    }
                    break;
                  default:
                    break;
                  }
                }
              }
            }
          } else {
            compoundEditManager.isActiveAfterStopping();
            if (row < table.getRowCount() && col < table.getColumnCount()) {
              TableCellEditor cellEditor = table.getCellEditor(row, col);
              if (cellEditor == null) {
                table.setValueAt(initV, row, col);
              } else {
                // Let the editor convert the value before it is stored
                cellEditor.getTableCellEditorComponent(table, initV, true, row, col);
                table.setValueAt(cellEditor.getCellEditorValue(), row, col);
              }
            }
          }
        } else {
          initV = "n%sd_k,>=+*^#@!5<3>|$z7~8y9l;xq!__{[}]?!";
        }
      }
    }
  } // fillCells


}
