/*
 * Stacks an optional menu bar and two optional tool bars in a grid-bag panel and enables or
 * disables all of them together. It also inserts menus into the menu bar in the order set by
 * MenuBarLayout. insertMenu relies on indexFor, which picks the slot of an existing menu with the
 * same title, or else the slot right after the nearest menu present that comes earlier in the
 * layout order. findMenuIndex does the title lookups for both.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public final class ToolBarPanel extends JPanel {

    public ToolBarPanel(JMenuBar pMenuBar, JToolBar pMainToolBar, JToolBar pSecondaryToolBar) {
        super(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        menuBar = pMenuBar;
        mainToolBar = pMainToolBar;
        secondaryToolBar = pSecondaryToolBar;
        // Each bar is added only when non-null, and all three share one constraints object that is
        // reset between uses.
        if (menuBar != null) {
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            add(menuBar, constraints);
        }
        if (mainToolBar != null) {
            FileOpener.resetConstraints(constraints);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
            constraints.gridx = 0;
            // RELATIVE width makes the main tool bar next-to-last in its row, while the secondary
            // tool bar below uses REMAINDER to end its row.
            constraints.gridwidth = GridBagConstraints.RELATIVE;
            constraints.anchor = GridBagConstraints.WEST;
            add(mainToolBar, constraints);
        }
        if (secondaryToolBar != null) {
            FileOpener.resetConstraints(constraints);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
            constraints.gridx = 0;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.anchor = GridBagConstraints.WEST;
            add(secondaryToolBar, constraints);
        }
    }

    @Override
    public final void setEnabled(boolean pEnabled) {
        // Each child is set separately because enabling or disabling a JMenuBar or JToolBar does
        // not reach the menus and buttons inside it. The panel's own enabled flag is left
        // unchanged, since super is not called.
        if (menuBar != null) {
            for (Component compo : menuBar.getComponents()) {
                compo.setEnabled(pEnabled); //call for each jmenu
            }
            menuBar.setEnabled(pEnabled);
        }
        if (mainToolBar != null) {
            for (Component compo : mainToolBar.getComponents()) {
                compo.setEnabled(pEnabled);
            }
            mainToolBar.setEnabled(pEnabled);
        }

        if (secondaryToolBar != null) {
            for (Component compo : secondaryToolBar.getComponents()) {
                compo.setEnabled(pEnabled);
            }
            secondaryToolBar.setEnabled(pEnabled);
        }
    }

    //*********************    ordered menu insertion    **********
    /** inserts the menu at its MenuBarLayout position, replacing a menu with the same text.*/
    public final void insertMenu(final JMenu pMenu) {
        if (pMenu == null) {
            return;
        }
        if (menuBar == null) {
            throw new IllegalStateException("There is no menuBar in this controlPanel");
        }
        // A menu whose title is not a layout name is skipped with a message instead of being
        // inserted.
        MenuBarLayout menuBarLayout = MenuBarLayout.fromName(pMenu.getText());
        if (menuBarLayout == null) {
            System.out.println("null menuBarLayout for insertMenu.getText(): " + pMenu.getText());
            return;
        }
        int ordinal = 0;
        int menuCount = menuBar.getMenuCount();
        // With an empty menu bar the menu simply goes to index 0.
        if (menuCount > 0) {
            ordinal = indexFor(pMenu.getText());
            if (ordinal < menuCount) {//a menu with the same text gets replaced
                // The slot is cleared only when its title matches; otherwise the new menu is
                // inserted in front of the menu already there.
                JMenu rejectedMenu = (JMenu) menuBar.getComponent(ordinal);
                if (rejectedMenu != null && rejectedMenu.getText().equals(pMenu.getText())) {
                    menuBar.remove(ordinal);
                }
            }
        }
        menuBar.add(pMenu, ordinal);
    }

    /**
     * Example: the bar holds File, Edit, Help and Tools is inserted. No Tools menu is found, so
     * the loop checks Insert and View (both absent), then finds Edit at 1 and returns 2, which
     * places Tools before Help.
     */
    private int indexFor(String pDescOrName) {
        int result = findMenuIndex(pDescOrName);
        if (result < 0) {
            int ordinal = -1;
            MenuBarLayout menuBarLayout = MenuBarLayout.fromName(pDescOrName);
            if (menuBarLayout != null) {
                ordinal = menuBarLayout.ordinal();
            }
            if (ordinal < 0) {
                throw new IllegalArgumentException("This is an invalid JMenu for controlPanel");
            }
            //check for next lower ordinal menu
            for (int i = ordinal - 1; i >= 0; --i) {
                result = findMenuIndex(MenuBarLayout.fromIndex(i).toString());
                if (result >= 0) {
                    ++result;
                    break;
                }
            }
        }
        // When no earlier menu exists, result is still -1 (for File the loop never runs), and max
        // turns it into 0.
        return Math.max(0, result);
    }

    /**
     * Scans from the end, so with duplicate titles the last index is returned. Returns -1 when the
     * title is absent or the name is null.
     */
    private int findMenuIndex(String pName) {
        int result = -1;
        if (menuBar != null && pName != null) {
            for (int i = menuBar.getMenuCount() - 1; i >= 0; --i) {
                if (pName.equals(((JMenu) menuBar.getComponent(i)).getText())) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     ***************************    private instance fields    *****************************
     */
    private JMenuBar menuBar;
    private JToolBar mainToolBar;
    private JToolBar secondaryToolBar;
}
