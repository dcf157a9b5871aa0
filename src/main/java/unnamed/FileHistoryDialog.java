/*
 * Dialog that shows the file history list above a row of four buttons, each wired to a listener
 * that reads the dialog's package-visible history and histList fields. The constructor builds a
 * placeholder list first. setHistory then swaps in the history's own list. Until setHistory has
 * run, the Open, Remove and chooser listeners return without acting.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;

/**
 * Dialog listing the file history entries.
 */
public final class FileHistoryDialog extends JDialog {

    /**
     * Stays null until setHistory gets a non-null history; the listeners check it and return early
     * while it is null.
     */
    FileHistory history = null; // must be set
    private JButton closeButton;
    private JScrollPane jScrollPane1;
    private JButton openButton;
    // the list of history entries
    JList histList;
    private JButton removeButton;
    private JButton fileButton;

    /** Creates the dialog */
    public FileHistoryDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    // set the history.. and the history items ( the JList ) :  
    protected final void setHistory(FileHistory h) {
        // A null history leaves the placeholder model in place and the listeners inert.
        if (h == null) {
            return;
        }
        history = h;
        // get the url list
        JList l = history.getList(true);
        // getList(true) builds the history's list on first use; it replaces the placeholder both
        // in the scroll pane and in histList, so the listeners read the selection from the real
        // list.
        if (l != null) {
            jScrollPane1.setViewportView(l);
            histList = l;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        // This JList only serves until setHistory replaces it with the history's own list.
        histList = new javax.swing.JList();
        fileButton = new javax.swing.JButton();
        openButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();

        // Closing the window disposes it, matching what the Close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("File History Dialog");
        // DummyListModel shows five fixed strings until setHistory runs.
        histList.setModel(new DummyListModel(this));
        histList.setToolTipText("Double Click File to Open");
        jScrollPane1.setViewportView(histList);

        fileButton.setText("File Chooser...");
        fileButton.addActionListener(new ChooserButtonListener(this));

        openButton.setText("Open");
        openButton.addActionListener(new OpenButtonListener(this));

        closeButton.setText("Close");
        closeButton.addActionListener(new CloseButtonListener2(this));

        removeButton.setText("Remove Entry");
        removeButton.addActionListener(new RemoveButtonListener(this));

        // GroupLayout from the org.jdesktop.layout library puts the buttons in one row under a
        // list that stretches with the dialog.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the buttons sit in sequence with fixed gaps of 28 and 34 and a stretchable
        // gap of at least 32 before Remove; the scroll pane spans the full width, 440 by default.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(28, 28, 28)
                .add(fileButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(openButton)
                .add(34, 34, 34)
                .add(closeButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 32, Short.MAX_VALUE)
                .add(removeButton)
                .addContainerGap())
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
        );
        // Vertically, the scroll pane takes the extra height, 223 by default, above a
        // baseline-aligned row of buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(fileButton)
                    .add(openButton)
                    .add(closeButton)
                    .add(removeButton)))
        );
        // pack sizes the dialog to these preferred sizes; a later setHistory swaps the viewport
        // without repacking.
        pack();
    }

}
