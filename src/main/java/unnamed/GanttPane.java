/*
 * Builds the Gantt task grid as a scroll pane holding two tables that both draw from
 * TaskTableModel. A row-header table shows only the key column and scrolls vertically with the
 * main view. A tree table fills the main viewport, and one of its columns draws the task tree.
 * Both tables get drag handles from DragController and hand-built columns, because automatic
 * column creation is turned off. Once both tables exist, a SelectionSynchronizer links them and a
 * GanttPopupMenu is attached. Row height, selection mode and clearing are applied to both tables
 * together.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class GanttPane extends JScrollPane {
	
	RowShadeTable treeTable = null;
	/**
	 * Read directly by SelectionTracker2 and SelectionUpdater, which query and select rows through
	 * it.
	 */
	RowShadeTable rowHeaderTable = null;
	private GanttPopupMenu headerPopup = null; 
	TableTree taskTreeRenderer = null;
	SelectionSynchronizer scrollLinker = null;
	/**
	 * The text field behind the one editor shared by the resource-name and task-name columns.
	 */
	private TimedTextField cellEditor = new TimedTextField(5);
	
	/**
	 * Created before either table; its constructor only stores this pane, and rowHeaderTable is
	 * read later from its methods.
	 */
	final SelectionTracker2 selectionTracker;
	private WindowPlacer viewportPool;
	
	public GanttPane() {
		super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		selectionTracker = new SelectionTracker2(this);
		viewportPool = new WindowPlacer(1);
		HeaderCellRenderer headerRenderer = new HeaderCellRenderer();
		// Gets the model through the same call that initTreeTable and SelectionTracker2 use; the
		// row header displays its key table model.
		TaskTableModel tasks = TaskTableModel.getInstance(true);
		TableModel rowHeadersModel = tasks.getKeyTableModel();
		DragController dc = DragController.getInstance(true);

		/* ROW HEADER TABLE */
		TableEvent rowTableModel = dc.createHandle(true, true, null);
		rowTableModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		rowTableModel.setDragMode(2);
		rowTableModel.setDragMode(1);
		rowHeaderTable = new RowShadeTable(rowHeadersModel, headerRenderer, rowTableModel);
		// click-to-edit editor for the row header cells
		ClickToEditEditor cte = new ClickToEditEditor();
		// Also registered as the default editor for Object.class, which covers every column class
		// that has no more specific editor.
		rowHeaderTable.setCellEditor(cte);
		rowHeaderTable.setDefaultEditor(Object.class, cte);
		
		// The handle was created without a table; this ties it to the row header table now that
		// the table exists.
		rowTableModel.setTable(rowHeaderTable);
		rowTableModel.name = "GANTTRowHeaderTable";
		rowHeaderTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		rowHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Turned off so the table keeps the single key column built below and does not rebuild its
		// columns from the model when the model's structure changes.
		rowHeaderTable.setAutoCreateColumnsFromModel(false);
		
		JViewport rowHeaderViewport = viewportPool.getFirst();
		rowHeaderViewport.setView(rowHeaderTable);
		// Blit scrolling copies already painted pixels when the view moves and repaints only the
		// strip that becomes exposed.
		rowHeaderViewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);
		this.setRowHeader(rowHeaderViewport);
		
		JTableHeader rowHeader = rowHeaderTable.getTableHeader();
		rowHeader.setDefaultRenderer(headerRenderer);
		rowHeader.setOpaque(false);
		// The row table's header fills the upper-left corner so it lines up with the tree table's
		// header.
		this.setCorner("UPPER_LEFT_CORNER", rowHeader);
		new RenumberPopupMenu(rowHeader, "TaskModel");

		// add the columns to the header table
		DefaultTableColumnModel rowHeaderColumnModel = (DefaultTableColumnModel) rowHeaderTable.getColumnModel();
		
		// Model column 0 of the key table, kept between 28 and 60 pixels wide and starting at 28.
		TableColumn keyColumn = new TableColumn(0);
		keyColumn.setHeaderValue(rowHeadersModel.getColumnName(0));
		keyColumn.setMinWidth(28);
		keyColumn.setMaxWidth(60);
		keyColumn.setPreferredWidth(28);
		keyColumn.setResizable(true);
		rowHeaderColumnModel.addColumn(keyColumn);
		
		// Must run before the SelectionSynchronizer and the popup below, which both take
		// treeTable, and before refreshRowShading, which calls a method on it.
		initTreeTable(headerRenderer);
		
		scrollLinker = new SelectionSynchronizer(treeTable, rowHeaderTable);
		headerPopup = new GanttPopupMenu(rowHeaderTable, treeTable, "Table Header Popup");
		refreshRowShading();
		
	} // end of construction.
	
	public final JPopupMenu getHeaderPopup(){
		return headerPopup;
	}
	// applies the row shading preferences to the tree table
	public final void refreshRowShading(){
		// Both preferences are cast directly, so the stored values must be an Integer and a Color.
		int shadeDivisor = (Integer)Preferences.get("Gantt.rowShadeDivisor");
		Color shadeColor= (Color)Preferences.get("Gantt.rowShadeColor");
		boolean isShadingChanged = false;
		// Only the tree table is shaded. The pane is revalidated and repainted only when
		// setRowShading reports a change.
		if(treeTable.setRowShading(shadeDivisor, shadeColor)) isShadingChanged = true;
		
		if(isShadingChanged){
			this.revalidate();
			this.repaint();
		}
	}
	private void initTreeTable(HeaderCellRenderer headerRenderer) {
		TaskTableModel tasks = TaskTableModel.getInstance(true);
		treeTable = new RowShadeTable(tasks, null, null); 
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// With auto-creation off, only the columns added by hand below exist.
		treeTable.setAutoCreateColumnsFromModel(false);
		treeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
		// Rows may be selected in several ranges but columns only in one contiguous range;
		// setSelectionMode3 keeps the same column rule.
		treeTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		treeTable.setColumnSelectionAllowed(true);

		DragController dc = DragController.getInstance(true);
		// Unlike the row-header handle, this one receives its table when it is created.
		TableEvent treeTableHandle = dc.createHandle(false, true, treeTable);
		treeTableHandle.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		treeTableHandle.setDragMode(2);
		treeTableHandle.setDragMode(1);
		treeTableHandle.name = "GANTTTreeTable";
		
		// create the viewport for the tree table
		JViewport treeViewport = viewportPool.getSecond();
		treeViewport.setView(treeTable);
		treeViewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);
		this.setViewport(treeViewport);
		treeViewport.setBackground(Icons.BACKGROUND);

		// The tree model is the TaskTreeModel service of the project returned by
		// JXPMain.getFirstProject(). The TableTree that renders it is handed to the table model
		// through setTree.
		TaskTreeModel treemodel = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
		taskTreeRenderer = new TableTree(treemodel);		
		tasks.setTree(taskTreeRenderer);
		taskTreeRenderer.putClientProperty("JTree.lineStyle", "Angled");
		
		// columns of the tree table
		HiddenColumnModel treeColumnModel = (HiddenColumnModel) treeTable.getColumnModel();
		JTableHeader treeHeader = treeTable.getTableHeader();
		treeHeader.setDefaultRenderer(headerRenderer);
		treeHeader.setOpaque(false);
		headerRenderer.setPreferredSize(new Dimension(30, 30));

		new ColumnHeaderPopupMenu(treeHeader);

		// tree column
		ColumnProperties cp;
		TableColumn nameColumn;
		// Every column below is built the same way. The number is both the TableColumn's model
		// index and the key passed to tasks.getColumn. The ColumnProperties it returns supply the
		// header text, identifier, minimum width and preferred width, and its visible flag decides
		// whether the column can be resized.
		cp = tasks.getColumn(300);
		nameColumn = new TableColumn(300);
		nameColumn.setHeaderValue(cp.headerName);
		nameColumn.setIdentifier(new Integer(cp.modelIndex));
		// The TableTree is both this column's renderer and, wrapped in a TreeTableCellEditor, its
		// editor, so one tree component paints and edits the cell.
		nameColumn.setCellRenderer(taskTreeRenderer);
		nameColumn.setCellEditor(new TreeTableCellEditor(taskTreeRenderer,treeTable,300));
		nameColumn.setMinWidth(cp.width);
		nameColumn.setPreferredWidth(cp.preferredWidth);
		nameColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(nameColumn);

		// Resources column
		cp = tasks.getColumn(1100);
		TableColumn resourcesColumn = new TableColumn(1100);
		resourcesColumn.setHeaderValue(cp.headerName);
		resourcesColumn.setIdentifier(new Integer(cp.modelIndex));
		resourcesColumn.setMinWidth(cp.width);
		resourcesColumn.setPreferredWidth(cp.preferredWidth);
		resourcesColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(resourcesColumn);
		// renderer and editor for the task resource links
		ResourceCellRenderer resourceRenderer = new ResourceCellRenderer();
		// Default renderers and editors are chosen by the model's column class, so any column
		// reporting TaskResourceLinkStore uses this pair without being named here.
		treeTable.setDefaultRenderer(TaskResourceLinkStore.class, resourceRenderer);
		ResourceCellEditor rce = new ResourceCellEditor(); 
		treeTable.setDefaultEditor(TaskResourceLinkStore.class, rce);
		// A spinner editor with no decimal places, used for every cell whose class is IntRange.
		final CellNumberSpinnerEditor materialEditor =	new CellNumberSpinnerEditor();
		materialEditor.setDecimalPlaces(0);
		materialEditor.setSpinnerValues(0, 1, 100, 1);
		treeTable.setDefaultEditor(IntRange.class, materialEditor);
		
		cp = tasks.getColumn(1300);
		TableColumn durationColumn = new TableColumn(1300);
		durationColumn.setHeaderValue(cp.headerName);
		durationColumn.setIdentifier(new Integer(cp.modelIndex));
		durationColumn.setMinWidth(cp.width);
		durationColumn.setPreferredWidth(cp.preferredWidth);
		durationColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(durationColumn);
		
		// date renderer and editor
		final DateCellRenderer timeSpanRenderer = new DateCellRenderer();
		final DateCellEditor timeSpanEditor= new DateCellEditor();
		timeSpanRenderer.setDateFormat("dd-MMM-yyyy HH:mm");
		timeSpanEditor.setDateFormat("dd-MMM-yyyy HH:mm");
		timeSpanEditor.setClickThreshold(2);
		
		// One renderer and editor pair serves both Date and CellDateValue cells, all shown as
		// day-month-year hour:minute.
		treeTable.setDefaultRenderer(java.util.Date.class, timeSpanRenderer);
		treeTable.setDefaultEditor(java.util.Date.class, timeSpanEditor);
		
		treeTable.setDefaultRenderer(CellDateValue.class, timeSpanRenderer);
		treeTable.setDefaultEditor(CellDateValue.class, timeSpanEditor);
		
		cp = tasks.getColumn(700);
		TableColumn minDurationColumn = new TableColumn(700);
		minDurationColumn.setHeaderValue(cp.headerName);
		minDurationColumn.setIdentifier(new Integer(cp.modelIndex));
		minDurationColumn.setMinWidth(cp.width);
		minDurationColumn.setPreferredWidth(cp.preferredWidth);
		minDurationColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(minDurationColumn);
		
		cp = tasks.getColumn(800);
		TableColumn maxDurationColumn = new TableColumn(800);
		maxDurationColumn.setHeaderValue(tasks.getColumnHeader(800));
		maxDurationColumn.setIdentifier(new Integer(cp.modelIndex));
		maxDurationColumn.setMinWidth(cp.width);
		maxDurationColumn.setPreferredWidth(cp.preferredWidth);
		maxDurationColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(maxDurationColumn);
		
		PieCellRenderer statusRenderer = new PieCellRenderer();
		UnitsSpinnerCellEditor statusEditor = new UnitsSpinnerCellEditor();
		// TimeSpan cells are drawn by the pie renderer and edited with the units spinner.
		treeTable.setDefaultRenderer(TimeSpan.class, statusRenderer);
		treeTable.setDefaultEditor(TimeSpan.class, statusEditor);
		cp = tasks.getColumn(400);
		TableColumn bobNameColumn = new TableColumn(400);
		bobNameColumn.setHeaderValue(cp.headerName);
		bobNameColumn.setIdentifier(new Integer(cp.modelIndex));
		bobNameColumn.setMinWidth(cp.width);
		bobNameColumn.setPreferredWidth(cp.preferredWidth);
		bobNameColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(bobNameColumn);
		
		cp = tasks.getColumn(500);		
		TableColumn ioNameColumn = new TableColumn(500);
		ioNameColumn.setHeaderValue(cp.headerName);
		ioNameColumn.setIdentifier(new Integer(cp.modelIndex));
		ioNameColumn.setMinWidth(cp.width);
		ioNameColumn.setPreferredWidth(cp.preferredWidth);
		ioNameColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(ioNameColumn);
		
		cp = tasks.getColumn(600);
		TableColumn fixedCostUnitColumn = new TableColumn(600);
		fixedCostUnitColumn.setHeaderValue(cp.headerName);
		fixedCostUnitColumn.setIdentifier(new Integer(cp.modelIndex));
		fixedCostUnitColumn.setMinWidth(cp.width);
		fixedCostUnitColumn.setPreferredWidth(cp.preferredWidth);
		fixedCostUnitColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(fixedCostUnitColumn);
		final CellNumberSpinnerEditor fixedCostUnitEditor =	new CellNumberSpinnerEditor();
		final NumberCellRenderer fixedCostUnitRenderer = new NumberCellRenderer();
		fixedCostUnitRenderer.setFractionDigits(0);
		fixedCostUnitEditor.setDecimalPlaces(0);
		fixedCostUnitEditor.setSpinnerValues(0, 0, 100, 5);
		// MutableLong cells show and edit whole numbers only: the renderer has zero fraction
		// digits and the editor zero decimal places.
		treeTable.setDefaultRenderer(MutableLong.class, fixedCostUnitRenderer);
		treeTable.setDefaultEditor(MutableLong.class, fixedCostUnitEditor);

		cp = tasks.getColumn(1200);
		TableColumn fixedCostColumn = new TableColumn(1200);
		fixedCostColumn.setHeaderValue(cp.headerName);
		fixedCostColumn.setIdentifier(new Integer(cp.modelIndex));
		fixedCostColumn.setMinWidth(cp.width);
		fixedCostColumn.setPreferredWidth(cp.preferredWidth);
		fixedCostColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(fixedCostColumn);

		// text editor shared by the two name columns
		DefaultCellEditor nameEditor = new DefaultCellEditor(cellEditor); 
		cp = tasks.getColumn(900);
		TableColumn resourceNameColumn = new TableColumn(900);
		resourceNameColumn.setHeaderValue(cp.headerName);
		resourceNameColumn.setIdentifier(new Integer(cp.modelIndex));
		resourceNameColumn.setCellEditor(nameEditor);
		resourceNameColumn.setMinWidth(cp.width);
		resourceNameColumn.setPreferredWidth(cp.preferredWidth);
		resourceNameColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(resourceNameColumn);

		cp = tasks.getColumn(1000);
		TableColumn taskNameColumn = new TableColumn(1000);
		taskNameColumn.setHeaderValue(cp.headerName);
		taskNameColumn.setIdentifier(new Integer(cp.modelIndex));
		taskNameColumn.setCellEditor(nameEditor);
		taskNameColumn.setMinWidth(cp.width);
		taskNameColumn.setPreferredWidth(cp.preferredWidth);
		taskNameColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(taskNameColumn);

		cp = tasks.getColumn(1400);
		TableColumn categoryColumn = new TableColumn(1400);
		categoryColumn.setHeaderValue(cp.headerName);
		categoryColumn.setIdentifier(new Integer(cp.modelIndex));
		categoryColumn.setMinWidth(cp.width);
		categoryColumn.setPreferredWidth(cp.preferredWidth);
		categoryColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(categoryColumn);

		cp = tasks.getColumn(1500);
		TableColumn baselineScheduledColumn = new TableColumn(1500);
		baselineScheduledColumn.setHeaderValue(cp.headerName);
		baselineScheduledColumn.setIdentifier(new Integer(cp.modelIndex));
		baselineScheduledColumn.setMinWidth(cp.width);
		baselineScheduledColumn.setPreferredWidth(cp.preferredWidth);
		baselineScheduledColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(baselineScheduledColumn);
				
		cp = tasks.getColumn(350);
		TableColumn sourceIDColumn = new TableColumn(350);
		sourceIDColumn.setHeaderValue(cp.headerName);
		sourceIDColumn.setIdentifier(new Integer(cp.modelIndex));
		sourceIDColumn.setMinWidth(cp.width);
		sourceIDColumn.setPreferredWidth(cp.preferredWidth);
		sourceIDColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(sourceIDColumn);
		
		cp = tasks.getColumn(1600);
		TableColumn sourceProjectColumn = new TableColumn(1600);
		sourceProjectColumn.setHeaderValue(cp.headerName);
		sourceProjectColumn.setIdentifier(new Integer(cp.modelIndex));
		sourceProjectColumn.setMinWidth(cp.width);
		sourceProjectColumn.setPreferredWidth(cp.preferredWidth);
		sourceProjectColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(sourceProjectColumn);
		
		cp = tasks.getColumn(1700);
		TableColumn remainingEffortColumn = new TableColumn(1700);
		remainingEffortColumn.setHeaderValue(cp.headerName);
		remainingEffortColumn.setIdentifier(new Integer(cp.modelIndex));
		remainingEffortColumn.setMinWidth(cp.width);
		remainingEffortColumn.setPreferredWidth(cp.preferredWidth);
		remainingEffortColumn.setResizable(cp.visible);
		treeColumnModel.addColumn(remainingEffortColumn);
		
		//Priorities column editor----------
		DefaultComboBoxModel priorityModel = new DefaultComboBoxModel();
		// The combo lists priorities in the order PriorityLevel.values() returns them, which is
		// declaration order.
		for(final PriorityLevel p : PriorityLevel.values())
			priorityModel.addElement(p);
			
		// Used as the default editor for every cell whose class is PriorityLevel.
		CappedComboBox priorityCB = new CappedComboBox(priorityModel);
		DefaultCellEditor priorityCellEditor = new DefaultCellEditor(priorityCB);
		treeTable.setDefaultEditor(PriorityLevel.class, priorityCellEditor);

		// The cast above requires the tree table to use a HiddenColumnModel. This call runs after
		// every column is added, so the order is applied to the complete set of columns.
		treeColumnModel.restoreColumnOrder();
	} // end of initTreeTable

	/**
	 * Sets the row selection mode of both tables.
	 * @param i the row selection mode
	 */
	public final void setSelectionMode3(int i){
		// Either table may still be null. The tree table's column selection is put back to a
		// single interval whatever mode is passed, as in initTreeTable.
		if(treeTable != null){
			treeTable.setSelectionMode(i);
			treeTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		}
			
		if(rowHeaderTable != null)
			rowHeaderTable.setSelectionMode(i);
	}

	/**
	 * Both tables get the same height so each row of the row header stays level with its row in
	 * the tree table.
	 */
	protected final void setRowHeight(int height) {
		if(treeTable != null) treeTable.setRowHeight(height);  
		if(rowHeaderTable != null) rowHeaderTable.setRowHeight(height);
	}
	/**
	 * Swing calls this on look-and-feel changes and also from the JScrollPane constructor, before
	 * this class's fields are set, so it touches only the viewport and reapplies its background
	 * after the new UI is installed.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		this.getViewport().setBackground(Icons.BACKGROUND);
	}
	/**
	 * The tracker is reset first, so a pending SelectionUpdater run finds no stored nodes and does
	 * not reselect rows in the cleared tables.
	 */
	public final void clearSelections(){
		selectionTracker.reset();
		treeTable.clearSelection();
		rowHeaderTable.clearSelection();
	}
}
