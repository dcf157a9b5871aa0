/*
 * Paints a single page: it fills its clip with white when background painting is on, clips to the
 * imageable bounds taken from the descriptor's controller, and lets a PagePainter draw the page,
 * scaled by the descriptor's scale when that differs from 1. setLayout must be called before
 * paintPage; without a layout paintPage prints a message and returns. The page outline is drawn
 * afterwards.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public final class PageView extends MutableRectangle
{
    private PagePainter painter = new PagePainter(this);

    private Color background = Color.white;
    private MutableRectangle clipBounds = new MutableRectangle();

    private MutableRectangle layoutBounds = new MutableRectangle();
    private MutableRectangle clipArea = new MutableRectangle();

    private boolean paintBackground = true;

    PageDescriptor layout = null;

    public PageView()
    {
        super();
    }

    public final void setPaintBackground(boolean doPaint)
    {
        paintBackground = doPaint;
    }

    public final void setLayout(PageDescriptor layout)
    {
        if (layout == null)
        {
            System.out.println("Layout is NULL; throw and exception!!!");
            return;
        }
        this.layout = layout;
        this.layout.controller.getImageableBounds(layoutBounds, false);
        // The painter's own bounds hold the imageable area; paintPage reads them back on each
        // call.
        painter.setBounds(layoutBounds);
    }

    public final void paintPage(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        g2.getClipBounds(clipBounds);
        boolean done = false;

        if (layout == null)
        {
            System.out.println("pageLayout is NULL; throw and exception!!!");
            return;
        }


        if (paintBackground)
        {
            g2.setPaint(background);
            g2.fill(clipBounds);
        }
        layoutBounds.setBounds(painter);
        layoutBounds.intersection(clipBounds, clipArea);
        if (!clipArea.isEmpty())
        {
            g2.setClip(clipArea);
            // draw the page at its own scale
            double scale = layout.getScale();
            // Scaling is skipped within 0.001 of 1, and the old transform is restored so the
            // caller's later painting is unaffected.
            if (Math.abs(scale - 1.0) > 0.001)
            {
                AffineTransform oldTransform = g2.getTransform();
                g2.scale(scale, scale);
                painter.drawPage(g2);
                g2.setTransform(oldTransform);
            }
            else
            {
                painter.drawPage(g2);
            }
            g2.setClip(clipBounds);
            done = true;
        }

        if (done)
        {
            g2.setPaint(Color.BLACK);
            g2.draw(layoutBounds);
        }
        else
        {
            // grow by one pixel so an outline that only touches the clip is still drawn
            layoutBounds.height += 1;
            layoutBounds.width += 1;
            // Bounds 0,0,100,50 grown to 101 by 51 intersect a clip starting at x=100, which the
            // exact size would not; the outline is then drawn at the painter's original size.
            if (layoutBounds.intersects(clipBounds))
            {
                g2.setPaint(Color.BLACK);
                layoutBounds.setBounds(painter);
                g2.draw(layoutBounds);
            }
        }
    }
}
