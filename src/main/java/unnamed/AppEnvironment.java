package unnamed;

import java.io.File;

/**
 * What the platform decides for the file menu: which file chooser to show and the folder it starts
 * in.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    /**
     * The native AWT file dialog on Windows, the Swing chooser elsewhere.
     */
    public static boolean useAwtFileDialog() {
        return AppPrefs.isWindows();
    }

    /**
     * The user's personal folder, or the home folder when there is none.
     */
    public static File getDefaultDirectory() {
        File dir = AppPrefs.getUserDir();
        if (dir == null) {
            dir = new File(System.getProperty("user.home"));
        }
        return dir;
    }
}
