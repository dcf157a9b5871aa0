/*
 * Opaque text field that starts with fixed text and serves as the cell editor's input.
 */
package unnamed;

import javax.swing.JTextField;

public final class EditorTextField extends JTextField
{
	public EditorTextField(TreeTableCellEditor parent)
	{
		super("TreeTextField");
		super.setOpaque(true);
	}  
}
