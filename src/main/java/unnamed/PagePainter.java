/*
 * Paints one page into a graphics context in three parts: the header with the controller's name
 * centered, the footer with the page description centered, and the body, where the controller's
 * component is printed offset into its content area. Each part is drawn only if its scaled bounds
 * intersect the current clip. The page to draw comes from the PageView's layout, so that view must
 * have a layout set before drawPage runs. The rectangle fields are scratch space reused across
 * calls.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Draws the header, footer and body content of a page.
 */
public final class PagePainter extends MutableRectangle
{

    /**
     * Clip bounds captured at the start of drawPage and put back after the body is printed.
     */
    private MutableRectangle clipRect = new MutableRectangle();
    private MutableRectangle pageRect = new MutableRectangle();
    private MutableRectangle intersectRect = new MutableRectangle();
    private Rectangle printArea = new Rectangle();
    private Rectangle pageClip = new Rectangle();
    private int offsetX, offsetY;
    private JComponent printable;
    final PageView pageView;

    public PagePainter(PageView pageView)
    {
        super();
        this.pageView = pageView;
    }

    public final void drawPage(Graphics2D g)
    {
        g.getClipBounds(clipRect);
        //header
        pageView.layout.controller.getScaledHeaderBounds(pageRect);
        pageRect.intersection(clipRect, intersectRect);
        if (!intersectRect.isEmpty())
        {
            PageDescriptor pageLayout = pageView.layout;
            String name;
            if ((name = pageLayout.controller.getName()) != null)
            {
                int rectLength = SwingUtilities.computeStringWidth(g.getFontMetrics(), name);
                g.setPaint(Color.BLACK);
                // Centers the text: a 200 wide header with 80 wide text starts at x+60; text too
                // wide to center is pinned 2 pixels in from the left edge.
                int offset = pageRect.x + ((pageRect.width - rectLength) >> 1);
                if (offset < pageRect.x + 2)
                    offset = pageRect.x + 2;
                // The baseline sits at 70% of the header height.
                g.drawString(name, offset, pageRect.y + (int) (pageRect.height * 0.7));
            }
            g.drawLine(intersectRect.x, pageRect.y + pageRect.height, intersectRect.x + intersectRect.width, pageRect.y + pageRect.height);
        }

        //footer
        pageView.layout.controller.getScaledFooterBounds(pageRect);
        pageRect.intersection(clipRect, intersectRect);
        if (!intersectRect.isEmpty())
        {
            String description = pageView.layout.describe();
            int rectLength = SwingUtilities.computeStringWidth(g.getFontMetrics(), description);
            g.setPaint(Color.BLACK);
            int offset = pageRect.x + ((pageRect.width - rectLength) >> 1);
            if (offset < pageRect.x + 2)
                offset = pageRect.x + 2;
            g.drawString(description, offset, pageRect.y + (int) (pageRect.height * 0.7));

            g.drawLine(intersectRect.x, pageRect.y, intersectRect.x + intersectRect.width, pageRect.y);
        }

        //body
        pageView.layout.getPageRect(pageRect);
        pageRect.intersection(clipRect, intersectRect);
        if (!intersectRect.isEmpty())
        {
            PageDescriptor pageLayout = pageView.layout;
            printable = pageLayout.controller.getComponent();

            pageLayout = pageView.layout;
            printArea.setBounds(pageLayout.contentBounds);
            pageLayout = pageView.layout;
            pageClip.setBounds(pageLayout.pageBounds);

            if (!pageClip.isEmpty())
            {
                // offset between the content area and the page area
                this.offsetX = printArea.x - pageClip.x;
                this.offsetY = printArea.y - pageClip.y;

                // The clip is narrowed to where the current clip meets the content area, and the
                // translation is undone afterwards so later painting is in page coordinates again.
                clipRect.intersection(printArea, intersectRect);

                if (!intersectRect.isEmpty())
                {
                    g.setClip(intersectRect);
                    g.translate(offsetX, offsetY);
                    printable.print(g);
                    g.translate(-offsetX, -offsetY);
                    g.setClip(clipRect);
                }
            }
        }
    }
}
