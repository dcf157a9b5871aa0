/*
 * Combo box whose addItem adds items without firing its action listeners. Its reported size is
 * widened to the preferred width but capped at 400 pixels, except while its own layout runs.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class CappedComboBox extends JComboBox
{
    private boolean inLayout;
    public CappedComboBox() { inLayout = false; }

    public CappedComboBox(ComboBoxModel givenModel)
    {
        super(givenModel);
        inLayout = false;
    }

    //  Items may need to be added but the listeners should not be
    //  notified about all changes.  Remove them temporarily.
    public void addItem(Object item)
    {
        // Null items are ignored, and the listeners stay untouched.
        if (item == null) return;

        ActionListener TEMP[],
                  listeners[] = (TEMP=getActionListeners());
        for(int i=0, len=listeners.length; i<len; i++)
            removeActionListener( listeners[i] );

        super.addItem(item);

        for(int i=listeners.length-1; i>=0; i--)
            addActionListener( listeners[i] );

    }

    public void doLayout() {
        try {
            inLayout = true;
            super.doLayout();
        } 
        finally {
            inLayout = false;
        }
    }

    public Dimension getSize() {
        Dimension dim = super.getSize();
        // During doLayout the real size is returned, so child layout uses the true width. Other
        // callers see the widened, capped width: for example, a width of 150 with a preferred
        // width of 520 reports 400.
        if(!inLayout) {
            dim.width = Math.max(dim.width, getPreferredSize().width);
            // cap the width
            dim.width = Math.min(dim.width, 400);
        }
        return dim;
    }

} // end CappedComboBox class
