/*
 * Keeps a table's visible columns in the Swing column model and its hidden columns in a separate
 * list, and hands both to two table models that a ColumnSelectionDialog shows side by side.
 * addColumn picks the store from the column's Integer identifier, a negative one meaning hidden.
 * The two table models move columns between the stores through the shared hiddenColumns list.
 * saveToXml writes both sets into one TableFormat element, and restoreColumnOrder puts the visible
 * columns back in identifier order.
 */
package unnamed;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.jdom.Element;

final public class HiddenColumnModel extends DefaultTableColumnModel
{
	
	public HiddenColumnModel()
    {
        // Package-visible so that both table models can read and change it directly.
        hiddenColumns = new ArrayList(20);
        visibleModel = new VisibleColumnsTableModel(this);
        hiddenModel = new HiddenColumnsTableModel(this);
    } 

    /**
     * Returns parent with the TableFormat element appended, or that element alone when parent is
     * null.
     */
    final public Element saveToXml(Element parent)
    {
        Element rootElement = new Element("TableFormat");
        Element tableColumn= new Element("TableColumn");         
        TableColumn column = null;
       
        Element element;
        
        
        int i = getColumnCount();
        for(int j = 0; j < i; j++)
        {
        
            if((column = getColumn(j)) != null)
            {
            	element = new Element("TableColumn");
                element.setAttribute("ID", Integer.toString(column.getModelIndex()));
                element.setAttribute("width", Integer.toString(column.getWidth()));
                element.setAttribute("visualIndex", Integer.toString(j));
                String s; 
                // A null header is written as an empty name so that every element carries the
                // attribute.
                if(column.getHeaderValue() == null)
                    s = "";
                else
                    s = column.getHeaderValue().toString();
                element.setAttribute("name", s);
                rootElement.addContent(element);
            } 
            
        } 
        
       
        int j = hiddenColumns.size();
        for(int l = 0; l < j; l++)
            if((column = (TableColumn)hiddenColumns.get(l)) != null)
            {
            	element = new Element("TableColumn");
                element.setAttribute("ID", Integer.toString(column.getModelIndex()));
                element.setAttribute("width", Integer.toString(column.getWidth()));
                // Hidden columns get negative positions l - j that keep their list order: with
                // three hidden columns they are -3, -2 and -1, so they never clash with the
                // visible positions 0 and up.
                element.setAttribute("visualIndex", Integer.toString(l - j));
                String s1;
                if(column.getHeaderValue() == null)
                    s1 = "";
                else
                    s1 = column.getHeaderValue().toString();
                
                element.setAttribute("name", s1);
                rootElement.addContent(element);
            } 
        if(parent != null)
        {
            parent.addContent(rootElement);
            return parent;
        } 
        return rootElement;
    }

     /**
      * Fills the positions from the last one down: the column whose Integer identifier equals the
      * position is moved there from the columns not yet placed. Positions no identifier names keep
      * whichever column ends up there.
      */
     final public void restoreColumnOrder()
    {
        for( int l = getColumnCount() - 1; l >= 0; l-- )
            for( int c = l; c >= 0; c-- )
                if( Integer.valueOf(l).equals(getColumn(c).getIdentifier()) )
                {
                    // Positions above l are already settled, so the search covers only 0..l; each
                    // move fires the usual column-model event.
                    if( c != l ) this.moveColumn(c, l);
                    break;
                }
    }
   
     @Override
     final public void addColumn(TableColumn newcolumn)
    {
        if(newcolumn == null)
            return;
        Object obj;
       
        // Columns with a null or non-Integer identifier count as visible, as do identifiers of
        // zero or more. A negative one goes to hiddenColumns without any column-model event, so
        // the table never lays it out.
        if((obj = newcolumn.getIdentifier()) != null && (obj instanceof Integer))
        {
            int i;
            if((i = ((Integer)obj).intValue()) >= 0)
                super.addColumn(newcolumn);
            else
                hiddenColumns.add(newcolumn);
        } 
        else
        
            super.addColumn(newcolumn);
    }

    final public ColumnSelectionDialog createColumnChooser(Frame frame, boolean flag)
    {
        ColumnSelectionDialog jxpcolvisibilitydialog = new ColumnSelectionDialog(frame, true);
        jxpcolvisibilitydialog.setAvailableModel(hiddenModel);
        jxpcolvisibilitydialog.setVisibleModel(visibleModel);
        return jxpcolvisibilitydialog;
    }

    final ArrayList hiddenColumns;
    public VisibleColumnsTableModel visibleModel;
    public HiddenColumnsTableModel hiddenModel;

 
	
}
