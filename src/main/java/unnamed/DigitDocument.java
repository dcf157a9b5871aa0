package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public final class DigitDocument extends javax.swing.text.PlainDocument
{
    private TimedNumberField owner;

    protected DigitDocument(TimedNumberField owner) { super();this.owner = owner; }

    /**
     * Keeps the field a number with no leading zero and at most maxDigits digits. Non-digits beep
     * and are dropped.
     */
    public final void insertString(int offset, String input,
                                   AttributeSet attributes)
    throws BadLocationException {
        char TEMP[];// temp variable
        char chars[] = (TEMP=input.toCharArray());
                                       // set of input term chars.

        char vals[] = new char[TEMP.length];
                                       // set of permissable chars in the field.
        int offs;       // offset into the field.
        int count;      // count of number of digits in the field.
        boolean zeroRemoved = false; // set when the leading '0' is taken out.
        String text;    // value of the string.

        offs = 0;
        count =  0;
        text = null;

        offs =  getStartPosition().getOffset();
        int TEMP1;// temp variable
        if ( (TEMP1=getLength() )> 0
             &&  (text=(getText( offs, TEMP1) ))!= null)
        {
            offs = offset;

            // A leading '0' is removed so typed digits replace it, and the insert offset moves
            // back one to match.
            if (text.indexOf('0') == 0) {
                    count = 0;
                    remove(0,1);
                    zeroRemoved = true;
                    if ( offs>0) offs--;
            } else
                count = text.length();
        } else
            offs = offset;
        // copy those that are digits into vals.
        int len = vals.length;
        int pos = 0;
        for (int i=0; i < len; i++)
        {
            if ( Character.isDigit(chars[i]) )
            {
                // Zeros are dropped until a nonzero digit has been counted, so "007" typed into an
                // empty field inserts "7".
                if (count != 0 || chars[i] != '0')
                {
                    vals[pos++] = chars[i];
                    count++;
                }
            } else
                owner.toolkit.beep();
        }

        // count includes digits already in the field. For example, "12" plus a typed "34" gives 4,
        // over a maxDigits of 3, so nothing is inserted and the field flashes.
        if (count <= owner.maxDigits)
        {
            if (count > 0)
                super.insertString(offs, new String( vals, 0, pos), attributes);
            else {
                // With no nonzero digit left, the field shows "0" again and is selected.
                super.insertString(offs, "0", attributes);
                if (owner.selectTimer != null)
                    owner.selectTimer.restart();
            }
        }
        else
        {
            if (zeroRemoved)
                super.insertString(0, "0", attributes);
            if (!owner.flashTimer.isRunning()) {  // only do this if not already flashing
                owner.toolkit.beep();
                // The background is saved only when no flash is running, so the flash color is not
                // saved as the normal one.
                owner.savedBackground = owner.getBackground();
                owner.setBackground(Icons.FLASH_BACKGROUND);
                owner.flashTimer.start();
            }
        }
    } // end insertString function

} // end DigitDocument class
