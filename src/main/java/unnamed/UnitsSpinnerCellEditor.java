/*
 * Edits a TimeSpan cell with a spinner showing ticks divided by millis, then converts the spinner
 * value back.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * In forward mode the result is the spinner value times scale, otherwise sourceValue divided by
 * the spinner value. For ticks 30 and millis 60 the spinner shows 0.5. Entering 0.8 then gives
 * 48.0 forward or 37.5 in reverse.
 */
public final class UnitsSpinnerCellEditor extends AbstractCellEditor implements ValueValidator, TableCellEditor
{
	private AccelerationSpinnerModel model = null;
	private JSpinner spinner = null;

	/**
	 * Ticks, millis and useTicks of the last edited span, kept for getCellEditorValue.
	 */
	private double sourceValue = 1.0;
	private double scale = 1.0;
	private boolean forward = true;
	private int clickCount_ = 2;

	public UnitsSpinnerCellEditor()
	{
		//	Intialise default units spinner model.
		this.model = new AccelerationSpinnerModel(0.2, 0.0, Double.MAX_VALUE, 0.1);
		//	Create a new spinner with user properties.
		this.spinner = new JSpinner(this.model);
		//	Adjust decimal places.
		JSpinner.NumberEditor editor = (JSpinner.NumberEditor) this.spinner.getEditor();
		// The spinner displays one decimal place.
		DecimalFormat dFormat = editor.getFormat();
		dFormat.setMinimumFractionDigits(1);
		dFormat.setMaximumFractionDigits(1);
	}

	//	Construct with pre-configured spinner.
	public UnitsSpinnerCellEditor(JSpinner spinner)
	{
		this.spinner = spinner;
		// Throws ClassCastException unless the spinner uses an AccelerationSpinnerModel.
		this.model = (AccelerationSpinnerModel) this.spinner.getModel();
	}

	public final void setMinimum(Double min)
	{
		this.model.setMinimum(min);
	}

	public final void setMaximum(Double max)
	{
		this.model.setMaximum(max);
	}

	// Implementing TableCellEditor.
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// A null value keeps the previous span's fields. A non-TimeSpan throws ClassCastException.
		if (value != null)
		{
			this.sourceValue = ((TimeSpan) value).ticks;
			this.scale = ((TimeSpan) value).millis;
			this.forward = ((TimeSpan) value).useTicks;
		}
		Double newValue = new Double(this.sourceValue / this.scale);
		this.spinner.setValue(newValue);
		return this.spinner;
	}

	@Override
	public final boolean isCellEditable(EventObject event)
	{
		if (event instanceof MouseEvent)
		{
			// clickCount_ stays 2, so a mouse edit needs a double click.
			if (((MouseEvent) event).getClickCount() >= this.clickCount_) return true;
			return false;
		}
		return true;
	}//

	// Implementing CellEditor.
	@Override
	public final Object getCellEditorValue()
	{
		double value;
		if (this.forward)
		{
			Number num = (Number) this.spinner.getValue();
			value = (num.doubleValue() * this.scale);
		}
		else
		{
			Number num = (Number) this.spinner.getValue();
			double doubleValue;
			// Only zero, or plus or minus Double.MIN_VALUE, reaches Long.MAX_VALUE, which is
			// returned as a double.
			if (Math.abs(doubleValue = num.doubleValue()) > Double.MIN_VALUE) value = (this.sourceValue / num.doubleValue());
			else
				value = Long.MAX_VALUE;
		}
		return new Double(value);
	}

	@Override
	public final boolean isValidFor(Object object, String text)
	{
		boolean valid = false;

		try
		{
			//	Ensure object is supported.
			this.getTableCellEditorComponent(null, object, false, 0, 0);
			// Keeps only digits and dots, so "1,5 h" becomes "15" and "-2" becomes "2". An input
			// such as "1.2.3" fails to parse and is caught.
			String nonNumber = text.replaceAll("[^0-9.]", "");

			//	Attempt to create new Double based on user input if it is a valid double.
			if (nonNumber != null && nonNumber.length() > 0)
			{
				Double newValue = new Double(nonNumber);
				this.spinner.setValue(newValue);
				valid = true;
			}
		}
		catch (Exception e)
		{
			valid = false;
			// A null text, a non-TimeSpan object or an unparseable number all end here and give
			// false.
			e.printStackTrace();
		}
		return valid;
	}//

	@Override
	public final boolean isValid(Object obj)
	{
		System.out.println("ENTRY cutCellEditorValue for CellUnitsSpinnerEditor");
		// Validates against the minimum's string form, for example "0.0", which also sets the
		// spinner to that minimum.
		return this.isValidFor(obj, this.model.getMinimum().toString());
	}
	//	end Validation
}
