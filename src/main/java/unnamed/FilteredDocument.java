/*
 * Document for TimedTextField that keeps only digits, commas and the letters s, f, r and u in
 * either case from each insertion. Rejected characters are dropped and set off a beep and a
 * background flash, and the owner's flash timer later restores the color.
 */
package unnamed;

import javax.swing.text.AttributeSet;

public final class FilteredDocument extends javax.swing.text.PlainDocument
{
    private TimedTextField owner;

    protected FilteredDocument(TimedTextField owner) { super();this.owner = owner; }

    public final void insertString(int offset, String input, AttributeSet attributes)
    throws javax.swing.text.BadLocationException
    {
        char TEMP[];// temp variable
        char chars[] = (TEMP=input.toCharArray());
                                       // set of input term chars.

        char vals[] = new char[TEMP.length];
                                       // set of permissable chars in the field.

        // copy those that are valid into vals.
        int len = vals.length;
        int pos = 0;
        for (int i=0; i < len; i++) {
            // For example, inserting "1a,S" stores "1,S", and the 'a' sets off the flash.
            if ( Character.isDigit(chars[i]) 
                  || chars[i] == ',' 
                  || chars[i] == 's' || chars[i] == 'S'
                  || chars[i] == 'f' || chars[i] == 'F'
                  || chars[i] == 'r' || chars[i] == 'R'
                  || chars[i] == 'u' || chars[i] == 'U'
            ) {
                vals[pos++] = chars[i];
            } else {
                // The flash starts only when none is running, so savedBackground keeps the real
                // color rather than the flash color.
                if (!owner.flashTimer.isRunning())
                {
                    owner.toolkit.beep();
                    owner.savedBackground = owner.getBackground();
                    owner.setBackground(Icons.FLASH_BACKGROUND);
                    owner.flashTimer.start();
                }
            }
        }
        // If every character is rejected, the inserted string is empty.
        super.insertString(offset, new String( vals, 0, pos), attributes);
    }
} // end FilteredDocument class
