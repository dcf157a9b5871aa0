/*
 * Splits one Swing component into a grid of pages and prints or paints them by flat page index.
 * setPrintComponent wraps the component in a ComponentPrintState; paginate then walks it row by
 * row, and layoutRow fills each row column by column, storing one PageDescriptor per cell in the
 * page table. recalculateBounds rebuilds the paper, imageable, header, footer and body rectangles
 * and their scaled copies whenever the page format or scale changes, and it also clears the page
 * table, so paginate has to run again afterwards. print and paintPage render one page while
 * holding bufferGuard and report repeat counts to an optional listener.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.text.NumberFormat;

import javax.swing.JComponent;

public final class PageableDocument implements Pageable, Printable {
    private PrintJobProgressListener listener = null;
    /**
     * Index of the page last passed to print or paintPage, and how many calls in a row asked for
     * it; both start at zero and setListener resets them.
     */
    private int lastPage = 0;
    private int pageRepeatCount = 0;
    
    private String name;
    /**
     * The scale and its two-decimal text change together, only in setScale.
     */
    private double scale = 1.0;
    private String scaleText = "1.00";
    private PageTableModel pageTable = new PageTableModel();
    /**
     * Null until setPrintComponent is called and again after clear; paginate does nothing while it
     * is null.
     */
    private ComponentPrintState currentComponent = null;
    private PageFormat pageFormat = null; //This hold paper size and other information

    private PageViewFactory pageRenderer = null;
    private Rectangle drawBounds = new Rectangle();
    
    private Dimension paperSize = new Dimension();
    private Rectangle imageableBounds = new Rectangle();
    private Rectangle headerBounds = new Rectangle();
    private Rectangle footerBounds = new Rectangle();
    private Rectangle bodyBounds = new Rectangle();
    private int headerHeight;
   
    private Rectangle scaledImageableBounds = new Rectangle();
    private Rectangle scaledHeaderBounds = new Rectangle();
    private Rectangle scaledFooterBounds = new Rectangle();
    private Rectangle scaledBodyBounds = new Rectangle();
    /**
     * Held around each page render in print and paintPage, and signalled only when acquire
     * returned true.
     */
    private BlockingFlag bufferGuard = new BlockingFlag();

    public PageableDocument(PageFormat pageFormat) {
       this.pageFormat = pageFormat;
       recalculateBounds();
    }

    public final void setName(String name) {
        this.name = name;
     }
    
    public final String getName() {
        return name;
    }

    protected final BlockingFlag getBufferGuard() {
        return bufferGuard;
    }

    /**
     * setPageFormat(null) restores the default geometry, clears the page table and resets the
     * current component before it is dropped.
     */
    public final void clear() {
        this.name = null;
        setPageFormat((PageFormat)null);
        pageTable.clear();
        currentComponent = null;
    }
   
    /**
     * The paper rectangle always sits at the origin; the caller's rectangle is filled and
     * returned, so no new object is made.
     */
    public final Rectangle getPaperBounds(Rectangle rect) {
        rect.setBounds(0, 0, paperSize.width, paperSize.height);
        return rect;
    } 
   
    public final Rectangle getImageableBounds(Rectangle rect, boolean scaledFlag) {
        if (scaledFlag) {
            rect.setBounds(scaledImageableBounds);
        } else {
            rect.setBounds(imageableBounds);
        }
        return rect;      
     }
   
    public final Rectangle getScaledHeaderBounds(Rectangle rect) {
        rect.setBounds(scaledHeaderBounds);
        return rect;
    }
   
    public final Rectangle getScaledFooterBounds(Rectangle rect) {
        rect.setBounds(scaledFooterBounds);
        return rect;
    }
   
    public final Rectangle getScaledBodyBounds(Rectangle rect) {
        rect.setBounds(scaledBodyBounds);
        return rect;
    }

    public final JComponent getComponent() {
        JComponent component = null;
        if (currentComponent != null) {
            component = currentComponent.component;
        }
        return component;
    }
   
    /**
     * A null argument gets a new rectangle; with no component set the result is empty, otherwise
     * it copies the component's print bounds.
     */
    public final Rectangle getRenderBounds(Rectangle render) {
        if (currentComponent == null) {
            if (render == null) render = new Rectangle();
            else render.setBounds(0, 0, 0, 0);
        } else {           
            if (render == null)
                render = new Rectangle(currentComponent.bounds);
            else render.setBounds(currentComponent.bounds);
        }
        return render;
    }
   
    /**
     * Rebuilds the page grid from the top-left of the component's bounds, one row per pass. With
     * bounds 1000 by 2000 and a first row ending at renderedTo (1000, 648), status is 1, so the
     * next row starts at (0, 648) with a fresh height.
     */
    public final void paginate() {
        ColumnRowIndex pageIndex = new ColumnRowIndex();
        Rectangle rowBounds = new Rectangle();
        MutableRectangle areaUsed = new MutableRectangle();
        Point renderedMax = new Point();

        if (currentComponent != null) {
            currentComponent.reset(); //Set to zero state => rowStart is top left of bounds.

            /** @case: Print Row by Row from top to bottom until no more layout may be
             * performed on current row because width or height does not permit.
             */
            boolean gotoNextRow = true;
            // The 5000-row limit ends the loop even if the status never changes.
            while(gotoNextRow && pageIndex.row < 5000) {
                layoutRow(currentComponent, pageIndex, rowBounds, areaUsed, renderedMax);
                int rowStatus = currentComponent.getRowStatus();
                if (rowStatus == 1) {
                    //Row width is used up: the next row starts below the rendered one.
                    currentComponent.rowStart.x = currentComponent.bounds.x;
                    currentComponent.rowStart.y = currentComponent.renderedTo.y;
                    // Zeroing the row height makes layoutRow treat the next pass as a new row and
                    // offer it the full remaining height.
                    currentComponent.rowHeight = 0;

                    currentComponent.renderedTo.x = currentComponent.rowStart.x;
                    currentComponent.renderedTo.y = currentComponent.rowStart.y;
                    gotoNextRow = true;
                } else {
                    if (rowStatus == 0 && currentComponent.rowHeight != 0)
                        System.out.println("prepareToRenderNextRow: why next row when width is remaining?");
                    // Status 2 means the whole area is used; status 0 here can only mean layoutRow
                    // stopped at its column limit.
                    gotoNextRow = false;
                }
                pageIndex.row = pageIndex.row + 1;
                pageIndex.column = 0;
            }
        }
    }
   
    /** Lays out the pages of one row, column by column.
     */
    private void layoutRow(ComponentPrintState pageComponent,
                ColumnRowIndex pageIndex,
                Rectangle rowBounds,
                MutableRectangle areaUsed, Point renderedMax) {
        // Scratch index used to look up the left and upper neighbors of each cell; in column 0 or
        // row 0 the shifted index is -1.
        ColumnRowIndex neighborIndex = new ColumnRowIndex();
        //State flags/variables for handling ColumnLayout
        ColumnLayout multiColumn = null;
        Rectangle setForBounds = null;
        int newCellHeight = -1;
        int newCellWidth = 0;
        JComponent component = null;

        /** Prepare for the case of multipage multi-column component */
        component = pageComponent.component;
        // Only a ColumnLayout component has its row height and cell widths adjusted through
        // cellIndexAt and cellWidth below.
        if (component instanceof ColumnLayout) {
            multiColumn = (ColumnLayout)component;
            setForBounds = new Rectangle();
        }

        /** @case: Print Column by Column in single row until no more layout may be
         * performed on current row because width not permitted.
         */
        while(pageComponent.getRowStatus() == 0 &&
                 pageIndex.column < 5000) {
           
            PageDescriptor currentCell = getCell(pageIndex);
            PageDescriptor leftCell; //Neighbor cells.
            neighborIndex.copyFrom(pageIndex);
            neighborIndex.column = neighborIndex.column - 1;
            leftCell = getCell(neighborIndex);
            PageDescriptor upperCell;
            neighborIndex.copyFrom(pageIndex);
            neighborIndex.row = neighborIndex.row - 1;
            upperCell = getCell(neighborIndex);

            // A missing cell is created, and the table model grows by one column or one row when
            // the index lies just past its current size.
            if (currentCell == null) {
                currentCell = new PageDescriptor(this, pageIndex);
                if (pageIndex.column >= pageTable.model.getColumnCount()) pageTable.model.addColumn(null);
                if (pageIndex.row >= pageTable.model.getRowCount()) pageTable.model.addRow((Object[]) null);
                pageTable.model.setValueAt(currentCell, pageIndex.row, pageIndex.column);
            }

            // freeBounds is the same object as rowBounds, so the free area written here is what
            // the adjustments and the area calculation below read. For a new row with bounds
            // (0,0,1000,2000) and rowStart (0,648) it becomes (0,648,1000,1352); in a row 600 high
            // with renderedTo.x 468 it becomes (468,648,532,600).
            Rectangle freeBounds = rowBounds;
            if (freeBounds == null) freeBounds = new Rectangle();
            if (pageComponent.rowHeight <= 0) { //New row.
                freeBounds.x = pageComponent.rowStart.x;
                freeBounds.y = pageComponent.rowStart.y;
                freeBounds.width = pageComponent.bounds.width;
                freeBounds.height = (pageComponent.bounds.y + pageComponent.bounds.height) - pageComponent.rowStart.y;
            } else { //Preset of existing row bounds.
                freeBounds.x = pageComponent.renderedTo.x;
                freeBounds.y = pageComponent.rowStart.y;
                freeBounds.width = (pageComponent.bounds.x+pageComponent.bounds.width) - pageComponent.renderedTo.x;
                freeBounds.height = pageComponent.rowHeight;
            }

            /** ADJUSTING NEW WANTED COLUMN CELL BOUNDS */
            //Wanted cell width or height, based on new column width or height, can not exceed
            //existing column width or height.
            if (multiColumn != null) {
                //neighbor cells: up & left
                currentCell.getPageRect(setForBounds);
                // The cell's wanted size is placed at the free area's origin and clipped to its
                // width and height.
                setForBounds.x = rowBounds.x;
                setForBounds.y = rowBounds.y;
                setForBounds.width = Math.min(rowBounds.width, setForBounds.width);
                setForBounds.height = Math.min(rowBounds.height, setForBounds.height);
                 
                //The height is only adjusted once per row.
                if (leftCell == null && newCellHeight < 0) {
                    //Get a large base size for accurate find of cell.
                    int baseHeight = setForBounds.y + (int)(setForBounds.height*0.70);
                    int comparedHeight = setForBounds.y + setForBounds.height;
                    //Try to make cell fit.
                    newCellHeight = multiColumn.cellIndexAt(baseHeight, comparedHeight);
                    // A height from cellIndexAt is used only if it lies between 70% and 100% of
                    // the wanted height: for y 0 and height 648 that range is 453 to 648, and a
                    // result of 600 shrinks the row to 600. Later columns have a left neighbor, so
                    // only the first column of a row tries this.
                    if (newCellHeight >= baseHeight && newCellHeight <= comparedHeight) {
                       rowBounds.height = newCellHeight - setForBounds.y;
                    }
                }

                // Only first-row cells, which have no upper neighbor, adjust their width; later
                // rows take widths from the cell above. For x 468 and width 532 the accepted range
                // is 840 to 1000.
                if (upperCell == null) {
                    //Get a large margin for accuracy.
                   int baseWidth = setForBounds.x + (int)(setForBounds.width*0.70);
                   int comparedWidth = setForBounds.x + setForBounds.width;
                   //Try to make cell fit within existing cells bounding.
                   newCellWidth = multiColumn.cellWidth(baseWidth, comparedWidth);
                   if (newCellWidth >= baseWidth && newCellWidth <= comparedWidth) {
                       rowBounds.width = newCellWidth - setForBounds.x;
                   }
                }
            }

            /** ACTUAL DIMENSIONS ASSIGNMENT To COLUMN CELL AND TABLE*/
            PageDescriptor cell = currentCell;
            PageDescriptor left = leftCell;
            PageDescriptor up = upperCell;
            Rectangle rowRect = rowBounds;
            MutableRectangle area = areaUsed;

            // Reset first so that an empty page rect leaves a zero-sized area at the origin.
            area.setBounds(0, 0, 0, 0); //initial reset.
            Rectangle pageArea = new Rectangle(); //necessary local object to hold page bounds.
            cell.getPageRect(pageArea);
            Rectangle pageRect = pageArea;
            if (pageRect.isEmpty()) {
                System.out.println("pageArea.isEmpty()");
            } else{
                //Determine portion of currentCell within row.
                area.setBounds(pageRect);
                area.x = rowRect.x;
                area.y = rowRect.y;
                area.intersection(rowRect, area);

                if (area.isEmpty()) {
                    System.out.println("areaOfComponentTaken.isEmpty()");
                } else {
                    /** Neighbor cells already in the table fix the width and height.
                     */
                    if (up == null) {
                        pageRect.width = area.width;
                    } else {
                        pageRect.width = up.contentBounds.width; //up is already at table
                        area.width = up.contentBounds.width;
                    }

                    if (left == null) {
                        pageRect.height = area.height;
                    } else {
                        pageRect.height = left.contentBounds.height; //left is already at table
                        area.height = left.contentBounds.height;
                    }

                    // contentBounds keeps the page rect's origin with the adjusted size, while
                    // pageBounds holds the positioned area within the component.
                    cell.contentBounds.setBounds(pageRect);
                    cell.pageBounds.setBounds(area);
                }
            }

            // Set page max points from the area used.
            renderedMax.x = areaUsed.x + areaUsed.width;
            renderedMax.y = areaUsed.y + areaUsed.height;
            Point maxPoint = renderedMax;
            ComponentPrintState component2 = pageComponent;
            if (maxPoint != null) {
                //Check for true size.
                int componentX = component2.bounds.x+component2.bounds.width;
                int componentY = component2.bounds.y+component2.bounds.height;

                if (maxPoint.x < component2.rowStart.x || maxPoint.y < component2.rowStart.y) {
                    throw new IllegalArgumentException("renderedMaxPoint is less than currentRowStartPoint!!!"+maxPoint);
                }
                else if (maxPoint.x < component2.renderedTo.x || maxPoint.y < component2.renderedTo.y) {
                    throw new IllegalArgumentException("renderedMaxPoint is less than previous renderedToPoint!!!"+maxPoint);
                }
                else if (maxPoint.x > componentX || maxPoint.y > componentY) {
                    throw new IllegalArgumentException(
                        "renderedMaxPoint: "+maxPoint+" is greater than the maximum!!!"+component2.bounds);
                } else if(component2.rowHeight > 0 &&  maxPoint.y - component2.rowStart.y != component2.rowHeight) {
                   throw new IllegalArgumentException("This height does not match existing currentRowHeight: "+maxPoint);
                } else {
                    //Set new row height.
                    if (component2.rowHeight == 0) {
                        component2.rowHeight = maxPoint.y - component2.rowStart.y;
                        if (component2.rowHeight <= 0)
                            throw new IllegalStateException(
                                "Print layout ERROR: currentRowHeight is newly calculated as ZERO!!!");
                    }
                    component2.renderedTo.setLocation(maxPoint);
                }
            }
            // The row ends once renderedTo.x reaches the bounds width, or after 5000 columns.
            pageIndex.column++;
        } //end while()
    } //end method layoutRow.

    /** Looks up a page descriptor by its flat page index.
     */
    private PageDescriptor getPageCell(int idx) {
        return pageTable.getPage(idx);
    }
   
    public final PageDescriptor getCell(ColumnRowIndex pageIndex) {
        return pageTable.getPageAt(pageIndex);
    }
   
      /**
     * Sets the component which is to be printed and clears the page table.
     */
    public final void setPrintComponent(JComponent component, Rectangle setForBounds) {
        if (component == null) {
            throw new IllegalArgumentException("Cannot set null component for printing");
        }
        pageTable.clear();
        currentComponent = new ComponentPrintState(this, component, setForBounds);
    } //end method setPrintComponent.

    /**
     * Clears the pages, resets the component state, then derives every rectangle in points. The
     * defaults are letter paper, 612 by 792, with 72-point margins: 72 + 468 + 72 = 612 and 72 +
     * 648 + 72 = 792.
     */
    private void recalculateBounds() {
        pageTable.clear();
        if (currentComponent != null) currentComponent.reset();

        paperSize.setSize(612, 792); //Default is 8.5 X 11 inches.
        imageableBounds.setBounds(72, 72, 468, 648);

        // The format is used only when both its width and height exceed 100; otherwise the
        // defaults stay.
        if (pageFormat != null && pageFormat.getHeight() > 100 && pageFormat.getWidth() > 100) {
            paperSize.width = (int)pageFormat.getWidth();
            paperSize.height = (int)pageFormat.getHeight();
            imageableBounds.width = (int)pageFormat.getImageableWidth();
            imageableBounds.height = (int)pageFormat.getImageableHeight();
            //X and Y are relative to paper size
            imageableBounds.x = (int)pageFormat.getImageableX();
            imageableBounds.y = (int)pageFormat.getImageableY();
        }
      
       // The header and footer take 30 points at the top and bottom of the imageable area, each
       // shrunk by 1 on every side, and the body fills the gap between them, also shrunk by 1.
       // With the defaults: header (73,73,466,28), footer (73,691,466,28), body (73,102,466,588).
       headerBounds.setBounds(imageableBounds);
       headerBounds.height = 30;
       headerBounds.grow(-1, -1);
     
       footerBounds.setBounds(imageableBounds);
       footerBounds.y = imageableBounds.y + imageableBounds.height - 30;
       footerBounds.height = 30;
       footerBounds.grow(-1, -1);
     
       bodyBounds.setBounds(imageableBounds);
       bodyBounds.y = headerBounds.y + headerBounds.height;
       bodyBounds.height = footerBounds.y - (headerBounds.y + headerBounds.height);
       bodyBounds.grow(-1, -1);
     
       // A scale within 0.001 of 1 copies the unscaled rectangles and skips the division below.
       if (Math.abs(scale-1.0) < 0.001d) {
           scaledImageableBounds.setBounds(imageableBounds);
           scaledHeaderBounds.setBounds(headerBounds);
           scaledFooterBounds.setBounds(footerBounds);
           scaledBodyBounds.setBounds(bodyBounds);
           return;
       }
     
       // Each coordinate is divided by the scale and truncated: at scale 2 the default imageable
       // area becomes (36,36,234,324).
       scaledImageableBounds.x = (int)(imageableBounds.x/scale);
       scaledImageableBounds.y = (int)(imageableBounds.y/scale);
       scaledImageableBounds.width = (int)(imageableBounds.width/scale);
       scaledImageableBounds.height = (int)(imageableBounds.height/scale);
      
       // Header and footer height grows with the scale but is capped at a tenth of the scaled
       // imageable height: at scale 2, 30 times 2.2 gives 66, capped to 32, so the header is
       // (37,37,232,30), the footer (37,329,232,30) and the body (37,68,232,260).
       headerHeight = (int)(30*(scale*1.1d));
       if (headerHeight > scaledImageableBounds.height/10) headerHeight = scaledImageableBounds.height/10;
      
       scaledHeaderBounds.setBounds(scaledImageableBounds);
       scaledHeaderBounds.height = headerHeight;
       scaledHeaderBounds.grow(-1, -1);
     
       scaledFooterBounds.setBounds(scaledImageableBounds);
       scaledFooterBounds.y = scaledImageableBounds.y + scaledImageableBounds.height - headerHeight;
       scaledFooterBounds.height = headerHeight;
       scaledFooterBounds.grow(-1, -1);
     
     scaledBodyBounds.setBounds(scaledImageableBounds);
     scaledBodyBounds.y = scaledHeaderBounds.y + scaledHeaderBounds.height;
     scaledBodyBounds.height = scaledFooterBounds.y - (scaledHeaderBounds.y + scaledHeaderBounds.height);
     scaledBodyBounds.grow(-1, -1);
  }

  protected final double getScale() { return scale; }
  protected final String getScaleText() { return scaleText; }

  /**
   * Values outside 0.01 to 10, and NaN, are ignored without error. The text uses the default
   * locale with exactly two decimals, so 1.5 becomes 1.50 in an English locale; rebuilding the
   * bounds then clears the pages.
   */
  protected final void setScale(double setForScale) {
    if (!(setForScale >= 0.01d && setForScale <= 10.0d)) return;
    scale = setForScale;
    NumberFormat format = NumberFormat.getNumberInstance();
    format.setMaximumFractionDigits(2);
    format.setMinimumFractionDigits(2);
    scaleText = format.format(scale);
    recalculateBounds();
  }
 
    public final int getColumnCount() {
     return pageTable.model.getColumnCount();
   }
  public final int getRowCount() {
    return pageTable.model.getRowCount();
  }

  /** Counts the pages up to the last filled cell of the page table.
   */
  @Override
  public final int getNumberOfPages() {
    // Steps back from the last flat index over empty cells, so trailing empty cells are not
    // counted but gaps before the last filled one are: in a 2 by 3 table where only cells 4 and 5
    // are empty, the result is 4.
    int i = pageTable.model.getRowCount()*pageTable.model.getColumnCount() - 1;
    for(; pageTable.getPage(i) == null && i >= 0; i--) {}
    return i+1;
  }
 
  /**
   * Row-major flat index, or -1 outside the table: with 3 columns, row 1, column 2 gives 5.
   */
  public final int getPageIndex(ColumnRowIndex pageIndex) {
    if (pageIndex.column >= pageTable.model.getColumnCount()) return -1;
    if (pageIndex.row >= pageTable.model.getRowCount()) return -1;
    if (pageIndex.row < 0 || pageIndex.column < 0) return -1;
    return pageIndex.row*pageTable.model.getColumnCount() + pageIndex.column;
  }
 
  /**
   * Set the paper size, height and width including margins.
   */
    protected final void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
      //Following resets all store paper bounds.
       recalculateBounds();
  }
 
  /**
   * The same page format is used for every page.
   */
    @Override
    public final PageFormat getPageFormat(int pageIndex) {
        // May be null when no format was given or after clear.
        return pageFormat;
    }

    protected final void setListener(PrintJobProgressListener listener) {
        // Resetting the counters makes the new listener's first report for page 0 start at a count
        // of 1.
        this.listener = listener;
        lastPage = 0;
        pageRepeatCount = 0;
    }
   
     /**
     * Paints the page at the given index onto the graphics, with its background.
     */
    public final int paintPage(Graphics g, int pageIndex) {
        // Paints onto the full paper bounds while holding bufferGuard, creating the factory on
        // first use. An exception is printed and the page counts as not rendered; progress is
        // still reported, even for a missing page.
        Graphics2D g2 = (Graphics2D)g;
        boolean pageWasRendered = false;
        boolean sizeAcquired = false;
        try {
           PageDescriptor currentPage = getPageCell(pageIndex);
           if (currentPage == null) {
               pageWasRendered = false;
           } else {
                 sizeAcquired = bufferGuard.acquire();
                 if (pageRenderer == null) pageRenderer = new PageViewFactory();
                     PageView pageView = pageRenderer.getPageView(currentPage);
                     getPaperBounds(drawBounds);
                     pageView.setBounds(drawBounds); //Bounds of Paper to be painted.
                     pageView.setPaintBackground(true);
                 pageView.paintPage(g2);
                 pageWasRendered = true;
           }
        } catch(Exception e) {
            System.out.println("Exception during paintPage: "+e);
            e.printStackTrace();
        } finally {
            if (sizeAcquired) bufferGuard.signal();
        }
       
        // Consecutive calls for the same index raise the repeat count: after setListener, indices
        // 0, 0, 1 report (0,1), (0,2), (1,1).
        if (listener != null) {
           if (pageIndex == lastPage) {
                pageRepeatCount++;
           } else {
                lastPage = pageIndex;
                pageRepeatCount = 1;
           }
           listener.reportProgress(lastPage, pageRepeatCount);
        }
        return pageWasRendered ? PAGE_EXISTS : NO_SUCH_PAGE;
     }
    
    /** Printable entry point; paints the page without its background.
     */
    @Override
    public final int print(Graphics g, PageFormat format, int pageIndex)  {
        // Works like paintPage, but it paints no background, prints no stack trace and ignores the
        // format argument, using the stored paper bounds instead.
        Graphics2D g2 = (Graphics2D)g;
        boolean pageWasRendered = false;
        boolean sizeAcquired = false;
        try {
           PageDescriptor currentPage = getPageCell(pageIndex);
           if (currentPage == null) {
               pageWasRendered = false;
           } else {
                 sizeAcquired = bufferGuard.acquire();
                 if (pageRenderer == null) pageRenderer = new PageViewFactory();
                     PageView pageView = pageRenderer.getPageView(currentPage);
                     getPaperBounds(drawBounds);
                     pageView.setBounds(drawBounds); //Bounds of Paper to be painted.
                     pageView.setPaintBackground(false);
                 pageView.paintPage(g2);
                 pageWasRendered = true;
           }
        } catch(Exception e) {
            System.out.println("Exception during print"+e);
        }  finally {
            if (sizeAcquired) bufferGuard.signal();
        }
       
        if (listener != null) {
            if (pageIndex == lastPage) {
                pageRepeatCount++;
            } else {
                lastPage = pageIndex;
                pageRepeatCount = 1;
            }
            listener.reportProgress(lastPage, pageRepeatCount);
        }
      
        return (pageWasRendered ? PAGE_EXISTS : NO_SUCH_PAGE);
    }

   @Override
   public final Printable getPrintable(int pageIndex) {
        // The same Printable serves every index; print picks the page from its own pageIndex
        // argument.
        return this;
    }
}
