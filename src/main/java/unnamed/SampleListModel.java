package unnamed;

import javax.swing.AbstractListModel;

/**
 * Fixed one-item model whose contents never change.
 */
final class SampleListModel extends AbstractListModel {
    private String[] items = {"test 1"};

    SampleListModel(ResourceSelectionDialog dialog) {
    }

    public final int getSize() {
        return this.items.length;
    }

    public final Object getElementAt(int index) {
        return this.items[index];
    }

}
