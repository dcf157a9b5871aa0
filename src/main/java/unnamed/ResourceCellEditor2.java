package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Table cell editor that turns typed text into a Resource by filtering the project's resources. A
 * single match completes the edit; several open a selection dialog whose choice arrives through
 * ResourceDialogListener.
 */
public final class ResourceCellEditor2 extends
												DefaultCellEditor implements ValueValidator
{
	private ResourceDialogListener
											dialogListener_ = null;
	private ResourceSearch
											searchCriteria_ = new ResourceSearch();
	/**
	 * Package visible, like row_ and column_, so ResourceDialogListener can write the chosen
	 * resources into this same cell after this editor has returned its value.
	 */
	JTable
											table_ = null;
	int
											row_;
	int
											column_;
	private int
											clickCount_ = 2;

	public ResourceCellEditor2()
	{
		//	Use JTextField as default edit component.//	
		super(new JTextField());
		this.setClickCountToStart(2);

		((JTextField)this.getComponent())
			.setToolTipText("Enter ? for resource list");
	}//	end ctor 

	@Override // DefaultCellEditor
	public final Component getTableCellEditorComponent(JTable jtable,
														Object obj,
														boolean flag,
														int row,
														int column)
	{
		// Kept for placing notes and the selection dialog beside this cell, and for the listener's
		// later setValueAt.
		table_ = jtable;
		row_ = row;
		column_ = column;

		//	reset search criteria before any search//	
		searchCriteria_.reset();

		//	Pass to abstract class.//	
		Component com = super.getTableCellEditorComponent(table_,
													obj,
													flag,
													row,
													column);

		//	done//	
		return com;
	}//	end getTableCellEditorComponent 

	/**
	 * Returns the single matching Resource. Returns null when the text is empty or not a String,
	 * when no project model is cached, when nothing matches, or when several match and the choice
	 * is left to the dialog.
	 */
	@Override // DefaultCellEditor
	public final Object getCellEditorValue()
	{
		Resource res = null;
		String valueString = null;
		Object valueObject = null;
		if ((valueObject = super.getCellEditorValue()) != null)
		{
			if (valueObject instanceof String)
			{
				if ((valueString = ((String)valueObject)).length() <= 0)
				{
					valueString = null;
				}
			}
		}
		// Non-String editor values also land here, since valueString is only ever set from a
		// String.
		if (valueString == null)
		{
			//	Show tip dialog.//	
			FloatingNoteDialog note = FloatingNoteDialog.getInstance();
			note.setTimeout(3.4);
			note.setText("No search criteria "+" entered.\n\n");
			note.appendText("Enter \"?\" for a list of all resources.\n");
			note.appendText(" - or - Enter name"+" \"first last\".\n");
			note.appendText(" - or - Enter intials"+" \" TJY\".  Note leading space!"+" \n");
			note.appendText(" - and - For more options"+" see documentation on Task Edit Dialog.");
			//	Compute screen location of the edited cell.//	
			Rectangle tRect = table_.getCellRect(this.row_,
																column_,
																true);
			Point tPt = new Point(tRect.x,
										tRect.y);
			SwingUtilities.convertPointToScreen(tPt,
																table_);
			tRect.x = tPt.x;
			tRect.y = tPt.y;
			WindowPlacer.placeWindowAt(note,
											tRect,
											2,
											0,
											0);
			//	show and wait for dismiss//	
			note.setVisible(true);
			note.requestFocusInWindow();
			note.dismissPanel();
			return null;
		}
		// Hides a note that an earlier empty entry may have left showing.
		FloatingNoteDialog.getInstance()
				.setVisible(false);

		//	Lookup cached project resources.//	
		CalendarTreeModel project = null;
		if ((project = CalendarTreeModel.getInstance(false)) != null)
		{
			if ((valueObject instanceof String))
			{
				//	Include default search targets - resource initials and name.//  
				this.searchCriteria_.reset();

				//	Check for special all resources pattern.//	
				if (this.searchCriteria_.specialCharPattern == null
						|| this.searchCriteria_.specialCharPattern.matcher(valueString)
															.matches())
				{
					this.searchCriteria_.allResources = true;
				}
				else
				{
					//	Compile pattern for keyword search.//	
					//	Use value string as first, last, middle name specifiers.//  
					boolean hasComma = false;
					this.searchCriteria_.allResources = false;

					// valueString is non-empty here, so charAt(0) is in range. A leading letter or
					// digit means a name search; anything else, such as a leading space, means
					// initials.
					if (Character.isLetterOrDigit(valueString.charAt(0)))
					{
						this.searchCriteria_.matchAll = true;
						//	Not initials, so check first char is not comma.//	
						if (valueString.indexOf(",") > 0)
						{
							//	Scrape all commas.//	
							valueString = valueString.replaceAll(",",
																					" ");
							hasComma = false;
						}
						else
						{
							hasComma = true;
						}
					}
					else
					{
						//	Looks like initials: just search for initials.//	 
						this.searchCriteria_.matchAll = false;
					}

					//	Split on whitespace.//	
					String[] words = valueString.trim()
							.split("\\s+");
					if (this.searchCriteria_.matchAll)
					{
						// With a comma after the first character, commas become spaces and the
						// words read last, first, middle: "Smith, John" gives last Smith, first
						// John. Without a comma they read first, last, middle.
						if (hasComma)
						{
							this.searchCriteria_.firstName = (words.length > 0 ? words[0]
																								: null);
							this.searchCriteria_.lastName = (words.length > 1 ? words[1]
																								: null);
						}
						else
						{
							this.searchCriteria_.lastName = (words.length > 0 ? words[0]
																							: null);
							this.searchCriteria_.firstName = (words.length > 1 ? words[1]
																								: null);
						}
						this.searchCriteria_.middleName = (words.length > 2 ? words[2]
																							: null);

						//	Compile first name.//	
						if (this.searchCriteria_.firstName != null
								&& this.searchCriteria_.firstName.length() > 0)
						{
							// Each name part becomes a case-insensitive prefix: "jo" gives
							// "(?i)jo.*".
							this.searchCriteria_.firstPattern = ResourceSearch.compilePattern("(?i)"
																											+this.searchCriteria_.firstName
																											+".*");
						}
						else
						{
							this.searchCriteria_.firstName = null;
							this.searchCriteria_.firstPattern = null;
						}
						//	Compile middle name.//	
						if (this.searchCriteria_.middleName != null
								&& this.searchCriteria_.middleName.length() > 0)
						{
							this.searchCriteria_.middlePattern = ResourceSearch.compilePattern("(?i)"
																											+this.searchCriteria_.middleName
																											+".*");
						}
						else
						{
							this.searchCriteria_.middleName = null;
							this.searchCriteria_.middlePattern = null;
						}
						//	Compile last name.//	
						if (this.searchCriteria_.lastName != null
								&& this.searchCriteria_.lastName.length() > 0)
						{
							this.searchCriteria_.lastPattern = ResourceSearch.compilePattern("(?i)"
																											+this.searchCriteria_.lastName
																											+".*");
						}
						else
						{
							this.searchCriteria_.lastName = null;
							this.searchCriteria_.lastPattern = null;
						}

						//	No usable name part: match all resources.//	
						if (this.searchCriteria_.firstPattern == null
								&& this.searchCriteria_.middlePattern == null
								&& this.searchCriteria_.lastPattern == null)
						{
							this.searchCriteria_.allResources = true;
						}
					}
					else
					{
						//	Not strict matching, so check for initials.//	
						this.searchCriteria_.firstName = (words.length > 0 ? words[0]
																							: null);
						this.searchCriteria_.lastName = (words.length > 1 ? words[1]
																							: null);

						//	Compile first name.//	
						if (this.searchCriteria_.firstName != null
								&& this.searchCriteria_.firstName.length() > 0)
						{
							this.searchCriteria_.firstPattern = ResourceSearch.compilePattern("(?i)"
																											+this.searchCriteria_.firstName
																											+".*");
						}
						else
						{
							this.searchCriteria_.firstName = null;
							this.searchCriteria_.firstPattern = null;
						}
						//	No middle name pattern for initials.//	
						this.searchCriteria_.middlePattern = null;
						//	Compile last name.//	
						if (this.searchCriteria_.lastName != null
								&& this.searchCriteria_.lastName.length() > 0)
						{
							// Unlike the name search, the second word here is a case-insensitive
							// suffix: "Y" gives "(?i).*Y".
							this.searchCriteria_.lastPattern = ResourceSearch.compilePattern("(?i).*"
																											+this.searchCriteria_.lastName);
						}
						else
						{
							this.searchCriteria_.lastName = null;
							this.searchCriteria_.lastPattern = null;
						}

						//	No usable name part: match all resources.//	
						if (this.searchCriteria_.firstPattern == null
								&& this.searchCriteria_.lastPattern == null)
						{
							// Input of only spaces trims to "", which splits into one empty word,
							// so both parts end up null and every resource is listed.
							this.searchCriteria_.allResources = true;
						}
					}
				}
			}
			//	Filter project tree model.//	
			project.applyFilter(this.searchCriteria_);

			//	Analyse matches to search criteria.//	
			ArrayList<Resource> results;
			// No match: the note shows the criteria that failed and the method returns null.
			if ((results = this.searchCriteria_.resources)
					.size() <= 0)
			{
				//	Show tip dialog.//	
				FloatingNoteDialog note = FloatingNoteDialog.getInstance();
				note.setTimeout(3.4);
				note.setText("No resources found"+" for search criteria.\n\n");
				note.appendText(this.searchCriteria_.toString());
				//	Compute screen location of the edited cell.//	
				Rectangle tRect = table_.getCellRect(this.row_,
																	column_,
																	true);
				Point tPt = new Point(tRect.x,
											tRect.y);
				SwingUtilities.convertPointToScreen(tPt,
																	table_);
				tRect.x = tPt.x;
				tRect.y = tPt.y;
				WindowPlacer.placeWindowAt(note,
												tRect,
												2,
												0,
												0);
				//	show and wait for dismiss//	
				note.setVisible(true);
				note.requestFocusInWindow();
				note.dismissPanel();
			}
			else if (results.size() == 1)
			{
				//	Complete edit on single match.//	
				res = results.get(0);
			}
			else if (results.size() > 1)
			{
				// A table window that is not a JDialog leaves the selection dialog without an
				// owner. The listener and dialog are built once and reused by later
				// edits.
				if (this.dialogListener_ == null)
				{
					this.dialogListener_ = new ResourceDialogListener(this);
				}
				//	Display a selection dialog.//	
				java.awt.Window ancestor = SwingUtilities.getWindowAncestor(this.table_);
				JDialog jdialog = (ancestor instanceof JDialog) ? (JDialog) ancestor : null;
				if (this.searchCriteria_.dialog == null)
				{
					this.searchCriteria_.dialog = new ResourceSelectionDialog(jdialog,
																				true);
					this.searchCriteria_.dialog.setResourceModel(this.searchCriteria_.listModel);
				}
				this.searchCriteria_.dialog.setToolTip(this.searchCriteria_.toString());
				Collections.sort(this.searchCriteria_.resources,
									this.searchCriteria_.comparator);
				// This method still returns null on this path. The chosen resources reach the
				// table only through the listener's setValueAt.
				this.dialogListener_.dialog_ = this.searchCriteria_.dialog;
				this.dialogListener_.dialog_.setActionListener(this.dialogListener_);
				//	Compute screen location of the edited cell.//	
				Rectangle tRect = table_.getCellRect(this.row_,
																	column_,
																	true);
				Point tPt = new Point(tRect.x,
											tRect.y);
				SwingUtilities.convertPointToScreen(tPt,
																	table_);
				tRect.x = tPt.x;
				tRect.y = tPt.y;
				WindowPlacer.placeWindowAt(this.dialogListener_.dialog_,
												tRect,
												2,
												0,
												0);
				//	show dialog					
				this.dialogListener_.dialog_.setVisible(true);
			}
		}
		return res;
	}//	end getCellEditorValue 

	@Override // DefaultCellEditor
	public final boolean isCellEditable(EventObject event)
	{
		if (event instanceof MouseEvent)
		{
			// getClickCountToStart returns clickCount_, which defaults to 2, so a mouse edit
			// needs a double click. Keyboard and other events always start editing.
			if (((MouseEvent) event).getClickCount() >= this.getClickCountToStart())
			{
				return true;
			}
			return false;
		}
		return true;
	}//

	@Override // DefaultCellEditor
	public final void setClickCountToStart(int clickCount)
	{
		this.clickCount_ = clickCount;
		super.setClickCountToStart(clickCount);
	}

	@Override // DefaultCellEditor
	public final int getClickCountToStart()
	{
		return clickCount_;
	}//

	@Override // DefaultCellEditor
	public final boolean stopCellEditing()
	{
		return super.stopCellEditing();
	}

	@Override
	public final void cancelCellEditing()
	{
		super.cancelCellEditing();
	}

	@Override
	public final boolean isValidFor(Object obj,
										String text)
	{
		return false;
	}//

	@Override
	public final boolean isValid(Object obj)
	{
		System.out.println("ENTRY cutCellEditorValue for CellResourceEditor");
		return this.isValidFor(obj,
												null);
	}//
}
