/*
 * Keeps one shared, non-modal dialog in which the user edits a table of date formats and picks
 * one; each row is built from a hide flag, a title and a parse pattern. showDialog creates or
 * reuses the static instance according to its owner window. It fills a new instance from the
 * "Date.formats" preference, or from defaults. Each time the dialog is shown it snapshots the rows
 * so Cancel can roll back, and Apply takes a fresh snapshot. OK, Apply and Cancel pass their event
 * to the single static listener, which showDialog clears, so a caller must set its listener after
 * showDialog returns.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public final class DateFormatDialog extends JDialog {
	/**
	 * The one live dialog; showDialog replaces it when asked for a different owner, and it stays
	 * null until the first showDialog.
	 */
	static private DateFormatDialog instance = null;
	static private JFrame ownerFrame = null;
	/**
	 * Static, so it is shared across every instance; it is set through setActionListener and
	 * called by fireAction.
	 */
	static private ActionListener actionListener = null;
	
	// provide a place to back out during a session of changes
		Vector backupData=null;
		/**
		 * Both fields are null outside a session, because close clears them; Cancel restores only
		 * when both are set.
		 */
		Vector backupColumnNames=null;

	/**
	 * Clones the outer vector and then each row vector, because Vector.clone is shallow and a
	 * single clone would share rows with the live table, so later cell edits would leak into the
	 * snapshot. It is called when the dialog is shown and on Apply.
	 */
	final void backupData() {
		FormatTableModel model	= (FormatTableModel)table.getModel();
		backupData = (Vector)model.getDataVector().clone();
		backupColumnNames = model.columnNames();
		for(int i=0; i<backupData.size(); i++)
			backupData.set(i, ((Vector)backupData.get(i)).clone());
	}

	/**
	 * Removes empty rows from the live table first, so the table loses them too. It then returns a
	 * row-by-row copy, or null when no dialog has been created yet.
	 */
	static public Vector getFormats() {
		Vector favorites = null;
		if(instance!=null) {
			FormatTableModel model	= (FormatTableModel)instance.table.getModel();
			model.removeEmptyRows();
			favorites = (Vector)model.getDataVector().clone();
			for(int i=0; i<favorites.size(); i++)
				favorites.set(i, ((Vector)favorites.get(i)).clone());
		}
		return(favorites);
	}

	/**
	 * Returns the column 2 pattern of the selected row only if formatting the current time with it
	 * yields a sample. No selection, a null or empty pattern, or a sample containing "Date Parse
	 * Error" all give null.
	 */
	public final String getSelectedFormat() {
		String selected = null;
		FormatTableModel model	= (FormatTableModel) table.getModel();

		int row					= table.getSelectedRow();
		if(row<0) { return(null); }
		String parse = (String) model.getValueAt(row, 2);
		String sample = null;

		if(parse!=null && parse.length()>0) { sample = FormatTableModel.formatNow(parse); }
		if(sample==null || sample.contains("Date Parse Error")) { return(null); }
		selected = parse;

		return(selected);
	}

	/**
	 * Clearing the listener also resets the title; a non-null listener leaves the title unchanged.
	 */
	public final void setActionListener(ActionListener listener) {
		actionListener = listener;
		if(actionListener==null) {
			setTitle("Date Format Dialog");
		}
	}
	public final ActionListener getActionListener() { return(actionListener); }

	/**
	 * A null pattern only clears the selection. A pattern found in the table selects its row; a
	 * missing one is appended as an unhidden "Unknown" row only when addIfMissing is set. A
	 * missing pattern with addIfMissing false leaves row at -1, so nothing is selected or
	 * scrolled.
	 */
	public final void selectFormat (String parse, boolean addIfMissing) {
		if(parse==null) {
			table.clearSelection();
			return;
		}
		int row=-1;

		FormatTableModel model	= (FormatTableModel) table.getModel();
						row		= model.findRowIndex(parse);
		if(row>=0) {
			table.addRowSelectionInterval(row, row);
		} else
		if (addIfMissing) {
			Boolean hide = false;
			Vector newrow	= model.createRow(hide, "Unknown", parse);
			model.addRow(newrow);
			// The appended row is the last one, e.g. 5 rows before the add gives index 5.
			row			= model.getRowCount()-1;
			table.addRowSelectionInterval(row, row);
		}
		
		if(row>=0) {
			Rectangle rect=table.getCellRect(row, 0, true);
			table.scrollRectToVisible(rect);
		}
	}

	/**
	 * Rebuilds the event with this dialog as its source, keeping the id and command, so the
	 * listener sees the dialog instead of the button. It does nothing without a listener.
	 */
	private void fireAction(ActionEvent e) {
		if(actionListener!=null) {
			ActionEvent evt = new ActionEvent(this, e.getID(), e.getActionCommand());
			actionListener.actionPerformed(evt);
		}
	}
	/**
	 * Hides rather than disposes, so the static instance and its rows survive for the next
	 * showDialog. It also drops the listener and the snapshot.
	 */
	public final void close() {
		setVisible(false);
		setActionListener(null);
		backupData=null;
		backupColumnNames=null;
		table.cancelEditing();
	}

	/** Creates new form DateFormatDialog */
	private DateFormatDialog(Frame parent, boolean modal) {
		// The modal argument is ignored, so the dialog is always non-modal; the Dialog-owner
		// constructor below does the same.
		super(parent, false);
		initComponents();
		
		// support clipboard actions
		TableClipboard clipboard	= new TableClipboard(null, table);
		// support context menu on the table rows
		TablePopupMenu contextMenu	= new TablePopupMenu(null, table);
	}
	private DateFormatDialog(Dialog parent, boolean modal) {
		super(parent, false);
		initComponents();

		// support clipboard actions
		TableClipboard clipboard	= new TableClipboard(null, table);
		// support context menu on the table rows
		TablePopupMenu contextMenu	= new TablePopupMenu(null, table);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		scrollPane = new JScrollPane();
		table = new RowShadeTable();
		titleLabel = new JLabel();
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

		// The window-close button leads to windowClosing and then close, which fires no action
		// and, unlike Cancel, keeps the edits.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Each time the dialog becomes visible, componentShown takes a new undo snapshot.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				DateFormatDialog.this.componentShown(evt);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				DateFormatDialog.this.windowClosing(evt);
			}
		});

		table.setModel(new DefaultTableModel(new Object [][] {{null, null, null, null},{null, null, null, null},{null, null, null, null},{null, null, null, null}}, new String [] {"Title 1", "Title 2", "Title 3", "Title 4"}));
		// Column auto-creation is still on here, so setModel rebuilds the columns from this model;
		// the width settings below apply to those columns.
		table.setModel(new FormatTableModel());
		table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setRowHeight(18);
		table.setRowShading(2, Icons.rowShade);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Turned off so that the later setDataVector calls in Cancel and showDialog keep the
		// configured columns and widths instead of rebuilding them.
		table.setAutoCreateColumnsFromModel(false);

		TableColumnModel modelTableColumnModel = table.getColumnModel();
		TableColumn modelColumn;

		// Column 0 is held to 30–35 pixels, while columns 1 and 2 get preferred widths in a 1:2
		// ratio.
		modelColumn = modelTableColumnModel.getColumn (0);
		modelColumn.setMinWidth (30);
		modelColumn.setMaxWidth (35);
		modelColumn.setPreferredWidth (30);
		modelColumn.setResizable (true);
		modelColumn = modelTableColumnModel.getColumn (1);
		modelColumn.setPreferredWidth (30);
		modelColumn = modelTableColumnModel.getColumn (2);
		modelColumn.setPreferredWidth (60);

		scrollPane.setViewportView(table);

		titleLabel.setFont(new Font("Tahoma", 1, 11));
		titleLabel.setText("Date Format Definition/Selection:");

		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		applyButton.setText("Apply");
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				applyButtonActionPerformed(evt);
			}
		});

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanelLayout.setHorizontalGroup(
			buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(buttonPanelLayout.createSequentialGroup()
				.add(223, 223, 223)
				.add(okButton)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(applyButton)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(cancelButton)
				.addContainerGap(196, Short.MAX_VALUE))
		);
		buttonPanelLayout.setVerticalGroup(
			buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(buttonPanelLayout.createSequentialGroup()
				.add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(cancelButton)
					.add(applyButton)
					.add(okButton))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		upButton.setText("Up");
		upButton.setToolTipText("Move Row Up");
		upButton.setMargin(new Insets(0, 0, 0, 0));
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				upButtonActionPerformed(evt);
			}
		});

		downButton.setText("Down");
		downButton.setToolTipText("Move Row Down");
		downButton.setMargin(new Insets(0, 0, 0, 0));
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				downButtonActionPerformed(evt);
			}
		});

		copyButton.setText("Copy");
		copyButton.setToolTipText("Copy Selection");
		copyButton.setMargin(new Insets(0, 0, 0, 0));
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				copyButtonActionPerformed(evt);
			}
		});

		newButton.setText("New");
		newButton.setToolTipText("Insert New Row");
		newButton.setMargin(new Insets(0, 0, 0, 0));
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newButtonActionPerformed(evt);
			}
		});

		restoreButton.setText("Restore");
		restoreButton.setToolTipText("Restore All Default Values");
		restoreButton.setMargin(new Insets(0, 0, 0, 0));
		restoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				restoreButtonActionPerformed(evt);
			}
		});

		deleteButton.setText("Delete");
		deleteButton.setToolTipText("Delete Row");
		deleteButton.setMargin(new Insets(0, 0, 0, 0));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});

		// The table and the bottom button row share the stretching left column; the row-editing
		// buttons form a narrow right column.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(layout.createSequentialGroup()
						.add(titleLabel, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED))
					.add(scrollPane, GroupLayout.DEFAULT_SIZE, 608, Short.MAX_VALUE)
					.add(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.LEADING, false)
					.add(restoreButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(GroupLayout.TRAILING, deleteButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(GroupLayout.TRAILING, newButton, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
					.add(GroupLayout.TRAILING, downButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(GroupLayout.TRAILING, upButton, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
					.add(GroupLayout.TRAILING, copyButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(titleLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
				.add(layout.createParallelGroup(GroupLayout.TRAILING)
					.add(layout.createSequentialGroup()
						.add(25, 25, 25)
						.add(upButton)
						.add(24, 24, 24)
						.add(downButton)
						.addPreferredGap(LayoutStyle.RELATED, 17, Short.MAX_VALUE)
						.add(copyButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(newButton)
						.add(29, 29, 29)
						.add(restoreButton)
						.add(21, 21, 21)
						.add(deleteButton))
					.add(layout.createSequentialGroup()
						.addPreferredGap(LayoutStyle.RELATED)
						.add(scrollPane, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);

		pack();
	}

	/**
	 * With a selection, the blank row goes above the selected one, which shifts down, and the new
	 * row is selected at the old index. With no selection, the row is appended and selected.
	 */
	private void newButtonActionPerformed(ActionEvent evt) {
		FormatTableModel model = (FormatTableModel)table.getModel();
		Vector newrow	= model.createRow(false, null, null);
		int row			= table.getSelectedRow();
		
		if(row>=0) {
			// insert above the selected row
			model.insertRow(row, newrow);
			table.clearSelection();
			table.addRowSelectionInterval(row, row);
			return;
		}
		model.addRow(newrow);
		row	= model.getRowCount()-1;
		table.clearSelection();
		table.addRowSelectionInterval(row, row);
	}

	/**
	 * Copies only the title and pattern; the copy is always unhidden. It is inserted above the
	 * source and selected, e.g. copying row 3 puts the copy at 3 and the original at 4. With no
	 * selection it only prints a message.
	 */
	private void copyButtonActionPerformed(ActionEvent evt) {
		FormatTableModel model	= (FormatTableModel)table.getModel();
		int row					= table.getSelectedRow();
		if(row>=0) {
			String title	= (String) model.getValueAt(row, 1);
			String parse	= (String) model.getValueAt(row, 2);
			model.insertRow(row, model.createRow(false, title, parse));
			table.clearSelection();
			table.addRowSelectionInterval(row, row);
			return;
		}
		System.out.println("No selected row to copy");
	}

	private void upButtonActionPerformed(ActionEvent evt) {
		DefaultTableModel model		= (DefaultTableModel) table.getModel();
		int row=table.getSelectedRow();
		// row>0 skips both the top row (0) and no selection (-1); the selection then follows the
		// moved row.
		if(row>0) {
			model.moveRow(row, row, row-1);
			row--;
			table.clearSelection();
			table.addRowSelectionInterval(row, row);
		}
	}

	private void downButtonActionPerformed(ActionEvent evt) {
		DefaultTableModel model		= (DefaultTableModel) table.getModel();
		int row=table.getSelectedRow();
		// Skips no selection and the last row, which has nowhere to move.
		if(row>=0 && row<(model.getRowCount()-1)) {
			model.moveRow(row, row, row+1);
			row++;
			table.clearSelection();
			table.addRowSelectionInterval(row, row);
		}
	}

	/**
	 * Removes the selected row if there is one; with no selection nothing happens.
	 */
	private void deleteButtonActionPerformed(ActionEvent evt) {
		DefaultTableModel model		= (DefaultTableModel) table.getModel();
		int row=table.getSelectedRow();
		if(row>=0) {
			model.removeRow(row);
		}
	}

	private void windowClosing(WindowEvent evt) {
		close();
	}

	public static DateFormatDialog getInstance() { return(instance); }

	/**
	 * The owner must be a Frame, a Dialog or null; any other window prints a message and returns
	 * null. A null owner goes to the Dialog constructor with a null parent.
	 */
	public static DateFormatDialog showDialog(java.awt.Window owner, boolean modal) {
		DateFormatDialog dialog	= null;
		Frame  owningFrame		= null;
		Dialog owningDialog		= null;

		if(owner!=null) {
			if(owner instanceof Frame) { owningFrame=(Frame)owner; }
			else
			if(owner instanceof Dialog) { owningDialog=(Dialog)owner; }
			else {
				System.out.println("owner of dateformatdialog must be Frame or Dialog or null");
				return(null);
			}
		}
		if(instance==null) {
			if(owningFrame==null) {
				dialog = new DateFormatDialog(owningDialog, false);
			} else {
				dialog = new DateFormatDialog(owningFrame, false);
			}
		} else
		if (instance.getOwner()==owner) {
			dialog = instance;
		} else {
			System.out.println("Killing off old DateFormatDialog and starting a new one");
			DateFormatDialog oldInstance = instance;
			// The old rows are saved before dispose so the new dialog can load them from the
			// preference further below.
			Preferences.put("Date.formats", instance.getFormats());
			instance.setActionListener(null);
			instance.setVisible(false);
			instance.dispose();
			instance = null;
			if(owningFrame==null) {
				dialog = new DateFormatDialog(owningDialog, false);
			} else {
				dialog = new DateFormatDialog(owningFrame, false);
			}
		}
		
		boolean loadDefaults = false;
		// dialog differs from instance only for a newly built dialog, so only new dialogs load
		// from preferences.
		if ((dialog!=null) && (dialog!=instance)) {
			instance = dialog;
			FormatTableModel model	= (FormatTableModel)instance.table.getModel();
			loadDefaults=true;
			try {
				// A missing key leaves loadDefaults true, and a failed cast or load sets it again,
				// so both fall back to defaults.
				Vector<Vector> favorites = (Vector)Preferences.get("Date.formats");
				if(favorites!=null) {
					model.setDataVector(favorites, model.columnNames());
					model.updateResults();
					loadDefaults=false;
				}
			} catch (Exception ex) {
				loadDefaults = true;
				ex.printStackTrace();
			}
		}
		if(instance!=null) {
			// Clears any listener left by an earlier caller, which also resets the title.
			instance.setActionListener(null);
			FormatTableModel model	= (FormatTableModel)instance.table.getModel();
			// An empty table is refilled with defaults, even on a reused dialog.
			if (model.getRowCount()<=0 || loadDefaults) {
				model.loadDefaultFormats();
			}
		}

		return instance;
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		// restore the values saved when the dialog was shown or last applied
		if (backupData!=null && backupColumnNames!=null) {
			DefaultTableModel model	= (DefaultTableModel)table.getModel();
			model.setDataVector(backupData, backupColumnNames);
		}

		// The listener runs before close, while the dialog is still visible and holds the restored
		// rows; close then clears the listener.
		fireAction(evt);
		close();
	}

	private void componentShown(ComponentEvent evt) {
		// save the present values, allow user to cancel changes
		if(evt.getID()==ComponentEvent.COMPONENT_SHOWN) {
			backupData();
		}
	}

	private void restoreButtonActionPerformed(ActionEvent evt) {
		// restore factory defaults
		FormatTableModel model	= (FormatTableModel)table.getModel();
		// The snapshot is left untouched, so Cancel can still undo a restore.
		model.loadDefaultFormats();
	}

	private void applyButtonActionPerformed(ActionEvent evt) {
		backupData();			//save current values in case user changes them and cancels

		// Unlike OK, this leaves the dialog open and keeps the listener.
		fireAction(evt);
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// Does not refresh the snapshot; the listener is called before close clears it.
		fireAction(evt);
		close();
	}

	// Variables declaration - do not modify
	private javax.swing.JButton okButton;
	private javax.swing.JButton applyButton;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton cancelButton;
	private javax.swing.JButton copyButton;
	RowShadeTable table;
	private javax.swing.JButton deleteButton;
	private javax.swing.JButton downButton;
	private javax.swing.JButton upButton;
	private javax.swing.JButton newButton;
	private javax.swing.JButton restoreButton;
	private javax.swing.JLabel titleLabel;
	private javax.swing.JScrollPane scrollPane;
	// End of variables declaration
}
