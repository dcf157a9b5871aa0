/*
 * Writes tab-separated clipboard text into the owner's two tables, starting at the first selected
 * cell; the cut action also uses it to reset cells to defaults. Each line fills the primary
 * table's columns first and spills the remaining values into the secondary table. All writes
 * happen after beginCompoundEdit, captureRanks and trySuspend. The matching calls in the finally
 * block release them, so the two sets of calls must stay paired.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public final class PasteAction3 extends AbstractAction {
  private TableClipboard owner = null;

  public PasteAction3(TableClipboard owner) {
    this.owner = owner;
    putValue(NAME, "Paste");
    putValue(ACTION_COMMAND_KEY, "Paste");
    putValue(SHORT_DESCRIPTION, "Paste");
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false) );
    putValue(SMALL_ICON, Icons.PASTE);
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    pasteFromClipboard(false);
  }

  /**
   * Pastes the clipboard text into both tables. If isNullPaste is true, every
   * cell that has text on the clipboard is reset to its default instead.
   */
  public final void pasteFromClipboard(boolean isNullPaste) {
    int[][] pasteIndices = null;
    pasteIndices = TableClipboard.getSelectedIndices(this.owner.primaryTable, false);
    int[] primaryRows = pasteIndices[0];
    int[] primaryColumns = pasteIndices[1];
    pasteIndices = TableClipboard.getSelectedIndices(this.owner.secondaryTable, false);
    int[] secondaryRows = pasteIndices[0];
    int[] secondaryColumns = pasteIndices[1];
    // With no selection in either table nothing is pasted, and no edit is begun.
    if (primaryRows.length > 0 || secondaryRows.length > 0) {
      // Paste to both tables
    } else {
      return;
    }
    // The row limit is the secondary table's row count, so pasting stops at its last row. With no
    // secondary table the limit stays 0 and no row is written.
    int primaryMax = 0;
    if (this.owner.secondaryTable != null) {
      primaryMax = this.owner.secondaryTable.getRowCount();
    }
    int colMax =  0;
    if (this.owner.primaryTable != null)
      colMax = this.owner.primaryTable.getColumnCount();
    int secondaryMax = 0;
    if (this.owner.secondaryTable != null) {
      secondaryMax = this.owner.secondaryTable.getColumnCount();
    }
    boolean compoundEditActive = false;
    CompoundEditManager compoundEditManager =
      (CompoundEditManager)
      JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
    TaskTreeModel taskTreeModel = (TaskTreeModel)
      JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
    ScheduleSolver solverKey = taskTreeModel.getLock();
    LinkOptimizer managerKey = ScheduleSolver.getTaskManager();

    boolean gotManagerLock = false;
    boolean gotTaskTreeLock = false;
    try {
      compoundEditActive = compoundEditManager.beginCompoundEdit();
      gotManagerLock = managerKey.captureRanks();
      gotTaskTreeLock = solverKey.trySuspend();

      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Clipboard contents without a string flavor make getTransferData throw; the catch below
      // prints the exception and the finally block still runs.
      String curTransferText =
        (String)clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor);

      String[] rows = null;
      // Forcing a trailing newline makes split with limit -1 always end in an empty element, which
      // the loop skips by stopping at rows.length - 1. For example, a<TAB>b, newline, c becomes
      // a<TAB>b, newline, c, newline, and splits into "a<TAB>b", "c" and "", giving two pasted
      // rows.
      if (curTransferText.endsWith("\n")) {
        rows = curTransferText.split("\n", -1);
      } else {
        curTransferText = curTransferText + "\n";
        rows = curTransferText.split("\n", -1);
      }
      String[] cols = null;

      // Pasting starts at the first selected row and column
      int row = secondaryRows.length > 0 ? secondaryRows[0] : (primaryRows.length > 0 ? primaryRows[0] : 0);
      for (int ri = 0; ri < rows.length - 1 && row < primaryMax; ri++, row++) {
        String rowString = rows[ri];
        // Limit -1 keeps empty trailing fields, so an empty value still advances the column.
        cols = rowString.split("\t", -1);
        // Without selected primary columns the start is colMax, so the primary loop is skipped and
        // the whole line goes to the secondary table.
        int col = primaryColumns.length > 0 ? primaryColumns[0] : colMax;
        int ci = 0;
        for (ci = 0; ci < cols.length && col < colMax; ci++, col++) {
          String curText = cols[ci];
          if (isNullPaste) {
            if (curText != null && curText.length() > 0) {
              compoundEditManager.isActiveAfterStopping();
              TableClipboard.setCellValue(this.owner.primaryTable, row, col,
                  "n%sd_k,>=+*^#@!5<3>|$z7~8y9l;xq!__{[}]?!");
            }
          } else {
            compoundEditManager.isActiveAfterStopping();
            TableClipboard.setCellValue(this.owner.primaryTable, row, col, curText);
          }
        }
        // The remaining values of the line go to the secondary table
        col = secondaryColumns.length > 0 ? secondaryColumns[0] : secondaryMax;
        // ci continues where the primary loop stopped. Without a selected secondary column the
        // start is secondaryMax, and the leftover values are dropped.
        for (; ci < cols.length && col < secondaryMax; ci++, col++) {
          String curText = cols[ci];
          if (isNullPaste) {
            if (curText != null && curText.length() > 0) {
              compoundEditManager.isActiveAfterStopping();
              TableClipboard.setCellValue(this.owner.secondaryTable, row, col,
                  "n%sd_k,>=+*^#@!5<3>|$z7~8y9l;xq!__{[}]?!");
            }
          } else {
            compoundEditManager.isActiveAfterStopping();
            TableClipboard.setCellValue(this.owner.secondaryTable, row, col, curText);
          }
        }
      } // Values loaded into TableModel
    } catch (java.lang.Exception ex) {
      ex.printStackTrace();
    } finally {
      // Don't forget to satisfy the finally method requirements by closing
      // an opened compound edit with an endEditIf every time!
      solverKey.resume(gotTaskTreeLock);
      if (gotManagerLock)
        managerKey.recordRankUndo();
      compoundEditManager.endEditIf(compoundEditActive);
      solverKey.run();
    }
  }

}
