/*
 * Filters files by one extension stored in a static field, so every instance shares it; the field
 * starts as ".jxp". setExtension accepts only ".xml", ".jxp" and ".html". Anything else sets null,
 * which makes accept take every file and the description read "All Files". Static helpers read
 * extensions from or replace them on files, URLs and path strings.
 */
package unnamed;

import java.io.File;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

public final class ProjectFileFilter extends FileFilter {

	private static String extension = null;


	static {
		extension = ".jxp";
	}


	public ProjectFileFilter() {
		super();
	}


	/**
	 * Matching is exact. For example, "jxp" without the dot or ".JXP" resets the filter to null.
	 */
	public static String setExtension(String ext) {

		if(".xml".equals(ext)) {
			extension = ".xml";
		}
		else if(".jxp".equals(ext)) {
			extension = ".jxp";
		}
		else if(".html".equals(ext)) {
			extension = ".html";
		}
		else {
			extension = null;
		}
		return extension;
	}


	// Accept all directories and all files with the current extension.
	public final boolean accept(File f) {

		if(extension == null || f.isDirectory()) {
			return true;
		}

		String filterExt = null;
		if((filterExt = getExtension(f)) == null || !filterExt.equals(extension)) {
			return false;
		}
		return true;
	}

	// The description of this filter
	public final String getDescription() {

		String desc = null;

		if(".xml".equals(extension)) {
			desc = "xml Files (*.xml)";
		}
		else if(".jxp".equals(extension)) {
			desc = "jxProject Files (*.jxp)";
		}
		else if(".html".equals(extension)) {
			desc = "html Files (*.html)";
		}
		else if(extension == null) {
			desc = "All Files (*.*)";
		}

		return desc;
	}


	/**
	 * A leading dot such as ".jxp", a trailing dot, or no dot gives null. For "a.b.JXP" the result
	 * is ".jxp".
	 */
	public static String getExtension(File f) {

		String ext = null;

		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 &&  i < s.length() - 1) {
			ext = s.substring(i).toLowerCase();
		}
		return ext;
	}


 // these methods are in the nature of a utility

	public static File withExtension(File file, String extension) {

		if(file == null) {
			return null;
		}
		File out = null;
		String path = file.toString();
		String newPath = withExtension(path, extension);
		if(newPath == path) {
			out = file;
		}
		else if(newPath != null) {
			out = new File(newPath);
		}
		return out;
	}

	/**
	 * A rewritten string that is not a valid URL is printed and null is returned.
	 */
	public static URL withExtension(URL url, String extension) {

		if(url == null) {
			return null;
		}
		URL out = null;
		String path = url.toString();
		String newPath = withExtension(path, extension);
		if(newPath == path) {
			out = url;
		}
		else {

			try {
				out = new URL(newPath);
			}
			catch(Exception e) {
				e.printStackTrace(System.err);
			}
		}
		return out;
	}

	/**
	 * "/tmp/plan.xml" with ".jxp" gives "/tmp/plan.jxp". In "/tmp/v1.2/plan" the dot lies before
	 * the last separator, so ".jxp" is simply appended.
	 */
	public static String withExtension(String path, String extension) {

		if(path == null) {
			return null;
		}
		String sep = System.getProperties().getProperty("file.separator");
		String base = null;
		int i = path.lastIndexOf('.');
		int j = Math.max(path.lastIndexOf(sep), path.lastIndexOf('/'));

		if(i > 0 && i > j) {
			base = path.substring(0, i);
		}
		else {
			base = path;
		}
		// without an extension there is no result
		String newPath = null;
		if(extension != null) {
			newPath = base.concat(extension);
		}
		return newPath;
	}

	/**
	 * "dir.x/file" gives null because the dot precedes the last separator. Unlike the File
	 * version, "file." gives ".".
	 */
	public static String getExtension(String path) {

		String ext = null;
		if(path == null) {
			return null;
		}
		int i = path.lastIndexOf('.');
		int j = Math.max(path.lastIndexOf(File.separator), path.lastIndexOf('/'));

		if(i < j) {
			i = 0;
		}
		if(i > 0) {
			ext = path.substring(i).toLowerCase();
		}
		return ext;
	}
}
