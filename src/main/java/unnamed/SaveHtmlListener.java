/*
 * Handles Save As in HTML mode. When the document has pages, it proposes an .html name from the
 * project's location, or from a file in the user's home folder when there is no project URL. It
 * lets the user confirm the name in a save dialog, then starts an ImagePrintThread that writes the
 * pages there and opens the progress dialog. A cancelled dialog, a null file or any failure while
 * making the name ends the action before the thread starts.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URL;

import javax.swing.JOptionPane;

final class SaveHtmlListener implements ActionListener {
	SaveHtmlListener(PrintView view) {
		this.view = view;
	}

	public final void actionPerformed(ActionEvent e) {
		PrintView view = this.view;
		// Compared by identity with the same literal that setMode stores.
		if (view.mode != "HTML") {
			String messageStr = "Cannot write html/images unless in html output mode";
			System.out.println(messageStr);
			JOptionPane.showMessageDialog(null, messageStr, "Print Error", 0);
			return;
		}
		// With no pages the action silently does nothing.
		int numPages = view.pageable.getNumberOfPages();
		if (numPages > 0) {
			String fileName = null;
			try {
				MainFrame frame = JXPMain.getFirstProject();
				ProjectMenu menu = (ProjectMenu) frame
						.getService(ManagerType.FileOperations, true);
				URL projectUrl = menu.getProjectUrl();
				if (projectUrl == null) {
					File home = AppPrefs.getUserHomeDir();
					File htmlFile = new File(home, "jxpHtmlFile");
					fileName = ProjectFileFilter.withExtension(
							htmlFile.toString(), ".html");
				} else {
					// new File(URI) accepts only file: URIs; any other project location throws and
					// is reported by the catch below.
					URI uri = new URI(projectUrl.toString());
					File htmlFile = new File(uri);
					fileName = ProjectFileFilter.withExtension(
							htmlFile.toString(), ".html");
				}
				if (fileName != null)
					view.htmlFile = new File(fileName);
				FileChooserAccess fileChooser = ProjectMenu.getFileChooser(true);
				fileChooser.setSelectedFile(view.htmlFile);
				frame = JXPMain.getFirstProject();
				int returnVal = fileChooser.showSaveDialog2(frame, ".html");
				// Any result other than 0 ends the action without writing.
				if (returnVal != 0)
					return;
				view.htmlFile = fileChooser.getSelectedFile();
				if (view.htmlFile == null) {
					JOptionPane.showMessageDialog(frame,
							"Choosen file is null", "Error", 0);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(JXPMain.getFirstProject(),
						"Exception", "Exception while creating file name", 0);
				return;
			}
			// A failure to build or start the thread is only logged; the dialog opens only when
			// the thread is alive.
			HtmlImagePrintJob imageControl = view.getImageSettings();
			try {
				view.imageThread = new ImagePrintThread(view.pageable,
						view.htmlFile, imageControl, view.pageListener);
				view.imageThread.start();
			} catch (Exception ex) {
				System.out.println((new StringBuilder()).append(
						"Caught a imageThread exception: ").append(ex)
						.toString());
			}
			if (view.isImageRunning())
				view.showPrintDialog();
		}
	}

	private PrintView view;
}
