/*
 * Runs one shared, non-modal dialog for editing the rows of a time-line header format table
 * through a RowModel. getInstance builds the dialog once, loads rows saved under the
 * "TimeLine.formats" preference, and falls back to the model's defaults. Each time the dialog is
 * shown, the ShownAdapter calls saveState to take a deep copy of the rows and column names. Cancel
 * puts that copy back, Apply takes a new copy, and OK leaves the edits in place. All three then
 * pass their event to the static dialogListener, with this dialog as the source. The side buttons
 * insert, copy, move, delete or reset rows directly in the model.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Configure display of various time segments for a TimeLine; uses a JTable.
 */
public final class TimeLineFormatDialog extends JDialog
{
    /**
     * The constructor replaces the placeholder model with a RowModel, and every (RowModel) cast in
     * this class depends on that having happened.
     */
    RowShadeTable table;

    /** Parent frame, if any. */
    private static JFrame ownerFrame   = null;
    /** Where to forward events from this dialog. */
    private static ActionListener dialogListener = null;
    /**
     * Set once by getInstance. close() never clears it, so later calls return the same dialog and
     * its current rows.
     */
    private static TimeLineFormatDialog instance = null;
    /** Backup of the current row data. */
    Vector savedRows = null, savedTypes = null;
    /**
     * Kept as a field so close() can call closeDialog on it. The same editor instance serves both
     * columns 5 and 11.
     */
    private HeaderFormatEditor valueEditor = null;

    /**
     * Negative rows are ignored. The table uses SINGLE_SELECTION, so adding an interval replaces
     * any earlier selection rather than extending it.
     */
    public final void selectRow(final int row)
    {
        if (row >= 0)
            table.addRowSelectionInterval(row, row);
    }

    /**
     * Takes the snapshot that cancel_pressed restores. It is taken on every show and after every
     * Apply.
     */
    final void saveState() {
        // Retain this row data in case we need to Cancel edit
        final RowModel model = (RowModel) table.getModel();
        // clone() on the outer vector copies only references to the row vectors. Without the loop
        // below, editing a cell in the live table would also change the saved row.
        savedRows = (Vector) model.getDataVector().clone();
        // Row data vector contains reference vectors;
        // we have to clone each one individually:
        for (int row=0; row<savedRows.size(); ++row)
        {
            final Vector thisRow = (Vector) savedRows.get(row);
            // Replaces each shared row vector with its own copy. For example, if row 0 is edited
            // after this step, savedRows.get(0) still holds the value it had before the edit.
            savedRows.set(row, (Vector) thisRow.clone());
        }

        // Now retain the current column names:
        savedTypes = model.columnNames();
    }

    /**
     * Copies the rows the same way saveState does, two levels deep. Callers can therefore change
     * the returned vectors without touching the table.
     */
    public final Vector getRows() {
        final RowModel model = (RowModel) table.getModel();
        Vector rows = (Vector) model.getDataVector().clone();
        for (int row=0; row<rows.size(); ++row)
        {
            final Vector thisRow = (Vector) rows.get(row);
            rows.set(row, (Vector) thisRow.clone());
        }
        return rows;
    }

    /**
     * Returns -1 when no row is selected.
     */
    public final int getSelectedRow()
    {
        table.getModel();
        final int row = table.getSelectedRow();
        return row;
    }

    /** Set the listener that receives this dialog's events;
     *  resets the title when the listener is cleared.
     */
    public final void setDialogListener(final ActionListener l)
    {
        // The listener is static, so it is shared at class level. Clearing it also puts back the
        // default title.
        dialogListener = l;
        if (dialogListener == null)
            setTitle("TimeLine Format Dialog");
    }

    /**
     * Re-creates the event with this dialog as its source and keeps the original id and action
     * command. Buttons whose command is not set use their text, so the listener can tell "OK",
     * "Apply" and "Cancel" apart. With no listener, the event is only logged and dropped.
     */
    private void fireEvent(final ActionEvent e)
    {
        // Wrap event source in this dialog
        if (dialogListener == null)
        {
            System.out.println("TimeLineFormatDialog dialogListener is null; cannot send event");
            return;
        }
        final ActionEvent new_e = new ActionEvent(this, e.getID(), e.getActionCommand());
        dialogListener.actionPerformed(new_e);
    }

