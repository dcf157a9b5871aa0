/*
 * Copies the selected block of two side-by-side tables to the system clipboard as tab-separated
 * text, one line per row. The owning TableClipboard supplies both tables. copySelection reads each
 * table's selection through TableClipboard.getSelectedIndices, checks it with isContiguous, and
 * reads each cell as displayed through getCellText. Its boolean result lets the cut action stop
 * before it resets any cell.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public final class CopyAction3 extends AbstractAction {
  private TableClipboard owner = null;

  public CopyAction3(TableClipboard owner) {
    this.owner = owner;
    putValue(NAME, "Copy");
    putValue(ACTION_COMMAND_KEY, "Copy");
    putValue(SHORT_DESCRIPTION, "Copy");
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
    // Ctrl+C is what menu items built from this action display; the key binding on the tables
    // themselves is installed by TableClipboard.rebindTable.
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false) );
    putValue(SMALL_ICON, Icons.COPY);
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    copySelection();
  }

  /**
   * Returns false, leaving the clipboard unchanged, when neither table has selected rows or the
   * copied rows are not contiguous.
   */
  public final boolean copySelection() {
    boolean success = false;
    int[][] copyIndices = null;
    copyIndices = TableClipboard.getSelectedIndices(this.owner.primaryTable, false);
    int[] primaryRows = copyIndices[0];
    int[] primaryColumns = copyIndices[1];
    copyIndices = TableClipboard.getSelectedIndices(this.owner.secondaryTable, false);
    int[] secondaryRows = copyIndices[0];
    int[] secondaryColumns = copyIndices[1];
    int[] copyRows = (secondaryRows.length > 0) ? secondaryRows : primaryRows;
    // With nothing selected in either table the method returns false silently, without the error
    // dialog.
    if (primaryRows.length > 0 || secondaryRows.length > 0) {
      // Only a contiguous selection can be copied as a block
      if (TableClipboard.isContiguous(copyRows) &&
          TableClipboard.isContiguous(secondaryColumns)) {
        int row = -1;
        int col = -1;
        String text = null;
        StringBuffer buff = new StringBuffer();
        // Row indices come from the secondary selection, or from the primary selection when the
        // secondary table has none, and are used to read both tables.
        for (int r = 0, riend = copyRows.length; r < riend; r++) {
          row = copyRows[r];
          for (int c = 0, ciend = primaryColumns.length; c < ciend ; c++) {
            col = primaryColumns[c];
            text = TableClipboard.getCellText(this.owner.primaryTable, row, col);
            // Null or empty cell text adds nothing, but the separator below is still added, so
            // later values keep their column positions.
            if (text != null && text.length() > 0) {
              buff.append(text);
            }
            // A tab follows each primary cell except the last of the row. When secondary columns
            // exist, even that last one gets a tab, so the secondary cells continue the same line:
            // primary columns {0,1} and secondary column {3} holding a, b and c give
            // a<TAB>b<TAB>c.
            if (secondaryColumns.length > 0 || col < primaryColumns[primaryColumns.length - 1])
              buff.append("\t");
          }
          for (int c = 0, ciend = secondaryColumns.length; c < ciend ; c++) {
            col = secondaryColumns[c];
            text = TableClipboard.getCellText(this.owner.secondaryTable, row, col);
            if (text != null && text.length() > 0) {
              buff.append(text);
            }
            if (col < secondaryColumns[secondaryColumns.length - 1])
              buff.append("\t");
          }
          buff.append("\n");
        }
        StringSelection sSel = new StringSelection(buff.toString());
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
        clipboard.setContents(sSel, sSel);
        success = true;
      } else {
        // A non-contiguous selection shows the error dialog and returns false, and the clipboard
        // keeps its previous contents.
        success = false;
        JOptionPane.showMessageDialog(null, "Invalid Cut/Copy Selection", "Invalid Cut/Copy Selection", JOptionPane.ERROR_MESSAGE);
      }
    } else {
      success = false;
    }
    return success;
  }
}
