package unnamed;

import java.awt.Component;
import java.io.File;

/**
 * File chooser operations the application relies on. The dialog methods take the file extension
 * to show.
 */
public interface FileChooserAccess {

    public File getCurrentDirectory();

    public File getSelectedFile();

    public File resolveChild(final File parent, final String name);

    public void setSelectedFile(final File file);

    public int showOpenDialog2(final Component parent, final String fileType);

    public int showSaveDialog2(final Component parent, final String fileType);
}
