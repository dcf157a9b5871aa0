/*
 * Shows a list of resources in an undecorated modal dialog with OK and Close buttons. Callers
 * install the list model with setResourceModel and a listener with setActionListener. Either
 * button forwards its event to that listener, with this dialog as the source, and then disposes
 * the dialog. Double-clicking a selected row presses OK, and getSelectedResources turns the list's
 * selected indices into Resource objects.
 */
package unnamed;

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

/**
 * This class provides the ability to search for resources in order to find and select the resource you wish to
 * manipulate.
 * 
 */

public final class ResourceSelectionDialog extends JDialog {

	private ActionListener actionListener = null;

	private JPanel buttonPanel;

	private JButton closeButton;

	private JList resourceList;

	private JScrollPane scrollPane;

	/**
	 * Package-private so ResourceDoubleClickListener can call doClick on it when a row is
	 * double-clicked.
	 */
	JButton okButton;


	public ResourceSelectionDialog( Dialog parent, boolean modal ) {
		super( parent, true );
		initComponents();
		// Must follow initComponents, which creates every component this method colours and
		// attaches listeners to.
		applyBackground();
	}


	private void applyBackground() {
		this.setBackground( Icons.backgroundColor );
		resourceList.setBackground( Icons.backgroundColor );
		okButton.setBackground( Icons.backgroundColor );
		closeButton.setBackground( Icons.backgroundColor );
		buttonPanel.setBackground( Icons.backgroundColor );
		scrollPane.setBackground( Icons.backgroundColor );
		// A double click with a row selected runs okButton.doClick, taking the same path as
		// pressing OK.
		resourceList.addMouseListener( new ResourceDoubleClickListener( this ) );
		resourceList.addKeyListener( new ListEnterKeyHandler( this ) );
	} // END OF FUNCTION applyBackground()


	public final void setActionListener( ActionListener al ) {
		actionListener = al;
	} // END OF FUNCTION setActionListener()


	public final void setToolTip( String tip ) {
		resourceList.setToolTipText( tip );
	}


	public final Resource[] getSelectedResources() {
		int[] selectedIdx = resourceList.getSelectedIndices();
		// The cast holds only after setResourceModel has installed a ResourceListModel;
		// ResourceListModel is final, so the SampleListModel set in initComponents can never pass
		// it.
		ResourceListModel model = (ResourceListModel) resourceList.getModel();
		Resource[] selected = new Resource[selectedIdx.length];

		for( int i = 0; i < selectedIdx.length; i++ ) {
			// Selected indices come back ascending, so the array keeps list order; for example,
			// selected rows 0 and 3 give the first and fourth resources.
			selected[i] = model.getResource( selectedIdx[i] );
		}
		return selected;
	}


	public final void setResourceModel( ResourceListModel rlm ) {
		resourceList.setModel( rlm );
	}


	private void fireAction( ActionEvent e ) {
		// With no listener set, pressing either button only closes the dialog.
		if( actionListener != null ) {
			// Create a new ActionEvent whose source is this dialog
			ActionEvent oe = new ActionEvent( this, e.getID(), e.getActionCommand() );
			actionListener.actionPerformed( oe );
		}
	} // END OF FUNCTION fireAction()


	private void initComponents() {
		scrollPane = new JScrollPane();
		resourceList = new JList();
		buttonPanel = new JPanel();
		okButton = new JButton();
		closeButton = new JButton();

		setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
		setModal( true );
		setName( "ResourceSelectionDialog" );
		setUndecorated( true );
		scrollPane.setHorizontalScrollBarPolicy( javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		scrollPane.setMinimumSize( new Dimension( 200, 200 ) );
		scrollPane.setOpaque( false );
		resourceList.setModel( new SampleListModel( this ) );
		resourceList.setOpaque( false );
		// The prototype string fixes the cell width and height, so pack can size the scroll pane
		// for six rows without measuring the real entries.
		resourceList.setPrototypeCellValue( "LastName-Hyphen, FirstName Middle" );
		resourceList.setVisibleRowCount( 6 );
		scrollPane.setViewportView( resourceList );

		getContentPane().add( scrollPane, java.awt.BorderLayout.CENTER );

		buttonPanel.setLayout( new GridLayout() );

		okButton.setText( "OK" );
		okButton.setBorder( BorderFactory.createLineBorder( new Color( 0, 0, 0 ) ) );
		okButton.setMargin( new Insets( 0, 14, 0, 14 ) );
		okButton.setOpaque( false );
		okButton.addActionListener( new ConfirmActionListener( this ) );

		buttonPanel.add( okButton );

		closeButton.setText( "Close" );
		closeButton.setBorder( BorderFactory.createLineBorder( new Color( 0, 0, 0 ) ) );
		closeButton.setMargin( new Insets( 0, 14, 0, 14 ) );
		closeButton.setOpaque( false );
		closeButton.addActionListener( new CloseActionListener( this ) );

		buttonPanel.add( closeButton );

		getContentPane().add( buttonPanel, java.awt.BorderLayout.SOUTH );

		// Runs last so the dialog's size reflects the content pane after both the list and the
		// button panel are added.
		pack();
	} // END OF FUNCTION initComponents()


	void okButtonActionPerformed( ActionEvent e ) {
		// The listener runs before dispose, so it can still read getSelectedResources while the
		// dialog's list is intact.
		fireAction( e );
		dispose();
	} // END OF FUNCTION okButtonActionPerformed()


	void closeButtonActionPerformed( ActionEvent e ) {
		// Close notifies the listener exactly as OK does, carrying over the event's ID and action
		// command.
		fireAction( e );
		dispose();
	} // END OF FUNCTION closeButtonActionPerformed()

} // END CLASS ResourceSelectionDialog
