/*
 * A list model holding one fixed text entry; it takes a ResourceSelectionDialog2 but keeps no
 * reference to it.
 */
package unnamed;

import javax.swing.AbstractListModel;

final class ResourceListModel2
        extends AbstractListModel {
    private String[] items = {"test 1"};

    ResourceListModel2(ResourceSelectionDialog2 dialog){
    }

    public final int getSize() {
        return this.items.length;
    }

    public final Object getElementAt(int index) {
        return this.items[index];
    }

}