    /**
     * Hides the dialog, detaches the listener, closes the value editor's dialog and drops the
     * snapshot. Until the next show, a restore therefore has nothing to restore.
     */
    public final void close()
    {
        this.setVisible(false);
        setDialogListener(null);
        valueEditor.closeDialog();
        savedRows  = null;
        savedTypes = null;
        // Cancel editing of any cells:
        final int row = table.getEditingRow();
        // Cancels any cell edit that is still active, so that text typed into the editor is
        // discarded rather than written into the model later.
        if (row >= 0)
        {
            final int col = table.getEditingColumn();
            if (col >= 0)
            {
                // Reads the editing column again. This gives the same value as col.
                final int column = table.getEditingColumn();
                final TableCellEditor editor = table.getCellEditor(row, column);
                if (editor != null)
                    editor.cancelCellEditing();
            }
        }
    }

    public final RowModel getModel()
    {
        RowModel model = ((RowModel) table.getModel());
        return model;
    }

    /**
     * Returns the single dialog. When none exists yet, it builds one only if do_gui is true;
     * otherwise the result is null.
     */
    public static TimeLineFormatDialog getInstance(final JFrame parent, boolean do_gui)
    {
        TimeLineFormatDialog dialog = null;
        boolean set_default_rows = false;
        if (instance != null)
            dialog = instance;
        else if (do_gui)
        {
            // Both the static instance and the local variable are set, so every later call takes
            // the first branch.
            instance = dialog = new TimeLineFormatDialog(parent, false);
            final RowModel model = (RowModel) dialog.table.getModel();
            // Try to load format data from the saved properties:
            set_default_rows = true;
            try {
                // If the stored object is not a Vector, the ClassCastException is caught below and
                // defaults are used instead.
                final Vector raw_data = (Vector) Preferences.get("TimeLine.formats");
                if (raw_data != null)
                {
                    // Keeps the model's own column names, so the stored vector supplies only the
                    // row data. normalizeRows is then run on the loaded rows.
                    model.setDataVector(raw_data, model.columnNames());
                    model.normalizeRows();
                    set_default_rows = false;
                }
             }
            catch (Exception ex)
            {
                // Any failure while loading falls back to the defaults, and the stack trace is
                // printed.
                set_default_rows = true;
                ex.printStackTrace();
            }
        }
        if (dialog == null)
            return null;
        // Do we need to add defaults?
        final RowModel model = ((RowModel) dialog.table.getModel());
        // Also applies to an existing instance. If the user deleted every row, the next
        // getInstance call fills the table with defaults again.
        if ((model.getRowCount() <= 0) || set_default_rows)
            model.resetDefaults();
        return dialog;
    }

