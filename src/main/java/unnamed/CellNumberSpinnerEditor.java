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
 * Cell editor built on a single JSpinner. The same spinner and model serve every cell edited and
 * every validation call, so each call overwrites the previous range.
 */
public final class CellNumberSpinnerEditor
    extends AbstractCellEditor
    implements ValueValidator, TableCellEditor
{

  private AccelerationSpinnerModel spinnerModel;
  private JSpinner spinner;
  private int minClicks = 2;

  public CellNumberSpinnerEditor()
  {
    // Starts at 1 within 0..100, step 1, and displays one decimal place.
    spinnerModel = new AccelerationSpinnerModel(1, 0, 100, 1);
    spinner = new JSpinner(spinnerModel);
    setDecimalPlaces(1);
  }
  /**
   * set number of decimal places
   * @param newDecimalPlaces int
   */
  public final void setDecimalPlaces(int newDecimalPlaces)
  {
    //set decimal places in the spinner
    JSpinner.NumberEditor spinnerNumberEditor = (JSpinner.NumberEditor) spinner.getEditor();
    // Setting both minimum and maximum makes the spinner always show exactly this many fraction
    // digits.
    DecimalFormat spinnerFormat = spinnerNumberEditor.getFormat();
    spinnerFormat.setMaximumFractionDigits(newDecimalPlaces);
    spinnerFormat.setMinimumFractionDigits(newDecimalPlaces);
  }
  //set the spinner values
  public final void setSpinnerValues(int value, int min, int max, int step)
  {
    //set values
    spinnerModel.setValue(new Integer(value));
    spinnerModel.setMinimum(new Integer(min));
    spinnerModel.setMaximum(new Integer(max));
    spinnerModel.setStepSize(new Integer(step));
  }

  //override for custom editing
  //invoked by JTable when cell editing starts
  @Override
  public final Component getTableCellEditorComponent(JTable table,
      Object value, boolean isSelected, int row, int col)
  {
    //given object (preferably a range get its min max step and initial values
    if (value == null)
    {
      //if no table value use current spinner min
      spinnerModel.setValue((Number) spinnerModel.getMinimum());
    }
    else if (value instanceof IntRange)
    {
      IntRange iRange = (IntRange) value;
      //get cell min max step default
      Integer iValue = new Integer(iRange.lowest);
      spinnerModel.setValue(iValue);
      // IntRange supplies the start value from lowest and the minimum from ceiling. The maximum is
      // the larger of count and highest, e.g. count 50 and highest 40 give a maximum of 50.
      spinnerModel.setMinimum(new Integer(iRange.ceiling));
      int tempMax = (iRange.count > iRange.highest) ? iRange.count : iRange.
          highest;
      spinnerModel.setMaximum(new Integer(tempMax));
    }
    else
    {
      //just use value as is
      spinnerModel.setValue((Number) value);
    }
    return spinner;
  }

  //override to require only minClick # of clicks to start edit
  @Override
  public final boolean isCellEditable(EventObject anEvent)
  {
    // Key presses and other non-mouse events always start editing.
    boolean requestedState = true;
    if(anEvent instanceof MouseEvent)
    {
      int clickCount = ((MouseEvent)anEvent).getClickCount();
      // With minClicks 2, a single click only selects the cell and a double click starts editing.
      if(clickCount < minClicks)
        //return false to prevent editing
        requestedState = false;
    }
    //let everything else return default
    return requestedState;
  }

  @Override
  public final Object getCellEditorValue()
  {
    // Returns the model's current number, which may differ from the value passed in when editing
    // began.
    return spinnerModel.getNumber();
  }
  
  /**
   * Loads the range from newObjectValue into the shared model, then stores the leading digits of
   * testString in it. A null testString or digits too large for an int throw, and that yields
   * false.
   */
  @Override
  public final boolean isValidFor(Object newObjectValue, String testString)
  {
    boolean isValid = true;
    try
    {
      //first set the model up with the given range (numbers)
      getTableCellEditorComponent(null, newObjectValue, false, 0, 0);
      //get the string from test string
      //mark the first non numeric character
      String iString = testString.replaceFirst("[^0-9]", "T");
      //must be at least one number at the start of the string
      int tIndex = iString.indexOf("T");
      if (tIndex >= 0)
        //keep only the leading digits
        iString = iString.substring(0, tIndex);
      //now make sure there is at least one number in it
      if ((iString != null) && (iString.length() > 0))
      {
        Integer tInt = Integer.valueOf(iString);
        spinnerModel.setValue(tInt);
      }
      else
        //return a false
        isValid = false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      isValid = false;
    }
    return isValid;
  }

  @Override
  public final boolean isValid(Object newObjectValue)
  {
    System.out.println("ENTRY cutCellEditorValue for CellNumberSpinnerEditor");
    //use the minimum value in the spinner model
    String testString = spinnerModel.getMinimum().toString();
    return isValidFor(newObjectValue, testString);
  }

}
