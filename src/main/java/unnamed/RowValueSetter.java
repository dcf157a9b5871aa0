/*
 * Declares one callback for storing a value at a row index.
 */
package unnamed;

public interface RowValueSetter {

   void setRowValue(int row, Object value);

}
