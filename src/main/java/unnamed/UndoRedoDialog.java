/*
 * Debug window that shows the state of the project's undo history and drives undo and redo.
 * Refresh shows the edit count and the next add index from the undo manager. Print lists edits
 * into the text area, starting at an index and running for a given amount, with compound edits
 * dumped in full. The Undo and Redo buttons carry the shared actions from UndoRedoActions. The
 * static handlers receive the dialog and read its package-private fields, and getInstance caches
 * the dialog through a weak reference.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.undo.UndoableEdit;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public final class UndoRedoDialog extends JDialog {

    /**
     * Weak so the cached dialog can be garbage collected once nothing else refers to it, after
     * which getInstance builds a new one.
     */
    private static WeakReference cachedInstance = null;

    public static UndoRedoDialog getInstance(final Frame parent, final boolean modal, boolean force) {
        UndoRedoDialog retval = null;
        if (cachedInstance != null) {
            retval = (UndoRedoDialog) cachedInstance.get();
        }
        // A new dialog is built only when none was cached or the cached one has been collected.
        if (retval == null) {
            retval = new UndoRedoDialog(parent, false);
            cachedInstance = new WeakReference(retval);
        }
        return retval;


    }

    private UndoRedoDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The actions are set after initComponents, so their name, icon, tooltip and mnemonic
        // override what was set there. Each click then runs the shared action as well as the
        // listener added in initComponents.
        Action action = null;
        action = UndoRedoActions.getUndoAction();
        undoButton.setAction(action);
        action = UndoRedoActions.getRedoAction();
        redoButton.setAction(action);
    }

    private void initComponents() {

        nextIndexLabel = new JLabel();
        nextIndexField = new JTextField();
        showFromLabel = new JLabel();
        showFromField = new JTextField();
        forAmountLabel = new JLabel();
        amountField = new JTextField();
        printButton = new JButton();
        showUndoFromLabel = new JLabel();
        undoFromField = new JTextField();
        undoForAmountLabel = new JLabel();
        undoAmountField = new JTextField();
        undoPrintButton = new JButton();
        showRedoFromLabel = new JLabel();
        redoFromField = new JTextField();
        redoForAmountLabel = new JLabel();
        redoAmountField = new JTextField();
        redoPrintButton = new JButton();
        scrollPane = new JScrollPane();
        outputArea = new JTextArea();
        topPanel = new JPanel();
        titleLabel = new JLabel();
        editCountLabel = new JLabel();
        editCountField = new JTextField();
        undoButton = new JButton();
        redoButton = new JButton();
        refreshButton = new JButton();

        // Closing disposes the window rather than only hiding it.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        nextIndexLabel.setText("Index of next add:");

        nextIndexField.setEditable(false);
        // Read-only fields are filled in by refreshCounts.
        nextIndexField.setText("0");

        showFromLabel.setText("Show edits from:");

        // The start index and amount default to 0 and 1, so the first Print shows indexes 0 and 1.
        showFromField.setText("0");

        forAmountLabel.setText("for amount:");

        amountField.setText("1");

        printButton.setText("Print");
        printButton.addActionListener(new PrintEditsListener(this));

        showUndoFromLabel.setText("Show undo edits from:");

        undoFromField.setText("0");

        undoForAmountLabel.setText("for amount:");

        undoAmountField.setText("1");

        undoPrintButton.setText("Print");

        showRedoFromLabel.setText("Show redo edits from:");

        redoFromField.setText("0");

        redoForAmountLabel.setText("for amount:");

        redoAmountField.setText("1");

        redoPrintButton.setText("Print");

        // 20 columns by 5 rows is only the preferred size; the layout lets the scroll pane grow.
        outputArea.setColumns(20);
        outputArea.setRows(5);
        scrollPane.setViewportView(outputArea);

        // Style 1 is Font.BOLD, giving a bold 14-point title.
        titleLabel.setFont(new Font("Tahoma", 1, 14));
        titleLabel.setText("Undo/Redo viewer/controller");

        editCountLabel.setText("Number of Edits:");

        editCountField.setEditable(false);
        editCountField.setText("0");

        // The top panel puts the title, a 39-pixel gap, then the edit count label and a field that
        // prefers 65 pixels and can stretch. Vertically they share a baseline.
        final GroupLayout topLayout = new GroupLayout(this.topPanel);
        topPanel.setLayout(topLayout);
        topLayout.setHorizontalGroup(
                topLayout.createParallelGroup(GroupLayout.LEADING).add(topLayout.createSequentialGroup().addContainerGap().add(titleLabel).add(39, 39, 39).add(editCountLabel).addPreferredGap(LayoutStyle.RELATED).add(editCountField, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE).addContainerGap()));
        topLayout.setVerticalGroup(
                topLayout.createParallelGroup(GroupLayout.LEADING).add(topLayout.createParallelGroup(GroupLayout.BASELINE).add(editCountLabel).add(titleLabel).add(editCountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        undoButton.setText("Undo");
        undoButton.addActionListener(new UndoPressedListener(this));

        redoButton.setText("Redo");
        redoButton.addActionListener(new RedoPressedListener(this));

        refreshButton.setText("Refresh");
        refreshButton.addActionListener(new RefreshCountsListener(this));

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, a left block of index and from labels with their fields comes first, then
        // a 43-pixel gap and a column of amount labels with Refresh. After that come the amount
        // fields with their Print buttons, above the Undo and Redo buttons. The top panel and the
        // output scroll pane span the full width, the scroll pane preferring 422 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(nextIndexLabel).add(showFromLabel)).add(22, 22, 22).add(layout.createParallelGroup(GroupLayout.LEADING).add(showFromField, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE).add(nextIndexField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(showUndoFromLabel).add(showRedoFromLabel)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.TRAILING).add(redoFromField, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE).add(GroupLayout.LEADING, undoFromField, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)))).add(43, 43, 43).add(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, redoForAmountLabel).add(GroupLayout.TRAILING, undoForAmountLabel).add(GroupLayout.TRAILING, forAmountLabel).add(GroupLayout.TRAILING, refreshButton)).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(13, 13, 13).add(layout.createParallelGroup(GroupLayout.TRAILING, false).add(layout.createSequentialGroup().add(amountField, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED)).add(undoAmountField).add(redoAmountField)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.TRAILING).add(printButton).add(undoPrintButton).add(redoPrintButton))).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(11, 11, 11).add(undoButton).addPreferredGap(LayoutStyle.RELATED).add(redoButton))).addContainerGap()).add(layout.createSequentialGroup().add(topPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()).add(scrollPane, GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE));
        // Vertically, the top panel comes first. Then come baseline rows for next index with Undo,
        // Redo and Refresh, for the show-from controls, for the undo controls and for the redo
        // controls. The output area comes last; it prefers 246 pixels and takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(topPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(nextIndexLabel).add(nextIndexField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(redoButton).add(undoButton).add(refreshButton)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(showFromLabel).add(forAmountLabel).add(printButton).add(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(showFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(showUndoFromLabel).add(undoForAmountLabel).add(undoPrintButton).add(undoAmountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(undoFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(showRedoFromLabel).add(redoForAmountLabel).add(redoPrintButton).add(redoAmountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(redoFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(scrollPane, GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)));
        pack();
    }

    static void printEdits(final UndoRedoDialog dialog, final ActionEvent event) {
        final CompoundEditManager cem = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        // parseInt throws NumberFormatException on non-numeric text, leaving outputArea unchanged
        // because the clear comes after both parses.
        final int from = Integer.parseInt(dialog.showFromField.getText());
        // The end index is inclusive, so amount + 1 edits are tried: from 2 with amount 3 prints
        // indexes 2 to 5. A negative amount is raised to from, which prints one edit.
        final int to = Math.max(Integer.parseInt(dialog.amountField.getText()) + from, from);
        dialog.outputArea.setText("");
        for (int index = from; index <= to; index++) {
            final UndoableEdit edit = cem.undoManager.getEdit(index);
            // A null edit is taken as the end of the history, and the loop stops there with a
            // marker line.
            if (edit == null) {
                dialog.outputArea.append("\n\n END null edit at index: " + index);
                return;
            }
            dialog.outputArea.append("\n\n************* Edit of index: " + index + " ********************\n");
            // Compound edits are dumped in full; other edits show only their presentation name.
            if (edit instanceof CompoundUndoableEdit) {
                final String text = ((CompoundUndoableEdit) edit).dump("UndoAndRedo");
                dialog.outputArea.append(text);
            } else if (edit instanceof UndoableEdit) {
                final String presentationName = edit.getPresentationName();
                dialog.outputArea.append(presentationName);
            } else {
                final String name = edit.getClass().getName();
                dialog.outputArea.append("\n unworkable edit class name is: " + name + "\n\n");
            }
        }
    }

    // The button's Action does the work.
    static void undoPressed(final UndoRedoDialog dialog, final ActionEvent event) {
    }

    // The button's Action does the work.
    static void redoPressed(final UndoRedoDialog dialog, final ActionEvent event) {
    }

    /**
     * Shows the undo manager's current edit count and the index that the next added edit will
     * take.
     */
    static void refreshCounts(final UndoRedoDialog dialog, final ActionEvent event) {
        final CompoundEditManager cem = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        dialog.editCountField.setText(Integer.toString(cem.undoManager.getEditCount()));
        dialog.nextIndexField.setText(Integer.toString(cem.undoManager.getNextAddIndex()));
    }

    private JTextField undoAmountField;
    private JTextField redoAmountField;
    /**
     * The package-private fields are the ones the static handlers read or write; the private ones
     * are used only while the dialog is built.
     */
    JTextField amountField;
    JTextField editCountField;
    JTextArea outputArea;
    JTextField nextIndexField;
    private JTextField redoFromField;
    JTextField showFromField;
    private JTextField undoFromField;
    private JButton redoButton;
    private JButton refreshButton;
    private JButton printButton;
    private JButton redoPrintButton;
    private JButton undoPrintButton;
    private JButton undoButton;
    private JLabel editCountLabel;
    private JLabel forAmountLabel;
    private JLabel nextIndexLabel;
    private JLabel redoForAmountLabel;
    private JLabel showFromLabel;
    private JLabel showRedoFromLabel;
    private JLabel showUndoFromLabel;
    private JLabel titleLabel;
    private JLabel undoForAmountLabel;
    private JPanel topPanel;
    private JScrollPane scrollPane;
}
