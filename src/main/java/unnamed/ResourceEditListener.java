package unnamed;

/**
 * Told when the user drags a table row to a new height.
 */
public interface ResourceEditListener {

   void setRowHeight(int height);

}
