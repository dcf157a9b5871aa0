/*
 * Builds every icon, colour, paint and drag cursor once, as static final fields set when the class
 * is first used. Each icon field gets its own ImageIcon from placeholder(), all loaded from the
 * same image resource; a few upper-case names share an object with another field instead of
 * loading again. The cursors are the shared default drag cursors that DragSource holds.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.dnd.DragSource;

import javax.swing.ImageIcon;

/**
 * The program's icons, colours, paints and drag cursors. The pictures are one blank placeholder
 * image; the cursors are the platform's drag-and-drop cursors.
 */
final class Icons
{
   //## Menu, toolbar and frame icons
   static final ImageIcon frameIcon = placeholder();
   static final ImageIcon fileMenuIcon = placeholder();
   static final ImageIcon defaultMenuIcon = placeholder();
   static final ImageIcon menuIcon = placeholder();
   static final ImageIcon newIcon = placeholder();
   static final ImageIcon openIcon = placeholder();
   static final ImageIcon SAVE = placeholder();
   static final ImageIcon SAVE_AS = placeholder();
   static final ImageIcon PRINT_PREVIEW = placeholder();
   static final ImageIcon HTML_EXPORT = placeholder();
   static final ImageIcon UNDO_ICON = placeholder();
   static final ImageIcon REDO_ICON = placeholder();
   static final ImageIcon cutIcon = placeholder();
   /**
    * CUT and cutIcon are one ImageIcon object, so both names always show the same image; COPY,
    * PASTE, FILL_UP and FILL_DOWN pair with their lower-case fields the same way.
    */
   static final ImageIcon CUT = cutIcon;
   static final ImageIcon copyIcon = placeholder();
   static final ImageIcon COPY = copyIcon;
   static final ImageIcon pasteIcon = placeholder();
   static final ImageIcon PASTE = pasteIcon;
   static final ImageIcon fillUpIcon = placeholder();
   static final ImageIcon FILL_UP = fillUpIcon;
   static final ImageIcon fillDownIcon = placeholder();
   static final ImageIcon FILL_DOWN = fillDownIcon;
   static final ImageIcon deleteIcon = placeholder();
   static final ImageIcon indentIcon = placeholder();
   static final ImageIcon outdentIcon = placeholder();
   static final ImageIcon expandCollapseIcon = placeholder();
   static final ImageIcon linkIcon = placeholder();
   static final ImageIcon unlinkIcon = placeholder();
   static final ImageIcon newTaskIcon = placeholder();
   static final ImageIcon assignIcon = placeholder();
   static final ImageIcon ganttChart = placeholder();
   static final ImageIcon calendarsResources = placeholder();
   static final ImageIcon LINK_ARB_START_AFTER = placeholder();
   static final ImageIcon LINK_ARB_START_BEFORE = placeholder();
   static final ImageIcon LINK_ARB_FINISH_AFTER = placeholder();
   static final ImageIcon LINK_ARB_FINISH_BEFORE = placeholder();

   //## Tree icons
   static final ImageIcon treeIcon = placeholder();
   static final ImageIcon nodeIcon = placeholder();
   static final ImageIcon nodeSelectedIcon = placeholder();
   static final ImageIcon projectIcon = placeholder();
   static final ImageIcon projectSelectedIcon = placeholder();
   static final ImageIcon resourceIcon = placeholder();
   static final ImageIcon resourceSelectedIcon = placeholder();

   //## Colours
   static final Color BACKGROUND = Color.white;
   static final Color background = Color.white;
   static final Color backgroundColor = new Color(236, 236, 236);
   static final Color FLASH_BACKGROUND = new Color(255, 200, 200);
   static final Color shadeColor = new Color(255, 255, 225);
   /**
    * rowShade is the same Color object as shadeColor (255, 255, 225), not rowShadeColor, whose
    * value is (240, 244, 255).
    */
   static final Color rowShade = shadeColor;
   static final Color rowShadeColor = new Color(240, 244, 255);
   static final Color nonWorkDayColor = new Color(232, 232, 232);
   static final Color gridColor = new Color(200, 200, 200);
   static final Color dateLineColor = Color.red;
   static final Color slotColor = new Color(120, 170, 230);
   static final Color pieColor = new Color(0, 160, 0);
   static final Color taskBarColor = new Color(70, 110, 200);
   static final Color taskBarAlternateColor = new Color(110, 160, 90);

   //## Paints
   static final Paint summaryBarPaint = Color.black;
   /**
    * Because cyclic is true, the colour runs from orange at (0,0) to yellow at (4,4) and back to
    * orange over the next equal stretch, repeating across the whole fill. The pattern is anchored
    * at the user-space origin, not at the shape being filled.
    */
   static final Paint resourceLinkPaint = new GradientPaint(0, 0, Color.orange, 4, 4, Color.yellow, true);

   //## Drag-and-drop cursors
   static final Cursor NO_DROP_CURSOR = DragSource.DefaultMoveNoDrop;
   static final Cursor COPY_CURSOR = DragSource.DefaultCopyDrop;
   static final Cursor MOVE_CURSOR = DragSource.DefaultMoveDrop;
   static final Cursor LINK_CURSOR = DragSource.DefaultLinkDrop;

   /**
    * Private, so the class is never instantiated and only its static fields are used.
    */
   private Icons()
   {
   }

   /** The one blank image that stands for every picture. */
   private static ImageIcon placeholder()
   {
      // The image must be on the class path: otherwise getResource returns null and the ImageIcon
      // URL constructor fails while the class initializes.
      return new ImageIcon(Icons.class.getResource("/com/renlerix/image/icons/blank.png"));
   }
}