    /** Constructor.
      * @param frame The current window frame, used for placement etc.
      */
    private TimeLineFormatDialog(final Frame frame, final boolean modal)
    {
        // Call the JDialog constructor
        super(frame, false);

        // Creates the table and installs a placeholder 4x4 model, which is replaced on the next
        // line.
        initComponents ();

        // Because automatic column creation is still on at this point, setting the RowModel builds
        // the columns that the getColumn(n) calls below refer to.
        table.setModel(new RowModel());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns can be selected only as a single contiguous range.
        table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.setRowHeight(18);
        table.setRowShading(2, Icons.shadeColor);

        new TableClipboard(null, table);
        new TablePopupMenu(null, table);

        // Provide column editors/renderers:
        table.setAutoCreateColumnsFromModel(false);

        // Turning automatic column creation off just above means a later setDataVector (from
        // getInstance or Cancel) keeps these columns. Without it, their editors and widths would
        // be lost.
        TableColumn column;
        TableColumnModel columnModel = table.getColumnModel();

        // Column 0
        column = columnModel.getColumn(0);
        // Column 0 is limited to between 30 and 35 pixels.
        column.setMinWidth(30);
        column.setMaxWidth(35);
        column.setPreferredWidth(30);
        column.setResizable(true);

        // Column 6: Alignment
        column = table.getColumnModel().getColumn(6);
        // One combo-box editor serves both columns 6 and 12. Each later pair shares an editor in
        // the same way: 3 and 9, 4 and 10, 5 and 11. Only one cell is edited at a time, so sharing
        // causes no conflict.
        JComboBox alignmentBox = new JComboBox();
        alignmentBox.addItem("Left");
        alignmentBox.addItem("Center");
        alignmentBox.addItem("Right");
        DefaultCellEditor editor = new DefaultCellEditor(alignmentBox);
        column.setCellEditor(editor);
        column = table.getColumnModel().getColumn(12);
        column.setCellEditor(editor);

        // Column 3: Time Units
        column = table.getColumnModel().getColumn(3);
        // Offers the seven time unit names, from YEAR down to SEC, as the choices for columns 3
        // and 9.
        JComboBox unitsBox = new JComboBox();
        unitsBox.addItem(TimeUnit.YEAR.getName());
        unitsBox.addItem(TimeUnit.MONTH.getName());
        unitsBox.addItem(TimeUnit.WEEK.getName());
        unitsBox.addItem(TimeUnit.DAY.getName());
        unitsBox.addItem(TimeUnit.HOUR.getName());
        unitsBox.addItem(TimeUnit.MIN.getName());
        unitsBox.addItem(TimeUnit.SEC.getName());
        editor = new DefaultCellEditor(unitsBox);
        column.setCellEditor(editor);
        column = table.getColumnModel().getColumn(9);
        column.setCellEditor(editor);

        // Column 4: Integer
        column = table.getColumnModel().getColumn(4);
        // Shows no decimal places, so columns 4 and 10 are edited as whole numbers.
        CellNumberSpinnerEditor ed4 = new CellNumberSpinnerEditor();
        ed4.setDecimalPlaces(0);
        ed4.setSpinnerValues(1, 1, 100, 1);
        column.setCellEditor(ed4);
        column = table.getColumnModel().getColumn(10);
        column.setCellEditor(ed4);

        // Column 5: text based value editor
        editor = new DefaultCellEditor(new JTextField());
        // Wraps a plain text-field editor. This instance is kept in valueEditor so close() can
        // reach it.
        valueEditor = new HeaderFormatEditor(editor);
        column = table.getColumnModel().getColumn(5);
        column.setCellEditor(valueEditor);
        column = table.getColumnModel().getColumn(11);
        column.setCellEditor(valueEditor);

        // Double values with one decimal place
        final AccelerationSpinnerModel scale_model = new AccelerationSpinnerModel(1.0, 0.1, 500000.0, 0.1);
        final JSpinner scale_editor = new JSpinner(scale_model);
        final JSpinner.NumberEditor scale_num_editor = (JSpinner.NumberEditor)scale_editor.getEditor();
        final java.text.DecimalFormat format = scale_num_editor.getFormat();
        // Setting both the minimum and maximum fraction digits to 1 shows exactly one decimal. For
        // example, 3 shows as "3.0", and 2.25 shows as "2.2" because DecimalFormat rounds
        // half-even by default.
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);

