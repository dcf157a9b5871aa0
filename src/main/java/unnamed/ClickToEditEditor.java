/*
 * Acts as a JTable cell editor that never edits: a double click on a RowShadeTable row calls that
 * table's fireCallback with the row and a null value.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class ClickToEditEditor extends AbstractCellEditor implements TableCellEditor {

   /**
    * No editor component is provided.
    */
   @Override
   public final Component getTableCellEditorComponent(JTable tbl, Object value, boolean isSelected, int row, int column) {
      return null;
   }


   /**
    * Fires the table's callback on a double click; cells are never editable.
    */
   @Override
   public final boolean isCellEditable(EventObject evt) {
      if (!(evt instanceof MouseEvent)) return false;
      MouseEvent mEvt = (MouseEvent)evt;
      //
      Object tmpObj = mEvt.getSource();
      // Clicks on any other component are ignored, since fireCallback is called on the
      // RowShadeTable.
      if (!(tmpObj instanceof RowShadeTable)) return false;
      RowShadeTable table = (RowShadeTable)tmpObj;
      //
      Point mPoint = mEvt.getPoint();
      int   rowInd = table.rowAtPoint(mPoint);
      // rowAtPoint gives -1 for a point outside every row, such as below the last one, so no
      // callback fires there.
      if (rowInd < 0) return false;
      
      if (mEvt.getClickCount() >= 2) {
         table.fireCallback(rowInd,null);
      } 
      // Returning false even after a double click keeps JTable from starting an edit.
      return false;
   }


   /**
    * Return the value contained in the editor
    */
   @Override
   public final Object getCellEditorValue() {
      return "Hi";
    }
}
