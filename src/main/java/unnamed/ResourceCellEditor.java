/*
 * Edits the resource links of one task, held in a TaskResourceLinkStore. For interactive editing
 * the links are loaded into a ResourceComboModel, which serves as the editor component.
 * stopCellEditing writes each item's percent back to its link and detaches links at zero or below;
 * the store itself is the editor value and is changed in place. isValidFor instead applies pasted
 * text, attaching, updating, detaching and reordering links to match it, using pendingEntries as
 * scratch that it empties at its start and end.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * edits the resources of a task in a table cell
 */
public final class ResourceCellEditor extends AbstractCellEditor implements ValueValidator, TableCellEditor {
	private ResourceComboModel comboModel = new ResourceComboModel();
	private TaskResourceLinkStore resourceSet = null;
	private ObjectArrayList pendingEntries = new ObjectArrayList(7);

	// no of clicks to activate the editor
	private int clickThreshold = 2;

	/**
	 * setup the table editor for the resource cell
	 */
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object componentValue, boolean isSelected, int row, int column) {
		// The combo is emptied first; a value that is not a link store leaves it empty and keeps
		// resourceSet from the previous edit.
		this.comboModel.removeAllItems();
		if (componentValue instanceof TaskResourceLinkStore) {
			resourceSet = (TaskResourceLinkStore) componentValue;
			int latest = resourceSet.linkCount() - 1;
			for (int i=latest;i>=0;i--) {
				TaskResourceLink node = resourceSet.getLink(i);
				TaskResourceLink tmp = node;
				Resource r = node.resource;
				comboModel.addEntry(r.getFirstName(), r.getLastName(), tmp.getPercent());
			} 
			// Colours are copied only when a table is given; isValidFor passes null.
			if (table != null) {
				comboModel.setForeground(table.getForeground());
				comboModel.setBackground(table.getBackground());
				comboModel.setSelectionForeground(table.getSelectionForeground());
				comboModel.setSelectionBackground(table.getSelectionBackground());
			}
		}

		return comboModel;
	}

	@Override
	public final Object getCellEditorValue() {
		return resourceSet;
	}

	/**
	 * default click is 2
	 */
	@Override
	public final boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			return ((MouseEvent) anEvent).getClickCount() >= clickThreshold;
		}
		return true;
	}

	/**
	 * applies the edited percentages to the resource links and stops editing
	 */

	@Override
	public final boolean stopCellEditing() {
		if (resourceSet != null) {
			// Walks item indices upward until getItemAt returns null; items whose linkIndex yields
			// no link are skipped.
			for (int i = 0;;i++) {
				ResourceComboItem ri = (ResourceComboItem)comboModel.getItemAt(i);
				if (ri == null) {
					break;
				}
				TaskResourceLink link = resourceSet.getLink(ri.linkIndex);
				if (link != null) {
					if (ri.percent <= 0) {
						link.detach();
					}
					else {
						link.setPercent(ri.percent);
					}
				}
			}
		}
		comboModel.removeAllItems();


		return super.stopCellEditing();
	}

	/**
	 * come here to cancel the editing and dispose of the editor
	 */
	@Override
	public final void cancelCellEditing() {
		comboModel.removeAllItems();

		super.cancelCellEditing();
	}

	/**
	 * check if data values are ok. attach or detach resources
	 */
	@Override
	public final boolean isValidFor(Object componentValue, String newResourceSet) {
		boolean isOK = false;
		
		try {
			pendingEntries.clear();
			//verify if the component value is a reference to the resource link store
			if (!(componentValue instanceof TaskResourceLinkStore)) {
				return isOK;
			}
			resourceSet = (TaskResourceLinkStore) componentValue;
			TaskNode2 node2 = resourceSet.getOwner();
			// Only a TaskNode owner can take new links; for any other owner no link is changed and
			// false is returned.
			if (!(node2 instanceof TaskNode)) {
				return isOK;
			}
			TaskNode owner = (TaskNode)node2;
			
			getTableCellEditorComponent(null, componentValue, false, 0, 0);
			
			ArrayList detach = new ArrayList();
			String[] newResources = null;
			// Null text means no entries, so every current link is detached below and the result
			// is false; isValid takes this path.
			if (newResourceSet == null) {
				newResources = new String[0];
			}
			else {
				newResources = newResourceSet.split(",");
			}
			
			// Each comma-separated entry may end with a percent, else 100 is used: " Ann Lee 25%"
			// gives percent 25 and, after the word match drops the spaces, the name "Ann Lee".
			// Names not found by their "last" key are skipped; one found name is enough to return
			// true.
			for (String resourceName : newResources) {
				int percent = 100;
				Pattern p = Pattern.compile("\\d+%");
				Matcher m = p.matcher(resourceName);
				if (m.find()) {
					String perc = resourceName.substring(m.start(),m.end() - 1);
					percent = Integer.parseInt(perc);
					resourceName = resourceName.substring(0, m.start());
				}
				
				// reset takes the trimmed name as input, so the match positions apply to it.
				p = Pattern.compile("\\w+ ?\\w+");
				m.usePattern(p);
				m.reset(resourceName);
				if (m.find())
					resourceName = resourceName.substring(m.start(), m.end());
				
				CalendarTreeModel c = CalendarTreeModel.getInstance(false);
				Resource r = c.findResource(resourceName, "last");
				if (r != null) {
					// An existing link for this owner and resource gets the new percent; otherwise
					// a new link is created and attached. Either way it is recorded as listed.
					int index = resourceSet.indexOfPair(owner,r);
					TaskResourceLink rn = null;
					if (index >= 0) {
						rn = resourceSet.getLink(index);
						if (rn != null) {
							rn.setPercent(percent);
							pendingEntries.add(rn);
						}
					}
					else {
						rn = new TaskResourceLink(owner, r,percent);
						rn.attach();
						pendingEntries.add(rn);
					}
					isOK = true;
				}
			}

			// Walks from the last index down, so if detaching shrinks the store, the indices still
			// to visit are not shifted.
			int latest = resourceSet.linkCount() - 1;
			for (int i=latest;i>=0;i--) {
				TaskResourceLink node;

				node = resourceSet.getLink(i);
				if (node != null) {
					if (!pendingEntries.contains(node)) {
						// detach the links that are no longer listed
						node.detach();
					}
				}
			}

			// reorder the links to match the pasted order
			if (resourceSet.linkCount() != pendingEntries.size()) {
				System.out.println("ERROR; paste of resources resulted in different size arrays");
			}
			else {
				// Reordering needs at least two listed links and a count that matches the store's;
				// each link is moved to its index in the pasted list, starting from the last.
				if (pendingEntries.size() > 1) {
					for (int i=pendingEntries.size() - 1; i >= 0;i--) {
						TaskResourceLink rn;

						rn = (TaskResourceLink)pendingEntries.get(i);
						if (rn != null) {
							resourceSet.moveLink(rn, i);
						}
					}
				}
			}
			
		}
		catch(Exception e) {
			// Links already updated, attached or detached before the exception keep those changes;
			// only the result turns false.
			isOK = false;
			e.printStackTrace();
		}
		finally {
			pendingEntries.clear();
		}
		return isOK;
	}
	
	@Override
	public final boolean isValid(Object componentValue) {
		System.out.println(
					  "ENTRY cutCellEditorValue for CellResourceEditor");
		return this.isValidFor(componentValue, null);
	}
}
