/*
 * An undecorated modal dialog that shows a JList above a row holding OK and Close buttons.
 * Double-clicking a selected row or pressing Enter on it clicks OK. OK and Close both call
 * fireSelection and then dispose the dialog, so the single registered selection listener hears of
 * either button and must tell them apart by the action command. Callers install a TaskListModel
 * with setListModel and read the chosen rows through getSelectedTasks.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ResourceSelectionDialog2
        extends JDialog {
    /**
     * Only one listener is kept; setting another replaces it, and while it is null fireSelection
     * does nothing.
     */
    private ActionListener selectionListener = null;
    private JScrollPane scrollPane;
    private JList resourceList;
    private JPanel buttonPanel;
    /**
     * Package-private because the list's mouse and key handlers call doClick on it to act as OK.
     */
    JButton okButton;
    private JButton closeButton;


    public ResourceSelectionDialog2(Dialog parent, boolean modal) {
        super(parent, true);
        // initComponents must run first, since setupListeners colours the components it creates
        // and attaches handlers to them.
        this.initComponents();
        this.setupListeners();
    }

    private void setupListeners() {
        this.setBackground(Icons.backgroundColor);
        this.resourceList.setBackground(Icons.backgroundColor);
        this.okButton.setBackground(Icons.backgroundColor);
        this.closeButton.setBackground(Icons.backgroundColor);
        this.buttonPanel.setBackground(Icons.backgroundColor);
        this.scrollPane.setBackground(Icons.backgroundColor);

        this.resourceList.addMouseListener(new ResourceListMouseHandler(this));
        this.resourceList.addKeyListener(new ResourceListKeyHandler(this));
    }

    public final void setSelectionListener(ActionListener listener) {
        this.selectionListener = listener;
    }

    public final void setTooltip(String text) {
        this.resourceList.setToolTipText(text);
    }

    /*  @return Value of the selected tasks. */
    public final TaskNode[] getSelectedTasks() {
        // Precondition: setListModel has installed a TaskListModel, because the placeholder model
        // set in initComponents fails this cast. Selected indices [0, 2] give an array of the
        // tasks at rows 0 and 2, in that order.
        int[] indices = this.resourceList.getSelectedIndices();
        TaskListModel model = (TaskListModel) this.resourceList.getModel();
        TaskNode[] tasks = new TaskNode[indices.length];
        for (int ix = 0; ix < indices.length; ++ix) {
            tasks[ix] = (TaskNode) model.getTask(indices[ix]);
        }
        return tasks;
    }

    public final void setListModel(TaskListModel model) {
        this.resourceList.setModel(model);
    }

    void fireSelection(ActionEvent e) {
        if(this.selectionListener != null) {
            // The event is rebuilt with this dialog as its source while keeping the ID and
            // command, so the listener can reach the dialog and tell OK from Close by command.
            ActionEvent event = new ActionEvent(this, e.getID(), e.getActionCommand());
            this.selectionListener.actionPerformed(event);
        }
    }

    /******************************************************************************************
     * FORM METHODS
     ******************************************************************************************/

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        resourceList = new JList();
        buttonPanel = new JPanel();
        okButton = new JButton();
        closeButton = new JButton();

        setDefaultCloseOperation(javax.swing.
                                 WindowConstants.
                                 DISPOSE_ON_CLOSE);
        setModal(true);
        setName("ResourceSelectionDialog");
        // With no frame there are no title-bar controls, so the buttons are the way to close the
        // dialog, and both dispose it.
        setUndecorated(true);
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.
                                                JScrollPane.
                                                HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setMinimumSize(new Dimension(200, 200));
        scrollPane.setOpaque(false);
        resourceList.setModel(new ResourceListModel2(this));
        resourceList.setOpaque(false);
        // The cell size comes from this prototype text instead of from measuring each entry;
        // together with six visible rows it fixes the list's preferred size.
        resourceList.setPrototypeCellValue(
                "LastName-Hyphen, FirstName Middle");
        resourceList.setVisibleRowCount(6);
        scrollPane.setViewportView(resourceList);

        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // A default GridLayout puts both buttons in one row with equal widths.
        buttonPanel.setLayout(new GridLayout());

        okButton.setText("OK");
        okButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        okButton.setMargin(new Insets(0, 14, 0, 14));
        okButton.setOpaque(false);
        okButton.addActionListener(new OkButtonListener(this));
        buttonPanel.add(okButton);

        closeButton.setText("Close");
        closeButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        closeButton.setMargin(new Insets(0, 14, 0, 14));
        closeButton.setOpaque(false);
        closeButton.addActionListener(new CloseButtonListener(this));
        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }
}
