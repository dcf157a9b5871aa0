package unnamed;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/** Tracks how far a component has been laid out into pages.
 */
public final class ComponentPrintState {
   //JComponent class: a sub class of Container class
   JComponent component; // Component whose print state is maintained.
   // Bounds of the component area available for print.
   final Rectangle bounds = new Rectangle();
   final Point rowStart = new Point(); // Row start.
   final Point renderedTo = new Point(); // Where in the row have we rendered to.
   int rowHeight = 0; // Height of the current row, 0 until it is known.
  
   public ComponentPrintState(PageableDocument document, JComponent component, Rectangle setForBounds) {
      if (component == null) throw new IllegalArgumentException("Cannot print a null component ");
      this.component = component;
      // Without given bounds the whole component is used, moved so it starts at 0,0.
      if (setForBounds == null) {
          this.component.getBounds(bounds); //bounds X and Y will generally be extraneous.
          //Force bounds to start at zero and end at the nominal component width and height into it.
          bounds.x = 0;
          bounds.y = 0;
      }
      else {
          // Given bounds need non-negative x and y no larger than their width and height. They
          // must also fit inside the component placed at 0,0, or construction fails.
          if (setForBounds == null || setForBounds.isEmpty()) bounds.setBounds(0, 0, 0, 0);
          else bounds.setBounds(setForBounds);
          //ensure that provided or specified rectangle lie within component
          Rectangle componentRect = this.component.getBounds();
          componentRect.x = 0;
          componentRect.y = 0;
          boolean validRect = true;
          if (setForBounds == null) validRect = false;
          else if (setForBounds.x < 0 || setForBounds.y < 0) validRect = false;
          else if (setForBounds.x > setForBounds.width || setForBounds.y > setForBounds.height) validRect = false;
          else if (!componentRect.contains(setForBounds)) validRect = false;
          if (!validRect) {
                throw new IllegalArgumentException("Invalid Rendering Bounds for print component"+setForBounds);
          }
      }
      reset();
  }
  /** Moves back to the top left of the bounds and lays out a GridPanel again.
   */
   public final void reset() {
      rowStart.x = bounds.x;
      rowStart.y = bounds.y;
      renderedTo.x = bounds.x;
      renderedTo.y = bounds.y;
      rowHeight = 0;
      // Runs on construction, on every paginate and on every bounds recalculation, so GridPanel
      // children are laid out again each time.
      if (component instanceof GridPanel) {
          ((GridPanel)component).layoutChildren();
      }
  }

  /** Returns 0 while width remains in the current row, 1 when the row width
   * is used up and 2 when the whole area is used up.
   */
   public final int getRowStatus() {
      // Only status 1 lets paginate go on to another row.
      int status = 0;
      if (renderedTo.x >= bounds.width) {
          if (renderedTo.y >= bounds.height) status = 2;
          else status = 1;
      } else {
          status = 0;
      }
      return status;
  }
}
