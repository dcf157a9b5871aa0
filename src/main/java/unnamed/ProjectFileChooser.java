/*
 * Wraps a Swing file chooser in a single instance held through a weak reference, with a project
 * file filter attached. Both show methods set the filter extension first, then map the chooser's
 * result to 0 for approve, 2 for cancel and -1 for error, the same codes that ProjectFileDialog
 * returns.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.lang.ref.WeakReference;

import javax.swing.JFileChooser;

public final class ProjectFileChooser extends JFileChooser implements FileChooserAccess {


	private ProjectFileFilter fileFilter= new ProjectFileFilter();
	private static WeakReference instance = null;



	private ProjectFileChooser() {
		super();

		this.addChoosableFileFilter(fileFilter);
	}




	/**
	 * Because the reference is weak, the chooser can be collected once no caller holds it. A later
	 * call with create false then returns null.
	 */
	public static ProjectFileChooser getInstance(boolean create) {

		ProjectFileChooser fc = null;
		if(instance != null) {
			fc = (ProjectFileChooser) instance.get();
		}
		if(fc == null && create) {
			fc = new ProjectFileChooser();
			instance = new WeakReference(fc);
		}
		return fc;
	}



	public final int showSaveDialog2(Component parent, String fileType) {
		// setExtension is static, so this also changes the extension seen by every other
		// ProjectFileFilter.
		fileFilter.setExtension(fileType);

		return mapDialogResult(showSaveDialog(parent));
	}

	public final int showOpenDialog2(Component parent, String fileType) {
		fileFilter.setExtension(fileType);

		return mapDialogResult(showOpenDialog(parent));
	}

	// maps JFileChooser results onto the result codes shared with ProjectFileDialog
	private static int mapDialogResult(int value) {

		int newValue = -1;

		switch(value) {
			case JFileChooser.APPROVE_OPTION :
				newValue = 0;
				break;
			case JFileChooser.CANCEL_OPTION :
				newValue = 2;
				break;
			case JFileChooser.ERROR_OPTION :
				newValue = -1;
				break;
			default :
				// Any unrecognized result is treated as a cancel.
				newValue = 2;
		}
		return newValue;
	}




	public final File resolveChild(File parent, String fileType) {
		return fileFilter.withExtension(parent, fileType);
	}
}
