package unnamed;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.Document;

/**  
  * This class extends JTextField; when a character that is not
  * accepted is typed, the field is flashed indicating an error.
  */
public final class TimedTextField extends JTextField
{
    Toolkit toolkit;

    Timer selectTimer;
    Timer flashTimer;
    Color savedBackground;

    /**
     * The field is 5 columns wide. FilteredDocument filters the input, and the flash timer
     * restores the background 500 ms after an error.
     */
    public TimedTextField(int maxLength) {
        super(5);
        selectTimer = null;
        flashTimer = null;
        savedBackground = null;
        toolkit = Toolkit.getDefaultToolkit();
        selectTimer = new Timer(2, new SelectAllFieldListener(this) );
        flashTimer  = new Timer(500, new RestoreFieldColorListener(this) );
    }

    protected final Document createDefaultModel() { return new FilteredDocument(this); }
} // end TimedTextField class
