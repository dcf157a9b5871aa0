/*
 * Builds and drives one print preview shared through a weak reference: a tool panel with scale
 * spinners, a scrollable preview panel and a paginated document. The view has two modes, "Print",
 * which sends the pages to a print service on a PrintJobThread, and "HTML", which writes them as
 * images on an ImagePrintThread. The small listener classes call back into its package fields.
 * Mode strings are compared with ==, so every caller must pass the same literal strings.
 * showPrintDialog shows progress for whichever job runs, and scheduleDialogDispose removes it
 * after a delay.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

public final class PrintView {
	/**
	 * Null until setMode first succeeds, then "Print" or "HTML"; the checks in this class and its
	 * listeners depend on it.
	 */
	String mode = null;
	JComboBox modeSelector;
	HtmlImagePrintJob imageSettings;
	File htmlFile = null;
	private WindowAdapter windowListener;
	/**
	 * One-shot 500 ms timer that ScaleChangeListener restarts on every spinner change, so a burst
	 * of changes ends in a single ScaleUpdateListener run.
	 */
	final Timer updateTimer;
	private JToolBar toolBar;
	JButton saveButton;
	JButton imageSetupButton;
	JButton printButton;
	JButton closeButton;
	JButton printerSelectButton;
	JButton paperSelectButton;
	private JSpinner contentScaleSpinner;
	private JSpinner zoomScaleSpinner;
	AccelerationSpinnerModel contentScaleModel;
	AccelerationSpinnerModel zoomScaleModel;
	PreviewPanel pageComponent;
	PageableDocument pageable;
	private ToolBarPanel container;
	private JScrollPane scrollPane;
	/**
	 * Set by every getInstance call and cleared by CloseListener, which refreshes it first.
	 */
	Refreshable owner;
	PrinterJob printerJob;
	PrintService printService;
	PrintJobThread printThread;
	ImagePrintThread imageThread;
	PrintJobProgressListener pageListener;
	PrintProgressDialog printDialog;
	/**
	 * Weak, so the view can be collected once nothing else holds it; getInstance then builds a new
	 * one on request.
	 */
	private static WeakReference instance;

	private PrintView() {
		toolBar = new JToolBar("printButtons", 0);
		contentScaleModel = new AccelerationSpinnerModel(0.2D, 0.1D, 4D, 0.01D);
		zoomScaleModel = new AccelerationSpinnerModel(0.2D, 0.1D, 4D, 0.05D);
		pageComponent = null;
		pageable = null;
		container = null;
		scrollPane = null;
		printerJob = null;
		printService = null;
		printThread = null;
		imageThread = null;
		pageListener = new PrintJobProgressListener(this);
		printDialog = null;
		// printService is still null here, so createPageFormat takes its first branch and returns
		// a default PageFormat.
		PageFormat format = createPageFormat();
		pageable = new PageableDocument(format);
		pageable.setListener(pageListener);
		updateTimer = new Timer(500, new ScaleUpdateListener(this));
		updateTimer.setRepeats(false);
	}

	public final WindowAdapter getWindowListener() {
		if (windowListener == null)
			windowListener = new WindowStateListener(this);
		return windowListener;
	}

	/**
	 * The same service returns at once; otherwise the print and printer buttons, where already
	 * built, show the new service's name as tooltip, or none when the service is null.
	 */
	private void setPrintService(PrintService service) {
		if (printService == service) {
			return;
		} else {
			printService = service;
			if (printService == null) {
				if (printButton != null)
					printButton.setToolTipText(null);
				if (printerSelectButton != null)
					printerSelectButton.setToolTipText(null);
			} else {
				if (printButton != null)
					printButton.setToolTipText(printService.getName());
				if (printerSelectButton != null)
					printerSelectButton.setToolTipText(printService.getName());
			}
			return;
		}
	}

	/**
	 * Returns the live view, or a new one when none is alive and create is true, else null; any
	 * returned view gets the given owner, even when it is null.
	 */
	public static PrintView getInstance(Refreshable owner, boolean create) {
		PrintView instance = null;
		if (PrintView.instance != null)
			instance = (PrintView) PrintView.instance.get();
		if (instance == null && create) {
			instance = new PrintView();
			PrintView.instance = new WeakReference(instance);
		}
		if (instance != null)
			instance.owner = owner;
		return instance;
	}

	/**
	 * Builds the dialog once, at most 300 by 200, centred on the frame: for an 800 by 600 frame at
	 * (100, 50) the dialog is 300 by 200 at (350, 250).
	 */
	final void showPrintDialog() {
		if (printDialog == null) {
			Frame f = JOptionPane.getFrameForComponent(container);
			printDialog = new PrintProgressDialog(this, f, "Print Dialog", true);
			printDialog.setPageProgress(0, pageable.getNumberOfPages());
			Rectangle bounds = f.getBounds();
			int w = bounds.width >= 300 ? 300 : bounds.width;
			int h = bounds.height >= 200 ? 200 : bounds.height;
			printDialog.setBounds(bounds.x + (bounds.width - w >> 1),
					bounds.y + (bounds.height - h >> 1), w, h);
		}
		// HTML mode shows the output file and image type, so htmlFile must already be set by the
		// save action; print mode shows the service name and needs a service.
		if (mode == "HTML") {
			HtmlImagePrintJob props = getImageSettings();
			String imageType = props.getImageType();
			String imageName = htmlFile.toString();
			String caption = (new StringBuilder()).append("<html>")
					.append(imageName).append("<P> (").append(imageType)
					.append(")</html>").toString();
			printDialog.setDestination(caption, false);
		} else {
			printDialog.setDestination(printService.getName(), true);
		}
		printDialog.pack();
		printDialog.setVisible(true);
	}

	/**
	 * Disposing after 1.5 s lets the final progress stay visible; the listener checks the field
	 * again, since the dialog may be gone by then.
	 */
	public final void scheduleDialogDispose() {
		if (printDialog != null) {
			Timer timer = new Timer(1500, new DialogDisposeListener(this));
			timer.setRepeats(false);
			timer.start();
		}
	}

	/**
	 * Only the job belonging to the current mode is cancelled.
	 */
	public final boolean cancelPrint() {
		boolean cancelled;
		if (mode == "HTML")
			cancelled = cancelImageJob();
		else
			cancelled = cancelPrintJob();
		return cancelled;
	}

	/**
	 * False when no live print thread exists or its cancel throws; the exception is only logged.
	 */
	private boolean cancelPrintJob() {
		boolean cancelled;
		cancelled = false;
		if (isPrintRunning())
			try {
				cancelled = printThread.cancel();
			} catch (Exception exception) {
				System.out.println("Caught the print cancel exception");
			}
		return cancelled;
	}

	/**
	 * Same rules as cancelPrintJob, for the image thread.
	 */
	private boolean cancelImageJob() {
		boolean cancelled;
		cancelled = false;
		if (isImageRunning())
			try {
				cancelled = imageThread.cancelJob();
			} catch (Exception exception) {
				System.out.println("Caught the image cancel exception");
			}
		return cancelled;
	}

	/**
	 * Interrupts the mode's thread only if it is alive, but schedules the dialog's removal in both
	 * cases.
	 */
	public final void interruptPrint() {
		if (mode == "HTML") {
			if (isImageRunning())
				imageThread.interrupt();
			scheduleDialogDispose();
		} else {
			if (isPrintRunning())
				printThread.interrupt();
			scheduleDialogDispose();
		}
	}

	/**
	 * A thread that was never made or has ended counts as not running.
	 */
	final boolean isPrintRunning() {
		return printThread == null ? false : printThread.isAlive();
	}

	final boolean isImageRunning() {
		return imageThread == null ? false : imageThread.isAlive();
	}

	/**
	 * In HTML mode with image settings, puts the image paper into the first page format,
	 * repaginates and redraws the preview; otherwise it only logs.
	 */
	public final void refreshPage() {
		if (mode == "HTML" && imageSettings != null && pageable != null) {
			PageFormat format = pageable.getPageFormat(0);
			format.setPaper(imageSettings.getPaper());
			pageable.setPageFormat(format);
			try {
				pageable.paginate();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println((new StringBuilder())
						.append("Exception occurred :").append(e).toString());
			}
			getPageComponent().updateSize();
			getPageComponent().repaint();
		} else {
			System.out.println("Invalid configuration for image formatting");
		}
	}

	public final HtmlImagePrintJob getImageSettings() {
		if (imageSettings == null)
			imageSettings = new HtmlImagePrintJob();
		return imageSettings;
	}

	/**
	 * Without a document an empty rectangle comes back; otherwise the document's render bounds.
	 */
	public final Rectangle getPageBounds(Rectangle rectangle) {
		if (pageable == null) {
			return new Rectangle();
		} else {
			return pageable.getRenderBounds(null);
		}
	}

	/**
	 * Builds a page format from the print service: a default format without a service, null when
	 * the service cannot take pageable documents, else the default media size and printable area
	 * converted from inches to points.
	 */
	private PageFormat createPageFormat() {
		PageFormat pageFormat = null;
		float[] printableArea = null;
		float[] mediaSize = null;
		if (printService == null) {
			pageFormat = new PageFormat();
		} else if (!printService
				.isDocFlavorSupported(DocFlavor.SERVICE_FORMATTED.PAGEABLE)) {
			System.out.println("Default Print service does not support Java2D");
			pageFormat = null;
		} else {
			// The default orientation is read, but the page format below always uses 0
			Object obj = printService
					.getDefaultAttributeValue(javax.print.attribute.standard.OrientationRequested.class);
			if (obj instanceof OrientationRequested) {
				OrientationRequested rotation = (OrientationRequested) obj;
				if (rotation != OrientationRequested.LANDSCAPE) {
					OrientationRequested reverse = OrientationRequested.REVERSE_LANDSCAPE;
				}
			}
			obj = printService
					.getDefaultAttributeValue(javax.print.attribute.standard.Media.class);
			// An unknown media name falls back to the printer job's default page; a known one is
			// read in inches, 25400 being MediaSize.INCH.
			if (obj instanceof MediaSizeName) {
				MediaSizeName paperName = (MediaSizeName) obj;
				MediaSize size = MediaSize.getMediaSizeForName(paperName);
				if (size == null && printerJob != null)
					pageFormat = printerJob.defaultPage();
				else
					mediaSize = size.getSize(25400);
			}
			// Needs the media size; if the service has no printable area attribute, the result
			// stays null.
			if (pageFormat == null && mediaSize != null) {
				obj = printService
						.getDefaultAttributeValue(javax.print.attribute.standard.MediaPrintableArea.class);
				if (obj instanceof MediaPrintableArea) {
					MediaPrintableArea areaPrint = (MediaPrintableArea) obj;
					printableArea = areaPrint.getPrintableArea(25400);
				}
				if (printableArea != null) {
					Paper paper = new Paper();
					// Inches times 72 gives points: a letter page of 8.5 by 11 becomes 612 by 792,
					// and an area at 0.25, 0.25 sized 8 by 10.5 becomes 18, 18, 575, 755 after the
					// width and height lose one point.
					paper.setSize(72F * mediaSize[0], 72F * mediaSize[1]);
					paper.setImageableArea(72F * printableArea[0],
							72F * printableArea[1], 72F * printableArea[2]
									- 1.0F, 72F * printableArea[3] - 1.0F);
					pageFormat = new PageFormat();
					pageFormat.setPaper(paper);
					pageFormat.setOrientation(0);
				}
			}
		}
		return pageFormat;
	}

	public final void clearPage() {
		pageable.clear();
	}

	/**
	 * The document is cleared first, so a null, non-component or empty-bounds input leaves nothing
	 * to print.
	 */
	public final void printComponent(ColumnLayout l) {
		pageable.clear();
		if (l == null || !(l instanceof JComponent))
			System.out
					.println("printComponent must be non null and a JComponent");
		else {
			Rectangle bounds = l.computeBounds(new Rectangle());
			if (bounds.isEmpty()) {
				System.out.println("printComponent has empty print bounds");
			} else {
				JComponent component = (JComponent) l;
				// Each call takes a fresh page format from the current service before paginating;
				// the preview is refreshed only if it has been built.
				PageFormat format = createPageFormat();
				pageable.setPageFormat(format);
				pageable.setPrintComponent(component, bounds);
				try {
					pageable.paginate();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println((new StringBuilder())
							.append("Exception occurred :").append(e)
							.toString());
				}
				if (pageComponent != null) {
					pageComponent.updateSize();
					pageComponent.repaint();
				}
			}
		}
	}

	public final void printText(String text) {
		pageable.setName(text);
	}

	/**
	 * Lazily built; building it also creates the preview panel.
	 */
	public final JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getPageComponent());
			scrollPane.getViewport().setBackground(
					UIManager.getColor("TableHeader.background"));
		}
		return scrollPane;
	}

	/**
	 * Created on first use with the zoom spinner's current value and shared with the scroll pane.
	 */
	final PreviewPanel getPageComponent() {
		if (pageComponent == null)
			pageComponent = new PreviewPanel(((Number) zoomScaleModel
					.getNumber()).doubleValue(), pageable);
		return pageComponent;
	}

	/**
	 * Returns 0 when there is no document.
	 */
	public final double getScale() {
		if (pageable != null)
			return pageable.getScale();
		else
			return 0.0D;
	}

	public final Window getWindow() {
		if (container != null)
			return SwingUtilities.windowForComponent(container);
		else
			return null;
	}

	/**
	 * The panel and spinners are built once; later calls only switch the mode.
	 */
	public final ToolBarPanel createToolPanel(String mode) {
		if (container == null) {
			contentScaleSpinner = new JSpinner(contentScaleModel);
			zoomScaleSpinner = new JSpinner(zoomScaleModel);
			ChangeListener listener = new ScaleChangeListener(this);
			// Listeners are added before the setValue calls below, so setting content scale 1.00
			// and zoom 0.40 restarts the update timer and the document is rescaled shortly after.
			zoomScaleModel.addChangeListener(listener);
			contentScaleModel.addChangeListener(listener);
			contentScaleSpinner.setMaximumSize(new Dimension(55, 50));
			javax.swing.JSpinner.NumberEditor editor = (javax.swing.JSpinner.NumberEditor) contentScaleSpinner
					.getEditor();
			DecimalFormat format = editor.getFormat();
			format.setMinimumFractionDigits(2);
			contentScaleSpinner.setValue(new Double(1.0D));
			zoomScaleSpinner.setMaximumSize(new Dimension(55, 50));
			editor = (javax.swing.JSpinner.NumberEditor) zoomScaleSpinner
					.getEditor();
			format = editor.getFormat();
			format.setMinimumFractionDigits(2);
			zoomScaleSpinner.setValue(new Double(0.40000000000000002D));
			JToolBar scaleBar = new JToolBar("printScalse", 0);
			scaleBar.setFloatable(false);
			scaleBar.add(new JLabel("Content Scale: "));
			scaleBar.add(contentScaleSpinner);
			scaleBar.addSeparator();
			scaleBar.add(new JLabel("Zoom Scale: "));
			scaleBar.add(zoomScaleSpinner);
			toolBar.setFloatable(false);
			if (printService != null) {
				System.out
						.println((new StringBuilder())
								.append("3) setToolTipText choosenPrintService.getName(): ")
								.append(printService.getName()).toString());
				printButton.setToolTipText(printService.getName());
				printerSelectButton.setToolTipText(printService.getName());
			}
			container = new ToolBarPanel(null, scaleBar, toolBar);
		}
		setMode(mode);
		return container;
	}

	/**
	 * Does nothing for the current mode. Otherwise it builds the shared selector and close button
	 * once, then fills the toolbar for the new mode, sets its page format and repaginates. An
	 * unknown mode leaves this.mode as it was but still repaginates.
	 */
	final void setMode(String mode) {
		if (this.mode == mode)
			return;
		if (modeSelector == null) {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement("Print");
			model.addElement("HTML");
			modeSelector = new JComboBox(model);
			// The prototype value fixes the combo width, which then caps its maximum size.
			modeSelector.setPrototypeDisplayValue("XXXXX");
			modeSelector.setMaximumSize(modeSelector.getMinimumSize());
			modeSelector.addActionListener(new ModeSelectListener(this));
		}
		if (closeButton == null) {
			closeButton = new JButton("Close");
			closeButton.addActionListener(new CloseListener(this));
		}
		if (mode == "Print") {
			// The printer job is fetched once, and its service becomes the view's service.
			if (printerJob == null) {
				printerJob = PrinterJob.getPrinterJob();
				if (printerJob != null)
					setPrintService(printerJob.getPrintService());
			}
			if (printButton == null) {
				printButton = new JButton("Print");
				if (printService != null)
					printButton.setToolTipText(printService.getName());
				printButton.addActionListener(new ResetActionListener2(this));
			}
			if (printerSelectButton == null) {
				printerSelectButton = new JButton("Printer Select...");
				if (printService != null)
					printerSelectButton.setToolTipText(printService.getName());
				printerSelectButton.addActionListener(new HideActionListener(
						this));
			}
			if (paperSelectButton == null) {
				paperSelectButton = new JButton("Paper Select...");
				paperSelectButton.setToolTipText("Printer paper");
				paperSelectButton.addActionListener(new ShowActionListener(this));
			}
			toolBar.removeAll();
			toolBar.add(printButton);
			toolBar.addSeparator();
			toolBar.add(closeButton);
			toolBar.addSeparator();
			toolBar.add(printerSelectButton);
			toolBar.addSeparator();
			toolBar.add(paperSelectButton);
			toolBar.addSeparator();
			toolBar.add(modeSelector);
			if (imageSetupButton != null)
				imageSetupButton.setToolTipText(null);
			// Print mode takes the page format from the service; HTML mode below uses the image
			// settings' paper.
			PageFormat format = createPageFormat();
			pageable.setPageFormat(format);
			this.mode = "Print";
		} else if (mode == "HTML") {
			if (saveButton == null) {
				saveButton = new JButton("Save As...");
				saveButton.addActionListener(new SaveHtmlListener(this));
			}
			if (imageSetupButton == null) {
				imageSetupButton = new JButton("Image Setup...");
				imageSetupButton.addActionListener(new ImageSetupListener(this));
			}
			toolBar.removeAll();
			toolBar.add(saveButton);
			toolBar.addSeparator();
			toolBar.add(closeButton);
			toolBar.addSeparator();
			toolBar.add(imageSetupButton);
			toolBar.addSeparator();
			toolBar.add(modeSelector);
			if (imageSettings == null)
				imageSettings = new HtmlImagePrintJob();
			String type = imageSettings.getImageType();
			imageSetupButton.setToolTipText(type);
			PageFormat format = new PageFormat();
			format.setPaper(imageSettings.getPaper());
			pageable.setPageFormat(format);
			this.mode = "HTML";
		} else {
			System.out.println("Invalid mode setting in PrintView");
		}
		// Selecting the item calls back into setMode through ModeSelectListener; that call returns
		// at once because this.mode already matches.
		if (modeSelector != null)
			modeSelector.setSelectedItem(this.mode);
		try {
			pageable.paginate();
			getPageComponent().updateSize();
			getPageComponent().repaint();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println((new StringBuilder()).append(
					"Exception occurred :").append(e).toString());
		}
	}

	// Starts a print job on the chosen print service
	final void startPrint() {
		if (mode != "Print") {
			String messageStr = "Cannot print unless in print output mode";
			System.out.println(messageStr);
			JOptionPane.showMessageDialog(null, messageStr, "Print Error", 0);
			return;
		}
		if (isPrintRunning()) {
			String messageStr = "Attempting to print with a job/PrintThread already running.";
			System.out.println(messageStr);
			JOptionPane.showMessageDialog(null, messageStr, "Print Error", 0);
			return;
		}
		// A finished thread is dropped before the remaining checks.
		printThread = null;
		if (pageable.getNumberOfPages() <= 0) {
			String messageStr = "There is nothing here to print.";
			System.out.println(messageStr);
			JOptionPane.showMessageDialog(null, messageStr, "Print Error", 0);
			return;
		}
		if (printService == null) {
			String messageStr = "You cannot print until you choose a print service";
			System.out.println(messageStr);
			JOptionPane.showMessageDialog(null, messageStr, "Print Error", 0);
			return;
		}
		// The constructor throws for a service without pageable support; that is only logged, no
		// thread runs and no dialog opens.
		try {
			printThread = new PrintJobThread(pageable, printService,
					pageListener);
			printThread.start();
		} catch (Exception e) {
			System.out.println("Caught a print exception");
		}
		if (isPrintRunning())
			showPrintDialog();
	}

	// Shows the page setup dialog, or the printer selection dialog
	final void showPrinterSetup(boolean pageSetup) {
		if (pageSetup) {
			// A null result, or the very format the document already holds, counts as no change
			// and skips repagination.
			PageFormat format = printerJob.pageDialog(pageable.getPageFormat(0));
			if (format != null && format != pageable.getPageFormat(0)) {
				setPrintService(printerJob.getPrintService());
				pageable.setPageFormat(format);
				try {
					pageable.paginate();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println((new StringBuilder()).append(
							"Exception occurred :").append(e).toString());
				}
			}
		} else {
			// Cancelling the printer dialog leaves the service and preview untouched.
			if (!printerJob.printDialog())
				return;
			setPrintService(printerJob.getPrintService());
		}
		// Both paths end by resizing and redrawing the preview.
		getPageComponent().updateSize();
		getPageComponent().repaint();
	}
}
