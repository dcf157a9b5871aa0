package unnamed;

import java.awt.Color;
import java.awt.Toolkit;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.Document;

/**
  * This class extends JTextField and selects the whole contents of
  * the field by timer when the field is set to zero.<p>
  * All input is filtered by the DigitDocument class.  Cut/copy/paste
  * may still paste into the field but only digits will be pasted.
  * Any other input, spaces included, is dropped.
  */
public final class TimedNumberField extends JTextField
{
    Toolkit toolkit;
    private NumberFormat numberFormat;

    int maxDigits;  // maximum number of digits, inclusive

    Timer selectTimer;
    Timer flashTimer;
    Color savedBackground;

    /**
     * Starts out showing 0 formatted for the US locale. Both timers are created after that first
     * setText, so its null check on selectTimer skips the select-all during construction.
     */
    public TimedNumberField(int maxLength, int maxDigits, int valueToRound) {
        super(5);
        this.maxDigits = maxDigits;
        selectTimer = null;
        flashTimer = null;
        savedBackground = null;
        toolkit = Toolkit.getDefaultToolkit();
        numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setParseIntegerOnly(true);
        setText( numberFormat.format(0) );
        selectTimer = new Timer(2, new SelectAllListener(this) );
        flashTimer  = new Timer(500, new RestoreColorListener(this) );
    }

    public final void setText(String toDisplay)
    {
        // A lone "0" restarts the 2 ms timer, so the whole field gets selected and the next digit
        // typed replaces it.
        if ( toDisplay.length() == 1
          && toDisplay.indexOf('0') == 0
          && selectTimer != null )
            selectTimer.restart();
        super.setText( toDisplay );
    }

    protected final Document createDefaultModel() { return new DigitDocument(this); }
} // end TimedNumberField class
