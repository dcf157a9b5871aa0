package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Defines action to show the resource assignment dialog.
 */
final class AssignResourcesAction extends AbstractAction
{
   private GanttPanel                  host;
   //----------------------------------------------------------------------------

   public AssignResourcesAction(GanttPanel panel)
   {
      super();

      host = panel;
      putValue(Action.NAME, "Assign Resources");
      putValue(Action.ACTION_COMMAND_KEY, "Assign Resources");
      putValue(Action.SHORT_DESCRIPTION, "Assign Resources");
      putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_A));
      putValue(Action.SMALL_ICON, Icons.assignIcon);
   }

   //----------------------------------------------------------------------------

   @Override
   public final void actionPerformed(ActionEvent e)
   {
      ResourceAssignmentDialog dialog = ResourceAssignmentDialog.getInstance(host.getFrame(), true);

      // A dialog that is already showing is left where it is and not repositioned.
      if (!dialog.isShowing())
      {
         // Get the TreeTablePane to position the dialog at.
         TreeTablePane pane = TreeTablePane.getInstance(true);
         Point pt;
         // getLocationOnScreen throws when the pane is not on screen, and the dialog then starts
         // at (0, 0).
         try
         { pt = pane.getLocationOnScreen(); }
         catch (Exception ex)
         { pt = new Point(); }
         Rectangle rect = dialog.getBounds();
         rect.x = pt.x;
         rect.y = pt.y;
         // If window doesn't fit on the screen, shrink and move it so it does.
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         // Size is clamped first, so the shift below never yields a negative x or y. For example,
         // on a 1280x800 screen a 450x300 dialog at x=1000 has right=1450, so x becomes 830.
         rect.width = Math.min(rect.width, screenSize.width);
         rect.height = Math.min(rect.height, screenSize.height);
         int right = rect.x + rect.width;
         int bottom = rect.y + rect.height;
         if (right > screenSize.width)
            rect.x = screenSize.width - rect.width;
         if (bottom > screenSize.height)
            rect.y = screenSize.height - rect.height;
         // Set up the dialog with the new bounds.
         dialog.showAt(rect);
         // Show the dialog.
         dialog.setVisible(true);
      }
   }

}
