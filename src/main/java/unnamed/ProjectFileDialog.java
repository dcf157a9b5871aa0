/*
 * Gives an AWT FileDialog the same access interface as ProjectFileChooser, kept as a single weakly
 * referenced instance. getInstance seeds the starting directory. The show methods set the filter
 * extension, mode and title, then block in setVisible until the user closes the dialog. The chosen
 * directory and file name are joined into selectedFile, and the result is 0 when a file was chosen
 * or 2 otherwise.
 */
package unnamed;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class ProjectFileDialog extends FileDialog implements FileChooserAccess {


	private ProjectFileFilter fileFilter= new ProjectFileFilter();
	private File selectedFile = null;
	private static WeakReference instance = null;



	private ProjectFileDialog() {
		super((Frame)null);
	}




	public static ProjectFileDialog getInstance(boolean create) {

		ProjectFileDialog fd = null;
		if(instance != null) {
			fd = (ProjectFileDialog) instance.get();
		}
		if(fd == null && create) {
			fd = new ProjectFileDialog();
			instance = new WeakReference(fd);
		}
		// Picks the starting directory in this order: the dialog's current directory, then
		// AppPrefs.getUserDir(), then user.home. If the canonical path throws, dir is still
		// non-null, so user.home is not applied.
		if(fd != null) {
			File dir = null;
			if((dir = fd.getCurrentDirectory()) == null) {
				if((dir = AppPrefs.getUserDir()) != null) {
					try {
						fd.setDirectory(dir.getCanonicalPath());
					}
					catch(IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
			if(dir == null) {
				// last resort
				fd.setDirectory(System.getProperty("user.home"));
			}
		}

		return fd;
	}



	public final int showSaveDialog2(Component parent, String fileType) {
		fileFilter.setExtension(fileType);

		this.setMode(FileDialog.SAVE);
		this.setTitle("Save File");
		super.setVisible(true);

		String path = null;
		if(super.getFile() != null) {

			path = (super.getDirectory() + super.getFile());
		}
		this.updateSelection(path);
		if(this.selectedFile == null) {
			return 2;
		}
		return 0;
	}

	public final int showOpenDialog2(Component parent, String fileType) {
		fileFilter.setExtension(fileType);

		FileDialog fd = new FileDialog(this, "Open File", FileDialog.LOAD);
		this.setMode(FileDialog.LOAD);
		this.setTitle("Open File");
		super.setVisible(true);

		String path = null;
		if(super.getFile() != null) {

			path = (super.getDirectory() + super.getFile());
		}
		this.updateSelection(path);
		if(this.selectedFile == null) {
			return 2;
		}
		return 0;
	}





	/**
	 * Null or empty input gives null. With asDirIfFile set, a path that is not a directory is
	 * replaced by its parent, for example "/a/b.jxp" becomes "/a", and that becomes null if the
	 * parent is not a directory either.
	 */
	private static File toFile(String path, boolean asDirIfFile) {

		if(path == null || path.length() <= 0) {
			return null;
		}

		File newFile = null;
		try {
			newFile = new File(path);
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		if(asDirIfFile && newFile != null && !newFile.isDirectory()) {
			newFile = newFile.getParentFile();
			if(newFile != null && !newFile.isDirectory()) {
				newFile = null;
			}
		}
		return newFile;
	}

	public final File getCurrentDirectory() {

		File dir = null;
		String path = null;
		if((path = this.getDirectory()) != null) {
			dir = toFile(path, true);
		}
		return dir;
	}

	public final File resolveChild(File parent, String fileType) {
		return fileFilter.withExtension(parent, fileType);
	}






	/**
	 * Also writes the result back into the dialog's file field through setSelectedFile.
	 */
	private void updateSelection(String path) {
		this.selectedFile = null;

		selectedFile = toFile(path, /*asDirIfFile*/false);

		this.setSelectedFile(this.selectedFile);
	}



	/**
	 * A null value clears the file field; otherwise the absolute path is set.
	 */
	public final void setSelectedFile(File value) {

		if(value == null) {
			this.setFile(null);
		}
		else {
			this.setFile(value.getAbsolutePath());
		}
	}

	public final File getSelectedFile() {
		return this.selectedFile;
	}
}
