package unnamed;

import java.awt.Rectangle;
import java.util.MissingResourceException;

/**
 * One page of the layout: its grid position, its layout controller and its bounds.
 */
public final class PageDescriptor
{
    final ColumnRowIndex position = new ColumnRowIndex();
    PageableDocument controller;
    private String pageText = null;

    /** 
     * Bounds of the page area.
     */
    final Rectangle pageBounds = new Rectangle();

    /**
     * Bounds of the printed content; it is drawn offset from the page bounds.
     */
    final Rectangle contentBounds = new Rectangle();

    public PageDescriptor(PageableDocument controller, ColumnRowIndex position)
    {
        // The page keeps its own final position object and fills it through copyFrom. It does not
        // hold on to the caller's instance.
        this.position.copyFrom(position);
        // A page without a controller cannot answer bounds, scale or description, so construction
        // fails at once.
        if (controller == null)
            throw new MissingResourceException("Print layout controller is null", "print.LayoutController", "blankKey");
        this.controller = controller;
    }
    
    public final Rectangle getPageRect(Rectangle out)
    {
        return controller.getScaledBodyBounds(out);
    }

    public final String describe()
    {
        // Built once and cached. Later changes to the page count or scale do not show. Row and
        // column appear 1-based: index 5 of 12 at row 0, column 2 gives "Page: 6 of 12   (row: 1
        // column: 3)".
        if (pageText == null)
        {
            int pageNumber = controller.getPageIndex(position) + 1;
            int totalPages = controller.getNumberOfPages();
            pageText = new String("Page: " + pageNumber + " of " + totalPages +
                                  "   (row: " + (position.row+1) + " column: " + (position.column+1) + ")    " +
                                  "scale: " + controller.getScaleText());
        }
        return pageText;
    }

    public final double getScale()
    {
        return controller.getScale();
    }

}
