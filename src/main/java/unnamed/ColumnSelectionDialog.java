/*
 * Lets the user pick which columns a table shows and in what order, with an available-columns
 * table on the left and a visible-columns table on the right. The constructor gives both tables a
 * four-by-four model of nulls; callers replace these with setAvailableModel and setVisibleModel.
 * Each button gets a listener holding this dialog, which reads availableTable or visibleTable
 * directly and acts only when that table's model is a HiddenColumnsTableModel or
 * VisibleColumnsTableModel. OK and the window close both just dispose the dialog.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class ColumnSelectionDialog
    extends JDialog
{
  
  private JButton addButton;
  private JScrollPane availableScrollPane;
  /**
   * Package-private so AddToVisibleListener can read its selection and model.
   */
  RowShadeTable availableTable;
  private JPanel buttonPanel;
  private JLabel availableLabel;
  private JButton downButton;
  private JPanel centerPanel;
  private JPanel eastPanel;
  private JButton okButton;
  private JButton removeButton;
  private JButton upButton;
  private JScrollPane visibleScrollPane;
  /**
   * Package-private so the remove, move-up and move-down listeners can read its selection and
   * model.
   */
  RowShadeTable visibleTable;
  private JLabel visibleLabel;
  
  public ColumnSelectionDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
    
    centerPanel = new JPanel();
    availableScrollPane = new JScrollPane();
    availableTable = new RowShadeTable();
    visibleScrollPane = new JScrollPane();
    visibleTable = new RowShadeTable();
    addButton = new JButton();
    removeButton = new JButton();
    availableLabel = new JLabel();
    visibleLabel = new JLabel();
    eastPanel = new JPanel();
    upButton = new JButton();
    downButton = new JButton();
    buttonPanel = new JPanel();
    okButton = new JButton();
    
    // Closing by the window frame disposes the dialog, the same as OK.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Four rows of nulls under the headers Title 1 to Title 4. Its class is exactly
    // DefaultTableModel, so the listeners' instanceof checks fail until setAvailableModel installs
    // another model.
    availableTable.setModel(new DefaultTableModel(
        new Object[][]
        {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}},
        new String[]
        {
        "Title 1", "Title 2", "Title 3", "Title 4"}
        ));
    availableScrollPane.setViewportView(availableTable);
    
    visibleTable.setModel(new DefaultTableModel(
        new Object[][]
        {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}},
        new String[]
        {
        "Title 1", "Title 2", "Title 3", "Title 4"}
        ));
    visibleScrollPane.setViewportView(visibleTable);
    
    addButton.setText(">>");
    addButton.setToolTipText("Add To Visible");
    addButton.setMargin(new Insets(2, 4, 2, 4));
    addButton.addActionListener(new AddToVisibleListener(this));
    
    removeButton.setText("<<");
    removeButton.setToolTipText("Remove From Visible");
    removeButton.setMargin(new Insets(2, 4, 2, 4));
    removeButton.addActionListener(new RemoveFromVisibleListener(this));
    
    availableLabel.setText("Available Columns:");
    visibleLabel.setText("Visible Columns:");
    GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
    centerPanel.setLayout(centerPanelLayout);
    // Horizontally, the available pane is fixed at 349 and followed by the stacked add and remove
    // buttons. The visible pane starts at 299 and may grow to Short.MAX_VALUE, so all extra width
    // goes to the visible table.
    centerPanelLayout.setHorizontalGroup(
        centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
        .add(centerPanelLayout.createSequentialGroup()
        .add(centerPanelLayout.createParallelGroup(
        GroupLayout.LEADING)
        .add(centerPanelLayout.createSequentialGroup()
        .add(availableScrollPane, GroupLayout.PREFERRED_SIZE,
        349, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(centerPanelLayout.createParallelGroup(
        GroupLayout.TRAILING)
        .add(addButton)
        .add(removeButton)))
        .add(centerPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(availableLabel)))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(centerPanelLayout.createParallelGroup(
        GroupLayout.LEADING)
        .add(centerPanelLayout.createSequentialGroup()
        .add(visibleLabel, GroupLayout.PREFERRED_SIZE, 131,
        GroupLayout.PREFERRED_SIZE)
        .addContainerGap(168, Short.MAX_VALUE))
        .add(visibleScrollPane, GroupLayout.DEFAULT_SIZE, 299,
        Short.MAX_VALUE))));
    // Vertically, both scroll panes start at 155 and stretch together. The add and remove buttons
    // are bottom-aligned, with a 49 gap between them and 59 below the remove button.
    centerPanelLayout.setVerticalGroup(
        centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
        .add(centerPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(centerPanelLayout.createParallelGroup(
        GroupLayout.LEADING)
        .add(centerPanelLayout.createSequentialGroup()
        .add(centerPanelLayout.createParallelGroup(
        GroupLayout.BASELINE)
        .add(availableLabel)
        .add(visibleLabel, GroupLayout.PREFERRED_SIZE,
        14,
        GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(centerPanelLayout.createParallelGroup(
        GroupLayout.LEADING)
        .add(visibleScrollPane,
        GroupLayout.DEFAULT_SIZE, 155,
        Short.MAX_VALUE)
        .add(availableScrollPane,
        GroupLayout.DEFAULT_SIZE, 155,
        Short.MAX_VALUE))
        .addContainerGap())
        .add(GroupLayout.TRAILING, centerPanelLayout.createSequentialGroup()
        .add(addButton)
        .add(49, 49, 49)
        .add(removeButton)
        .add(59, 59, 59)))));
    getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);
    
    // The east panel places the buttons at fixed positions: Up at (0, 70), 50 by 20, and Down 70
    // lower at (0, 140), also 50 wide.
    eastPanel.setLayout(new AbsoluteLayout());
    
    upButton.setText("Up");
    upButton.setToolTipText("Move Selection Up");
    upButton.setMargin(new Insets(2, 4, 2, 4));
    upButton.addActionListener(new MoveUpListener(this));
    
    eastPanel.add(upButton, new AbsoluteConstraints(0,
        70, 50, 20));
    
    downButton.setText("Down");
    downButton.setToolTipText("Move Selection Down");
    downButton.setMargin(new Insets(2, 4, 2, 4));
    downButton.addActionListener(new MoveDownListener(this));
    
    eastPanel.add(downButton, new AbsoluteConstraints(
        0, 140, 50, -1));
    
    getContentPane().add(eastPanel, java.awt.BorderLayout.EAST);
    
    okButton.setText("OK");
    okButton.addActionListener(new CloseDialogListener(this));
    
    buttonPanel.add(okButton);
    
    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
    
    // pack sizes the dialog from the layouts' preferred sizes, so it has to run after every
    // component is added.
    pack();
  }
  
  /**
   * Installs the visible-columns model and sets preferred widths 20, 20, 170 and 20 on its first
   * four columns. Each block checks the column count first, so a three-column model gets 20, 20
   * and 170. Columns past the fourth keep their default widths.
   */
  public final void setVisibleModel(TableModel tableModel)
  {
    visibleTable.setModel(tableModel);
    //set column width
    JTableHeader tableHeader = visibleTable.getTableHeader();
    TableColumnModel columnModel = tableHeader.getColumnModel();
    // Each block increments colNum after taking its column, so the four blocks address columns 0,
    // 1, 2 and 3 in turn.
    int colNum = 0;
    TableColumn tColumn;
    if (colNum < columnModel.getColumnCount())
    {
      tColumn = columnModel.getColumn(colNum++);
      int prefWidth = 20;
      tColumn.setPreferredWidth(prefWidth);
    }
    if (colNum < columnModel.getColumnCount())
    {
      tColumn = columnModel.getColumn(colNum++);
      int prefWidth = 20;
      tColumn.setPreferredWidth(prefWidth);
    }
    if (colNum < columnModel.getColumnCount())
    {
      tColumn = columnModel.getColumn(colNum++);
      int prefWidth = 170;
      tColumn.setPreferredWidth(prefWidth);
    }
    if (colNum < columnModel.getColumnCount())
    {
      tColumn = columnModel.getColumn(colNum++);
      int prefWidth = 20;
      tColumn.setPreferredWidth(prefWidth);
    }
  }
  /**
   * Same as setVisibleModel, but with the widths 20, 20, 100 and 100 for the available-columns
   * table.
   */
  public final void setAvailableModel(TableModel tableModel)
  {
    availableTable.setModel(tableModel);
    JTableHeader tableHeader = availableTable.getTableHeader();
    TableColumnModel columnModel = tableHeader.getColumnModel();
    int colNum = 0;
    TableColumn tColumn;
    if (colNum < columnModel.getColumnCount())
    {
      tColumn = columnModel.getColumn(colNum++);
      int prefWidth = 20;
      tColumn.setPreferredWidth(prefWidth);
    }
    if (colNum < columnModel.getColumnCount())
    {
      tColumn = columnModel.getColumn(colNum++);
      int prefWidth = 20;
      tColumn.setPreferredWidth(prefWidth);
    }
    if (colNum < columnModel.getColumnCount())
    {
      tColumn = columnModel.getColumn(colNum++);
      int prefWidth = 100;
      tColumn.setPreferredWidth(prefWidth);
    }
    if (colNum < columnModel.getColumnCount())
    {
      tColumn = columnModel.getColumn(colNum++);
      int prefWidth = 100;
      tColumn.setPreferredWidth(prefWidth);
    }
  }
}