        final UnitsSpinnerCellEditor scale_cell_editor = new UnitsSpinnerCellEditor(scale_editor);
        final PieCellRenderer ren    = new PieCellRenderer();
        // Keyed by class, not column index: this applies to any column whose class the model
        // reports as TimeSpan.
        table.setDefaultRenderer(TimeSpan.class, ren);
        // The editor is matched by class in the same way, so every TimeSpan cell is edited with
        // the one-decimal spinner above.
        table.setDefaultEditor(TimeSpan.class, scale_cell_editor);
    }


    /** This method is called from within the constructor to
     * initialize the form.
    */
    private void initComponents()
    {
        // Creates every component field. The table must exist here because the constructor
        // configures it right after this method returns.
        scrollPane = new JScrollPane();
        table = new RowShadeTable();
        headerLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        applyButton = new JButton();
        cancelButton = new JButton();
        upButton = new JButton();
        downButton = new JButton();
        copyButton = new JButton();
        newButton = new JButton();
        restoreButton = new JButton();
        deleteButton = new JButton();

        // Clicking the window's close box does not hide the dialog by itself; that request is left
        // to the WindowCloseListener added below.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // ShownAdapter calls saveState whenever the dialog becomes visible. This is what gives
        // Cancel its starting snapshot.
        addComponentListener(new ShownAdapter(this));
        addWindowListener(new WindowCloseListener(this));

        // Placeholder model only. The constructor replaces it with a RowModel straight away.
        table.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Columns keep their set widths instead of being squeezed to fit. Wide rows scroll
        // horizontally inside the scroll pane.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrollPane.setViewportView(table);

        headerLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        headerLabel.setText("TimeLine Header Format Definition/Selection:");

        okButton.setText("OK");
        // None of these buttons sets an action command, so each command is the button's text.
        // fireEvent passes that text on to the listener.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok_pressed(evt);
            }
        });

        applyButton.setText("Apply");
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                apply_pressed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel_pressed(evt);
            }
        });

        // Places OK, Apply and Cancel in one row after a fixed 223-pixel gap. All three share a
        // baseline.
        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(223, 223, 223)
                .add(okButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(applyButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap(196, Short.MAX_VALUE))
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cancelButton)
                    .add(applyButton)
                    .add(okButton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        upButton.setText("Up");
        upButton.setToolTipText("Move Row Up");
        upButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                up_pressed(evt);
            }
        });

        downButton.setText("Down");
        downButton.setToolTipText("Move Row Down");
        downButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                down_pressed(evt);
            }
        });

        copyButton.setText("Copy");
        copyButton.setToolTipText("Copy Selection");
        copyButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        copyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copy_pressed(evt);
            }
        });

        newButton.setText("New");
        newButton.setToolTipText("Insert New Row");
        newButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                new_pressed(evt);
            }
        });

        restoreButton.setText("Restore");
        restoreButton.setToolTipText("Restore All Default Values");
        restoreButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        restoreButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restore_pressed(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.setToolTipText("Delete Row");
        deleteButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delete_pressed(evt);
            }
        });

        // The table goes on the left with the row buttons stacked to its right. The header label
        // sits above and the OK/Apply/Cancel panel below.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 608, Short.MAX_VALUE)
                    .add(buttonPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(headerLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 267, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(restoreButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, deleteButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, newButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, downButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, upButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, copyButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(headerLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(25, 25, 25)
                        .add(upButton)
                        .add(24, 24, 24)
                        .add(downButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 17, Short.MAX_VALUE)
                        .add(copyButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(newButton)
                        .add(29, 29, 29)
                        .add(restoreButton)
                        .add(21, 21, 21)
                        .add(deleteButton)
                        )
                    .add(layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        // Sizes the dialog to the preferred sizes from the layout above.
        pack();
    }

    /**
     * Inserts a default row before the selected row, or appends it when nothing is selected, then
     * selects the new row. For example, with row 2 selected, the new row takes index 2 and the old
     * row 2 moves to 3. With no selection and 5 rows, the new row becomes index 5.
     */
    private void new_pressed(java.awt.event.ActionEvent evt) {
        RowModel model = (RowModel) table.getModel();
        // Build a new row with default values
        final Vector newRow = RowModel.createRow(Boolean.FALSE, Boolean.TRUE, new Integer(86400000),
                TimeUnit.YEAR.getName(), new Integer(1), "yyyy", Integer.valueOf(0), Boolean.TRUE,
                Boolean.TRUE, TimeUnit.MONTH.getName(), new Integer(1), "MMM", Integer.valueOf(2),
                Boolean.TRUE);
        final int row = table.getSelectedRow();
        if (row >= 0)
        {   // Insert the new row before the selected row
            model.insertRow(row, newRow);
            table.clearSelection();
            table.addRowSelectionInterval(row, row);
            return;
        }
        model.addRow(newRow);
        final int last = model.getRowCount() - 1;
        table.clearSelection();
        table.addRowSelectionInterval(last, last);
    }

    /**
     * Removes only the selected row and does nothing when no row is selected.
     */
    private void delete_pressed(java.awt.event.ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        final int row = table.getSelectedRow();
        if (row >= 0)
            model.removeRow(row);
    }

    /**
     * With no selection, row is -1, so row-1 is -2 and the check fails. Row 0 also stays where it
     * is. For example, selecting row 3 moves it to index 2 and keeps it selected.
     */
    private void up_pressed(java.awt.event.ActionEvent evt) {
        final int row = table.getSelectedRow();
        if (row-1 >= 0)
        {
            ((DefaultTableModel) table.getModel()).moveRow(row, row, row-1);
            table.clearSelection();
            table.addRowSelectionInterval(row-1, row-1);
        }
    }

    /**
     * Both bounds are checked: there must be a selected row, and it must not be the last one. The
     * moved row keeps the selection at its new index.
     */
    private void down_pressed(java.awt.event.ActionEvent evt) {
        final int row = table.getSelectedRow();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        if (row >= 0 && row+1 < model.getRowCount())
        {
            model.moveRow(row, row, row+1);
            table.clearSelection();
            table.addRowSelectionInterval(row+1, row+1);
        }
    }

    /**
     * Copies only the selected row vector, so the cells themselves are shared with the original.
     * The copy gets FALSE in column 0 and is inserted at the selected index. For example, with row
     * 1 selected, the copy becomes row 1 and is selected, and the original moves to row 2.
     */
    private void copy_pressed(java.awt.event.ActionEvent evt) {
        RowModel model = (RowModel) table.getModel();
        final int row = table.getSelectedRow();
        if (row >= 0)
        {
            final Vector copy = (Vector) ((Vector) model.getDataVector().get(row)).clone();
            copy.set(0, Boolean.FALSE);
            model.insertRow(row, copy);
            table.clearSelection();
            table.addRowSelectionInterval(row, row);
            return;
        }
        System.out.println("No selected row to copy");
    }

    /**
     * Replaces the rows with the model's defaults. The snapshot is left alone, so Cancel can still
     * undo this.
     */
    private void restore_pressed(java.awt.event.ActionEvent evt) {
        RowModel model = (RowModel) table.getModel();
        model.resetDefaults();
    }

    private void ok_pressed(java.awt.event.ActionEvent evt) {
        // The event must be fired before close(), because close() clears the listener. In the
        // other order, fireEvent would find null and drop the event.
        fireEvent(evt);
        close();
    }

    private void apply_pressed(java.awt.event.ActionEvent evt) {
        // Applied values become the state to restore on Cancel
        saveState();
        // The listener receives the event with the dialog still open and the new snapshot already
        // taken.
        fireEvent(evt);
    }

    /**
     * Restores only when both parts of the snapshot exist. Otherwise the current rows stay as they
     * are.
     */
    private void cancel_pressed(java.awt.event.ActionEvent evt) {
        // Restore data, header to what it was before the Dialog appeared
        if (savedRows != null && savedTypes != null)
        {
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            // Installs the snapshot vectors as the model's data, and close() then drops this
            // class's references to them. For the same reason as in ok_pressed, the event is fired
            // before close.
            model.setDataVector(savedRows, savedTypes);
        }
        fireEvent(evt);
        close();
    }

    /**
     * These component fields are assigned in initComponents before the constructor uses any of
     * them.
     */
    private javax.swing.JButton okButton;
    private javax.swing.JButton applyButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton copyButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton downButton;
    private javax.swing.JButton upButton;
    private javax.swing.JButton newButton;
    private javax.swing.JButton restoreButton;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JScrollPane scrollPane;
}
