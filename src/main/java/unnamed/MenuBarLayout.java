/*
 * Lists the menu titles in menu-bar order, so each entry's ordinal is its relative position in the
 * bar. The entry can be looked up by title or by index. Either lookup prints a message and returns
 * null when nothing matches.
 */
package unnamed;

/**
 * Defines the menutab layout for controlPanel.
 */
public enum MenuBarLayout {

    File,
    Edit,
    View,
    Insert,
    Tools,
    Help,
    TOTAL;
    /**
     * Finds the entry whose name equals the given text, or null.
     */
    public static MenuBarLayout fromName(String valueSetDescription) {
        MenuBarLayout menuBarLayout = null;
        for (MenuBarLayout loopLayout : MenuBarLayout.values()) {
            if (loopLayout.toString().equals(valueSetDescription)) {
                menuBarLayout = loopLayout;
                break;
            }
        }
        if (menuBarLayout == null) {
            System.out.println("Did not find MenuBarLayout for descOrName: " + valueSetDescription);
        }
        return menuBarLayout;
    }

    public static MenuBarLayout fromIndex(int index) {
        MenuBarLayout menuBarLayout = null;
        MenuBarLayout[] layouts = MenuBarLayout.values();
        // Only the upper bound is checked, so an index of 7 or more yields null.
        if (layouts.length > index) {
            menuBarLayout = layouts[index];
        } else {
            System.out.println("Did not find MenuBarLayout for index: " + index);
        }
        return menuBarLayout;
    }
}
