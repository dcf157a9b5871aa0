/*
 * Handles action events from the resource selection dialog and writes the chosen resources into
 * the cell that the owning editor recorded in table_, row_ and column_. The editor assigns dialog_
 * before it shows the dialog. Until then, events are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ResourceDialogListener implements ActionListener
{
	ResourceSelectionDialog
											dialog_;
	private ResourceCellEditor2
											owner_;

	public ResourceDialogListener(ResourceCellEditor2 owner)
	{
		super();
		owner_ = owner;
		dialog_ = null;
	}//	end ctor 

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if (event != null
				&& this.dialog_ != null)
		{
			// Cancel and Close are compared ignoring case and leave the cell unchanged.
			if ("Cancel".equalsIgnoreCase(event.getActionCommand()))
			{
			}
			else if ("Close".equalsIgnoreCase(event.getActionCommand()))
			{
			}
			else
			{
				Resource[] resources = null;
				// A null or empty selection writes nothing, and a non-empty one stores the whole
				// array as the cell value.
				if ((resources = this.dialog_.getSelectedResources()) != null
						&& resources.length > 0)
				{
					//	Set selected resources.//	
					this.owner_.table_.setValueAt(resources,
																		this.owner_.row_,
																		owner_.column_);
				}
			}
		}
	}//
}
