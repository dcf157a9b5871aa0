package unnamed;

/**
 * A cell editor that checks a value before it is stored, e.g. a pasted text.
 */
public interface ValueValidator {

   /**
    * Loads the cell's current value and the text into the editor; true when the text is a valid
    * value, which the editor then holds as its cell editor value.
    */
   boolean isValidFor(Object cellValue, String text);

   /**
    * Loads the cell's default value into the editor; true when that is allowed.
    */
   boolean isValid(Object cellValue);

}
