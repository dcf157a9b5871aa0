package unnamed;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor that hands its work to another editor and, when editing of a cell starts, ends
 * that edit and opens its own editor (a dialog) for the cell instead.
 */
public abstract class DelegatingCellEditor implements TableCellEditor {

  private final TableCellEditor delegate;

  public DelegatingCellEditor(TableCellEditor delegate) {
    this.delegate = delegate;
  }

  /**
   * Opens the editor for the given cell; it writes the result into the table itself.
   */
  protected abstract void openEditor(JTable table, int row, int col);

  @Override
  public Component getTableCellEditorComponent(final JTable table, Object value,
      boolean isSelected, final int row, final int column) {
    Component c = delegate.getTableCellEditorComponent(table, value, isSelected, row, column);
    // The table installs the component after this call returns, so the edit is ended later.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        delegate.cancelCellEditing();
        openEditor(table, row, column);
      }
    });
    return c;
  }

  @Override
  public Object getCellEditorValue() {
    return delegate.getCellEditorValue();
  }

  @Override
  public boolean isCellEditable(EventObject anEvent) {
    return delegate.isCellEditable(anEvent);
  }

  @Override
  public boolean shouldSelectCell(EventObject anEvent) {
    return delegate.shouldSelectCell(anEvent);
  }

  @Override
  public boolean stopCellEditing() {
    return delegate.stopCellEditing();
  }

  @Override
  public void cancelCellEditing() {
    delegate.cancelCellEditing();
  }

  @Override
  public void addCellEditorListener(CellEditorListener l) {
    delegate.addCellEditorListener(l);
  }

  @Override
  public void removeCellEditorListener(CellEditorListener l) {
    delegate.removeCellEditorListener(l);
  }
}
