/*
 * Popup menu for a GanttPanel2 with edit, flash, arbitrary-link, options, FTE-work and solver
 * items, each handled by a listener that reads this menu's chart and clickPoint fields. The
 * constructor builds the items, adds a mouse adapter to the chart and binds Shift+F10 to a
 * keyboard popup action, then clears the target. showFor records the panel and click point before
 * showing the menu. Listeners do nothing while either field is null, so a target exists only from
 * showFor until the next clearTarget.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
* This provides a context menu for GanttPanel2.
*/
public final class ChartContextMenu extends JPopupMenu
{
     // parent of this menu
    GanttPanel2 chart = null;

     // coordinates of mouse click - for context menus
    Point clickPoint = null;

    /**
     * These fields have no initializer and the constructor runs once, so each null check below
     * passes and each item is created once.
     */
    private JMenuItem editItem;
    private JMenuItem flashItem;
    private JMenuItem chartOptionsItem;
    private JMenuItem fteWorkItem;
    private JMenuItem solverItem;    
    private JMenu arbitraryMenu;

    public ChartContextMenu(GanttPanel2 initialParent) {
        this(initialParent, null);
    }

    /**
     * A null chart is rejected with IllegalArgumentException; the label is passed to JPopupMenu.
     */
    private ChartContextMenu(GanttPanel2 initialParent, String label) {
        super(label);

        if (initialParent == null)
            throw new IllegalArgumentException("Chart is null to context menu");

        // set gantt context sensitive menus
        if (editItem==null) {
            editItem = new JMenuItem("Edit...");
            editItem.addActionListener(new EditListener(this));
            add(editItem);
        }

        // flash the schedule
        if (flashItem==null)
        {
            flashItem = new JMenuItem("Flash Schedule");
            flashItem.addActionListener( new FlashListener(this) );
            add(flashItem);
        }

        // select arbitrary link to add
        if (arbitraryMenu==null)
        {
            arbitraryMenu = new JMenu("Set Arbitrary");

            // Each item's text is a LinkType label, which ArbitraryMenuListener turns back into a
            // LinkType through fromNameOrLabel on the clicked item's text.
            JMenuItem startAfter =
                  new JMenuItem( LinkType.SA.getLabel() );
            startAfter.setIcon(Icons.LINK_ARB_START_BEFORE);

            JMenuItem finishAfter =
                  new JMenuItem( LinkType.FA.getLabel() );
            finishAfter.setIcon(Icons.LINK_ARB_FINISH_BEFORE);

            JMenuItem startBefore =
                  new JMenuItem( LinkType.SB.getLabel() );
            startBefore.setIcon(Icons.LINK_ARB_START_AFTER);

            JMenuItem finishBefore =
                  new JMenuItem( LinkType.FB.getLabel() );
            finishBefore.setIcon(Icons.LINK_ARB_FINISH_AFTER);

            arbitraryMenu.add( startAfter );
            arbitraryMenu.add( finishAfter );
            arbitraryMenu.add( startBefore );
            arbitraryMenu.add( finishBefore );

            // One shared listener serves all four items and tells them apart by the source item's
            // text.
            ActionListener arbitraryListener = new ArbitraryMenuListener(this);
            startAfter.addActionListener(arbitraryListener);
            finishAfter.addActionListener(arbitraryListener);
            startBefore.addActionListener(arbitraryListener);
            finishBefore.addActionListener(arbitraryListener);

            add(arbitraryMenu);
        }

        addSeparator();

        // Options
       if (chartOptionsItem==null)
       {
           chartOptionsItem = new JMenuItem("Chart Options...");
           chartOptionsItem.addActionListener( new ChartOptionsListener(this) );
           add(chartOptionsItem);
       }

      // FTE-work chart mode
       if (fteWorkItem==null) {
           fteWorkItem = new JMenuItem("FTE-Work...");
           fteWorkItem.addActionListener( new FteWorkListener(this) );
           add(fteWorkItem);
        }

      // Solver chart mode
       if (solverItem==null) {
           solverItem = new JMenuItem("Solver...");
           solverItem.addActionListener( new SolverLaunchListener(this));
           add(solverItem);
        }

        PopupMouseAdapter mouseAdapter =
                    new PopupMouseAdapter(this);
        PopupActionListener keyStrokeListener =
                new PopupActionListener(this);

        if (initialParent!=null)
        {
            this.setInvoker(initialParent);
            initialParent.addMouseListener(mouseAdapter);

            // provide popup menu via Shift+F10 - keyboard accessible context menu

            InputMap keyMap = initialParent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            // Shift+F10 is bound in both the ancestor-of-focused and the focused input maps, so
            // the keyboard popup works whether focus is on the chart or on a component inside it.
            keyMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_F10, Event.SHIFT_MASK) , "keyBoardPopUp"); // "keyBoardPopUp"

            InputMap keyMap2 = initialParent.getInputMap(JComponent.WHEN_FOCUSED);
            keyMap2.put( KeyStroke.getKeyStroke(KeyEvent.VK_F10, Event.SHIFT_MASK) , "keyBoardPopUp"); // "keyBoardPopUp"

            // The action map links the "keyBoardPopUp" key used by both input maps to
            // keyStrokeListener.
            ActionMap amap = initialParent.getActionMap();
            amap.put("keyBoardPopUp", keyStrokeListener);

            amap.put("keyBoardPopUp", keyStrokeListener);
         }

        // now that all checking is done, this object is all set to go
         clearTarget();
    } // end ChartContextMenu constructor and label

    /**
     * Detaches the menu from any target; every item listener checks both fields and ignores the
     * action while they are null.
     */
    private void clearTarget()
    {
        chart = null;
        clickPoint = null;
    }

    /**
     * Shows the menu at the mouse point only when the menu is enabled and the component is an
     * enabled GanttPanel2; otherwise it returns without showing.
     */
    public final void showFor(Component component, Point mouse)
    {
        if ( !isEnabled()) return;

        // The previous target and selection are cleared first, so a stale click point never
        // carries over into this showing.
        clearTarget();
        getSelectionModel().clearSelection();

        if ( component instanceof GanttPanel2)
        {
            this.chart = (GanttPanel2)component;
            // On a disabled panel, chart stays set but clickPoint is null, so listeners still do
            // nothing.
            if (!chart.isEnabled()) return;
            clickPoint = mouse;

            // set the width of the menu
            Dimension dim = getPreferredSize();
            // Widens the menu to at least 125 pixels: a preferred width of 110 becomes 125, while
            // 160 stays 160.
            dim.width = Math.max( dim.width, 125 );
            setPreferredSize( dim );

            show(component, mouse.x, mouse.y);

        } // end test component

        else
        {
            clearTarget();
        }

    } // end showFor

} // end ChartContextMenu class
