/*
 * Renders each page of a PageableDocument into its own image file, then writes an HTML page that
 * shows those images in a table. export drives the work: it paints pages one at a time into one
 * reused off-screen image and writes each under a numbered name derived from the target file. It
 * finishes with writeHtmlIndex. A Paper object holds the output size and margin; setPaperSize and
 * setMargin keep these within bounds, and loadSettings and saveSettings move them to and from
 * Preferences. The image type must be one of the lowercase, de-duplicated names from
 * getSupportedFormats, which are cached in a static array shared by all instances.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.print.CancelablePrintJob;
import javax.print.Doc;
import javax.print.PrintService;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

public final class HtmlImagePrintJob implements CancelablePrintJob {

    /**
     * Volatile so that a cancel() call from another thread is seen by the export loop, which reads
     * the flag after each painted page.
     */
    private volatile boolean cancelled = false;
    /**
     * Only one listener is held; adding another replaces it.
     */
    private PrintJobListener listener;
    private static String[] formats;
    /**
     * Stays null until a supported format is set or loaded; getImageType may then fill in the
     * first supported format.
     */
    private String imageType = null;
    private Paper paper = new Paper();

    public HtmlImagePrintJob() {

                // Loads any saved type and size when the object is built; this also fills the
                // static format cache.
                this.loadSettings();
    }

    public final void export(PageableDocument document, File textFile) {

                // Reset so that a cancel from an earlier run does not stop this one.
                this.cancelled = false;

                // getImageType is called instead of reading the field, so that a default format
                // can be chosen first.
                if (this.getImageType() == null) {
                    throw new IllegalArgumentException("The imageOutputFormat is null");
                }

                int pageCount = document.getNumberOfPages();
                ArrayList imageFileNames = new ArrayList(pageCount);
                // zero-padded page suffix, wide enough for the page count
                String formatPx = "_0000";

                // The pattern has at least as many digits as the page count. With 5 pages, "_0"
                // turns page 5 into "_5". With 42 pages, "_00" gives "_05" and "_42". At 1000
                // pages or more, "_0000" is used.
                if (pageCount < 10) {
                    formatPx = "_0";
                }
                else if (pageCount < 100) {
                    formatPx = "_00";
                }
                else if (pageCount < 1000) {
                    formatPx = "_000";
                }

                Rectangle sizeRectangle = document.getPaperBounds(new Rectangle());
                DecimalFormat pageInt = new DecimalFormat(formatPx);

                pageInt.setParseIntegerOnly(true);

                // One RGB image the size of the document's paper bounds is painted over for every
                // page and written out again each time.
                BufferedImage bufferedImage = new BufferedImage(sizeRectangle.width, sizeRectangle.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = bufferedImage.createGraphics();

                graphics.setClip(sizeRectangle);

                try {
                    String path = textFile.toString();
                    int pageIndex = 0;

                    // Runs until paintPage reports no page, a cancel is seen, or an exception
                    // escapes.
                    while (true) {
                        document.getPageFormat(pageIndex);

                        // Any result other than PAGE_EXISTS ends the loop and moves on to the
                        // index.
                        if (document.paintPage(graphics, pageIndex) == Printable.PAGE_EXISTS) {
                            if (!this.cancelled) {
                                // Incremented before naming, so the first page is numbered 1, not
                                // 0.
                                ++pageIndex;
                                // The file name is built from the target path by applying
                                // withExtension twice: first with the page suffix, then with the
                                // image type.
                                String imageStringx = ProjectFileFilter.withExtension(path, pageInt.format(pageIndex));
                                String imageString = ProjectFileFilter.withExtension(imageStringx, "." + this.imageType);
                                File imageFile = new File(imageString);

                                System.out.println("write file to: " + imageString);
                                imageFile.createNewFile();
                                ImageIO.write(bufferedImage, this.imageType, imageFile);
                                // Only the bare file name is kept, so the src attributes in the
                                // index hold names without folders.
                                imageFileNames.add(imageFile.getName());
                                continue;
                            }

                            // After a cancel, control falls through, skips the index and breaks.
                            System.out.println("Cancel requested while generating images");
                        }

                        // Reached when the pages run out; the index lists every image written.
                        if (!this.cancelled) {
                            String title = document.getName();

                            this.writeHtmlIndex(imageFileNames, document.getColumnCount(), title, textFile);
                        }

                        break;
                    }
                }
                catch (Exception e) {
                    // Errors are printed only when no cancel was requested; in both cases export
                    // returns normally.
                    if (!this.cancelled) {
                        e.printStackTrace();
                    }
                }
                finally {
                    // Runs on every exit path, so the listener hears DATA_TRANSFER_COMPLETE even
                    // after a cancel or an error.
                    graphics.dispose();

                    if (this.listener != null) {
                        PrintJobEvent event = new PrintJobEvent(this, PrintJobEvent.DATA_TRANSFER_COMPLETE);

                        this.listener.printDataTransferCompleted(event);
                    }

                }
            }

    /**
     * Writes the HTML page to textFile, replacing its contents. The page holds a heading with the
     * title, the generation time and the image type, followed by a table of the images in list
     * order. The time is formatted in the zone from HourTimeZone.getRowHeight; if that throws, the
     * fixed text already in dateFormatted is used.
     */
    private void writeHtmlIndex(ArrayList imageFileNames, int tableColumnCount, String title, File textFile) {
        DateFormatter sdf = DateFormatter.getInstance();
        HourTimeZone hourTimeZone = HourTimeZone.getRowHeight();
        Date date = new Date();
        String dateFormatted = "15/15/2004";

        try {
            long now = date.getTime();
            dateFormatted = sdf.formatInZone(now, hourTimeZone, "dd-MMM-yyyy hh:mm a");
        }
        catch (Exception pe) {
            System.out.println("Parse Date expire string exception: " + pe);
        }

        // try-with-resources closes the writer; IO errors are printed and not passed on.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(textFile))) {

            writer.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");
            writer.newLine();
            writer.newLine();
            writer.write("<html>");
            writer.newLine();
            writer.write("<head>");
            writer.newLine();
            writer.write("<title>jxProject html</title>");
            writer.newLine();
            writer.write("</head>");
            writer.newLine();
            writer.newLine();
            writer.write("<body>");
            writer.newLine();
            writer.write("<center>");
            writer.newLine();
            writer.write("<H1>");
            writer.write(title);
            writer.write("</H1>");
            writer.newLine();
            writer.write("<H3>Generated: ");
            writer.write(dateFormatted);
            writer.write("</H3>");
            writer.newLine();
            writer.write("<H4>Image Type: ");
            writer.write(this.imageType);
            writer.write("</H4>");
            writer.newLine();
            writer.write("</center>");
            writer.newLine();
            writer.newLine();
            writer.write("<table>");
            writer.newLine();
            writer.write("<tr>");
            writer.newLine();
            int columnCount = 0;
            String imageFileName;

            // one image per cell, starting a new row after tableColumnCount cells
            for(int i = 0; i < imageFileNames.size(); ++i) {
                imageFileName = (String)imageFileNames.get(i);
                writer.write("<td><img src=\"" + imageFileName + "\"></td>");
                writer.newLine();
                ++columnCount;

                // Example with 4 images and 2 columns: rows close after the 2nd and 4th images,
                // and a new row opens only after the 2nd, because another image follows. A column
                // count of zero or less closes a row after every image.
                if (columnCount >= tableColumnCount) {
                    columnCount = 0;
                    writer.write("</tr>");
                    writer.newLine();

                    if (i + 1 < imageFileNames.size()) {
                        writer.write("<tr>");
                        writer.newLine();
                    }
                }
            }

            writer.write("</table>");
            writer.newLine();
            writer.newLine();
            writer.write("</body>");
            writer.newLine();
            writer.write("</html>");
            writer.newLine();
        }
        catch (IOException e) {
            IOException ioException = e;
            e.printStackTrace();
        }
    }

    /**
     * Negative sizes become 0. The size is applied only when both sides exceed 72 points;
     * otherwise the paper stays unchanged. The current left margin is then applied again, so that
     * it is clamped against the new size.
     */
    public final void setPaperSize(int width, int height) {

                double w = (double)Math.max(0, width);
                double h = (double)Math.max(0, height);

                if (w > 72.0D && h > 72.0D) {
                    this.paper.setSize(w, h);
                    double x = this.paper.getImageableX();

                    this.setMargin((int)x);
                }
            }

    public final void setMargin(int value) {

                double margin = (double)Math.max(0, value);
                double paperWidth = this.paper.getWidth();
                double paperHeight = this.paper.getHeight();
                double minSide = Math.min(paperWidth, paperHeight);
                // keep at least 72 points of imageable area on the shorter side
                double maxMargin = Math.max(0.0D, (minSide - 72.0D) / 2.0D);
                // Example: on paper 200 by 100, a margin of 40 becomes (100 - 72) / 2 = 14,
                // leaving an imageable area of 172 by 72.
                margin = Math.min(margin, maxMargin);
                double imageableWidth = this.paper.getWidth() - margin * 2.0D;
                double imageableHeight = this.paper.getHeight() - margin * 2.0D;

                // The same margin is used on all four sides.
                this.paper.setImageableArea(margin, margin, imageableWidth, imageableHeight);
            }

    public final Paper getPaper() {

                return this.paper;
            }

    /**
     * Serves as the margin value and is truncated to whole points.
     */
    public final int getImageableX() {

                double x = this.paper.getImageableX();

                return (int)x;
            }

    public final int getPaperWidth() {

                double width = this.paper.getWidth();

                return (int)width;
            }

    public final int getPaperHeight() {

                double height = this.paper.getHeight();

                return (int)height;
            }

    /**
     * A stored type is taken only if it matches a supported name exactly; otherwise the current
     * type stays. Width, height and border are applied together, and only if width and height
     * exceed 10 and the border is not negative; setPaperSize then also ignores sides of 72 or
     * less. A missing key counts as 0 and so leaves the paper unchanged.
     */
    public final void loadSettings() {

                String[] types = getSupportedFormats();
                String type;

                if (types != null && types.length > 0) {
                    type = (String)Preferences.get("HTML.imageOutputType");

                    if (type != null) {
                        for(int i = 0; i < types.length; ++i) {
                            if (type.equals(types[i])) {
                                this.imageType = types[i];

                                break;
                            }
                        }
                    }
                }

                Integer value = null;
                int width = 0;
                int height = 0;
                int border = 0;

                value = (Integer)Preferences.get("HTML.width");
                if (value != null) {
                    width = value;
                }

                value = (Integer)Preferences.get("HTML.height");
                if (value != null) {
                    height = value;
                }

                value = (Integer)Preferences.get("HTML.border");
                if (value != null) {
                    border = value;
                }

                if (width > 10 && height > 10 && border >= 0) {
                    this.setPaperSize(width, height);
                    this.setMargin(border);
                }

            }

    /**
     * Stores the margin, size and type under the keys that loadSettings reads, so a later
     * loadSettings restores them. The values are truncated to whole points.
     */
    public final void saveSettings() {

                Integer value = new Integer(this.getImageableX());

                Preferences.put("HTML.border", value);
                Integer widthValue = new Integer(this.getPaperWidth());

                Preferences.put("HTML.width", widthValue);
                Integer heightValue = new Integer(this.getPaperHeight());

                Preferences.put("HTML.height", heightValue);
                Preferences.put("HTML.imageOutputType", this.imageType);
                Preferences.get("HTML.border");
                Preferences.get("HTML.width");
                Preferences.get("HTML.height");
            }

    /**
     * Returns false and leaves the type unchanged for null or for any name not in the supported
     * list. The match is case-sensitive against lowercase names, so "PNG" is rejected.
     */
    public final boolean setImageType(String type) {

                boolean accepted = false;

                if (type != null) {
                    String[] formats = getSupportedFormats();

                    for(int i = 0; i < formats.length; ++i) {
                        if (type.equals(formats[i])) {
                            this.imageType = type;
                            accepted = true;

                            break;
                        }
                    }
                }

                return accepted;
            }

    public final String getImageType() {

                // Falls back to the first supported format only after the static list exists. The
                // choice is stored, so later calls return it.
                if (this.imageType == null & formats != null && formats.length > 0) {
                    this.imageType = formats[0];
                }

                return this.imageType;
            }

    /**
     * Builds the list once from ImageIO's writer names. Each name is lowercased and later repeats
     * are set to null; the remaining names are counted and copied in order into an array of that
     * size. Example: JPG, jpg, png gives jpg, png.
     */
    public static String[] getSupportedFormats() {

                if (formats == null) {
                    int count = 0;

                    String[] names = ImageIO.getWriterFormatNames();
                    for(int i=0; i<names.length; i++) names[i] = names[i].toLowerCase();

                    int i;

                    // drop case-insensitive duplicates
                    for(i = 0; i < names.length; ++i) {
                        String format;
                        if ((format = names[i]) != null) {
                            for(int index = i + 1; index < names.length; ++index) {
                                if (format.equals(names[index])) {
                                    names[index] = null;
                                }
                            }
                        }
                    }

                    for(i = 0; i < names.length; ++i) {
                        String format;
                        if ((format = names[i]) != null) {
                            ++count;
                        }
                    }

                    formats = new String[count];

                    i = 0;
                    for(int ind = 0; ind < names.length; ++ind) {
                        String format;
                        if ((format = names[ind]) != null) {
                            formats[i] = format;
                            ++i;
                        }
                    }

                }
                return formats;
    }

    @Override
    public final void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
    }

    @Override
    public final void addPrintJobListener(PrintJobListener listener) {

                this.listener = listener;
            }

    /**
     * Sets the flag and tells the listener at once; export stops at its next check.
     */
    @Override
    public final void cancel() {

                this.cancelled = true;
                if (this.listener != null) {
                    PrintJobEvent event = new PrintJobEvent(this, PrintJobEvent.JOB_CANCELED);

                    this.listener.printJobCanceled(event);
                }

            }

    @Override
    public final PrintJobAttributeSet getAttributes() {

                return null;
            }

    @Override
    public final PrintService getPrintService() {

                return null;
            }

    @Override
    public final void print(Doc document, PrintRequestAttributeSet attributes) {
            }

    @Override
    public final void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
    }

    @Override
    public final void removePrintJobListener(PrintJobListener listener) {

                // Clears the listener only if the given one is the listener held.
                if (this.listener == listener) {
                    this.listener = null;
                }

            }
}
