/*
 * Builds the File menu and carries out the project file operations behind it, with each action
 * object calling back into this class. Every path that replaces the current project (close, new,
 * open, import, sample load) first runs confirmSave and then loadProject. loadProject reads a
 * plain or gzip stream, or nothing for an empty project, and hands it to loadFromStream to rebuild
 * the calendar and task models. saveProject writes the same Project document, with a header and
 * optional gzip for .jxp and as plain XML for .xml. projectUrl is the shared state, and
 * updateProjectUrl keeps the window title and file history in step with it.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class ProjectMenu
{
    /**
     * Recent-file history shared with RecentAction; loadProject, saveProject and updateProjectUrl
     * add URLs to it, and the constructor gives it a FileOpener bound to this menu.
     */
    FileHistory projectManager = FileHistory.getInstance(true);
    /**
     * Set by the first getFileChooser call and then reused by every instance for the rest of the
     * run.
     */
    private static FileDialogKind fileDialogKind = FileDialogKind.Undefined;
    
    /**
     * Field initialisers run before the constructor body, so each action already exists and is
     * bound to this menu when the constructor adds it to fileMenu.
     */
    public final javax.swing.Action newAction = new NewAction(this);
    public final javax.swing.Action openAction = new OpenAction(this);
    private javax.swing.Action recentAction = new RecentAction(this);
    private javax.swing.Action closeAction = new CloseAction(this);
    public final javax.swing.Action saveAction = new SaveAction(this);
    private javax.swing.Action saveAsAction = new SaveAsAction(this);
    private javax.swing.Action importAction = new ImportXmlAction(this);
    private javax.swing.Action exportAction = new ExportXmlAction(this);
    public final javax.swing.Action reloadAction = new PrintPreviewAction(this);
    private javax.swing.Action helpAction = new HtmlExportAction(this);
    private javax.swing.Action exitAction = new ExitAction(this);
    public final javax.swing.JMenu fileMenu = new JMenu(MenuBarLayout.File.toString());
    
    private javax.swing.JButton loadButton;
    
    /**
     * URL of the current project file, null for a new project; ImportXmlAction reads it directly,
     * and within this class it changes only through updateProjectUrl.
     */
    URL projectUrl = null;

    // Cache reference to SaxBuilder instance
    private static java.lang.ref.WeakReference saxBuilderRef = null;

    public ProjectMenu()
    {
        fileMenu.setIcon(Icons.fileMenuIcon);
        fileMenu.setMnemonic(KeyEvent.VK_F);

        fileMenu.add(newAction);
        fileMenu.add(openAction);
        fileMenu.add(recentAction);
        fileMenu.addSeparator();     
        fileMenu.add(closeAction);
        fileMenu.add(saveAction);
        fileMenu.add(saveAsAction);
        fileMenu.addSeparator();
        fileMenu.add(importAction);
        fileMenu.add(exportAction);
        fileMenu.addSeparator();
        fileMenu.add(reloadAction);
        fileMenu.add(helpAction);
        fileMenu.add(new JSeparator());
        fileMenu.add(exitAction);
        
        projectManager.setOpener(new FileOpener(this));
    }
    
    /**
     * Returns the value of JOptionPane.CANCEL_OPTION, JOptionPane.NO_OPTION or JOptionPane.YES_OPTION
     *
     */
    protected final int confirmSave()
    {
        // YES_OPTION is the result when nothing is dirty, so callers go ahead without a prompt.
        int confirm = JOptionPane.YES_OPTION;
        boolean dirty = false;
        TaskTableModel taskMgr;
        // Unsaved changes count as present when either the task table or the tree table adapter is
        // dirty.
        if ((taskMgr = TaskTableModel.getInstance(true)).isDirty()) { dirty = true; }
        TreeTableModelAdapter tableModel;
        if ((tableModel = TreeTableModelAdapter.getInstance(true)).getDirty()) { dirty = true; }

        if (dirty == true)
        {
            MainFrame mainFrame;
            confirm = JOptionPane.showOptionDialog
                    ((mainFrame = JXPMain.getFirstProject()),
                    "Save changes to this project?",
                    "SAVE CHANGES DIALOG",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    null,                 // no custom options
                    null);                // no default selection
            if (confirm == JOptionPane.YES_OPTION)
            {
                // The save's own result replaces the answer. APPROVE_OPTION is 0, the same value
                // as YES_OPTION, so a completed save lets the caller continue. A failed save
                // returns 2, the same value as CANCEL_OPTION, so the caller stops.
                confirm = saveProject(false, false);
            }
        }

        return confirm;
    }
    
    /**
     * This is called from File/Close Menu selection.
     *
     */
    public final int closeProject()
    {
        int proceed = confirmSave();
        // On Yes or No the project is replaced by an empty one; Cancel, a closed dialog (-1) or
        // any other value leaves the project untouched.
        switch (proceed)
        {
            case JOptionPane.NO_OPTION:
            case JOptionPane.YES_OPTION:
                // A null URL clears the models and sets the title to New Project, and no history
                // entry is made.
                loadProject(null, false, false);
                break;

            case JOptionPane.CANCEL_OPTION:
            default:
                break;
        }

        return proceed;
    }
    
    /**
     * This is called from File/New Menu selection.
     *
     */
    public final void newProject()
    {
        // No browsing and a null URL, so after the save prompt the same empty-project load as
        // Close runs.
        openProject(null, false, ".jxp", true);
    }
    
    /**
     * This is called from File/Open Menu selection.
     *
     */
    public final boolean openProject(URL projectUrl,
                                     boolean browse,
                                     String altExtension,
                                     boolean altAddToHistory)
    {
        // Stays true when no dialog is used, so a given URL, or null, goes straight to
        // loadProject.
        boolean loaded = true;

        int proceed = confirmSave();
        switch (proceed)
        {
            case JOptionPane.NO_OPTION:
            case JOptionPane.YES_OPTION:
                boolean xml = false;
                if (browse)
                {
                    // The AWT or SWING kind of chooser is decided once per run by getFileChooser.
                    FileChooserAccess chooser = ProjectMenu.getFileChooser(true);
                    if (projectUrl != null)
                    {
                        try
                        {
                            File pathName = new File(projectUrl.toURI());
                            // A preselected URL overrides the caller's extension; for example, a
                            // .xml URL makes the dialog open with .xml.
                            altExtension = ProjectFileFilter.getExtension(projectUrl.toString());
                            chooser.setSelectedFile(pathName);
                        }
                        catch (java.net.URISyntaxException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    MainFrame mainFrame = JXPMain.getFirstProject();
                    int option;
                    if ((option = chooser.showOpenDialog2(mainFrame, altExtension))
                            != JFileChooser.APPROVE_OPTION)
                    {
                        // Cancelling the dialog returns false without touching the current
                        // project, even though the save prompt, and possibly a save, has already
                        // run.
                        return false;
                    }

                    File selectedFile;
                    if ((selectedFile = chooser.getSelectedFile()) == null)
                    {
                        System.out.println("ERROR: Choosen file is null");
                        return false;
                    }

                    try
                    {
                        projectUrl = selectedFile.toURI().toURL();
                        // The picked file's extension decides the format below, and only exactly
                        // .xml is parsed as XML.
                        altExtension = ProjectFileFilter.getExtension(projectUrl.toString());
                    }
                    catch (Exception e)
                    {
                        loaded = false;
                        ErrorDialog.clearMessages();
                        ErrorDialog.appendMessage("An exception occurred reading selected file: " + selectedFile);
                        ErrorDialog.appendMessage("The exception details follow:\n");
                        ErrorDialog.appendMessage(e.toString());
                        ErrorDialog.appendStackTrace(e.getStackTrace(), true);
                        ErrorDialog.showMessage(mainFrame, "Error Reading File", JOptionPane.WARNING_MESSAGE);
                    }
                }

                if (loaded)
                {
                    // Without browsing, the caller's altExtension alone decides; for example,
                    // loadSampleProject's .jxp means the binary format.
                    xml = ".xml".equals(altExtension);
                    loaded = loadProject(projectUrl, xml, altAddToHistory);
                }
                break;

            case JOptionPane.CANCEL_OPTION:
            default:
                loaded = false;
                break;
        }

        return loaded;
    }


    /**
     * Reads the project at fileInput, or builds an empty one for null, and on success records the
     * new project URL. On any failure it shows an error dialog and returns false.
     */
    private boolean loadProject(URL fileInput, boolean xml, boolean altAddToHistory)
    {
        boolean loaded = false;
        MainFrame mainFrame = JXPMain.getFirstProject();
        if (fileInput == null)
        {
            try
            {
                // The cast selects the InputStream overload, and null asks loadFromStream for an
                // empty project.
                loadFromStream((InputStream) null);
                loaded = true;
            }
            catch (Exception e)
            {
                ErrorDialog.clearMessages();
                ErrorDialog.appendMessage("An exception occurred while loading URL: " + fileInput);
                ErrorDialog.appendMessage("The file is in an incorrect format or possibly corrupted\n\n");
                ErrorDialog.appendMessage("The exception details follow:\n");
                ErrorDialog.appendMessage(e.toString());
                ErrorDialog.appendStackTrace(e.getStackTrace(), true);
                ErrorDialog.showMessage(mainFrame, "Error Loading File", JOptionPane.WARNING_MESSAGE);
            }
        }
        else
        {
            InputStream inputStream = null;
            try
            {
                inputStream = fileInput.openStream();

                boolean cmp = false;
                if (xml == false)
                {
                    // A .jxp file begins with VersionInfo.dataLength header bytes whose flag says
                    // whether the rest is gzip-compressed. These bytes are consumed before parsing
                    // in both branches below, matching the layout saveProject writes.
                    byte[] data = new byte[VersionInfo.dataLength];
                    inputStream.read(data, 0, data.length);
                    cmp = VersionInfo.hasFlag(data);
                }

                // XML files have no header and are never decompressed.
                if ((xml == false) && cmp)
                {
                    GZIPInputStream gzipStream = new GZIPInputStream(inputStream);
                    loadFromStream(gzipStream);
                    // Closing the gzip stream also closes the stream beneath it, and closing an
                    // already closed stream has no effect, so the later closes are harmless.
                    gzipStream.close();
                }
                else
                {
                    loadFromStream(inputStream);
                }

                loaded = true;
                inputStream.close();
            }
            catch (FileNotFoundException fe)
            {
                // A missing file gets a short warning with an abbreviated URL instead of the full
                // exception dialog.
                String display = SelectionTracker2.abbreviateUrl(fileInput, 105, true);
                JOptionPane.showMessageDialog(null, "Not Found: " + display,
                                              "File Not Found",
                                              JOptionPane.WARNING_MESSAGE);

            }
            catch (Exception e)
            {
                // Parse and validation failures also land here, because loadFromStream throws
                // IllegalStateException for them.
                ErrorDialog.clearMessages();
                ErrorDialog.appendMessage("An exception occurred reading URL: " + fileInput);
                ErrorDialog.appendMessage("The file is in an incorrect format or possibly corrupted\n\n");
                ErrorDialog.appendMessage("The exception details follow:\n");
                ErrorDialog.appendMessage(e.toString());
                ErrorDialog.appendStackTrace(e.getStackTrace(), true);
                ErrorDialog.showMessage(mainFrame, "Error Reading File", JOptionPane.WARNING_MESSAGE);
            }
            finally
            {
                // The finally block runs on every path, so the stream is closed even when reading
                // fails.
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException ce)
                    {
                    }
                }
            }
        }
        
        // A failed load leaves projectUrl, the window title and the history as they were.
        if (!loaded) { return loaded; }
        // For example, importing file:/p/plan.xml makes the project URL file:/p/plan.jxp, so a
        // later plain Save writes the binary format beside the XML file.
        if (xml)
        {
            // An imported XML file becomes a project with the .jxp extension;
            // the XML file itself goes to the history.
            this.updateProjectUrl(ProjectFileFilter.withExtension(fileInput, ".jxp"), altAddToHistory);
            if (projectManager != null)
            {
                projectManager.addUrl(fileInput);
            }
        }
        else
        {
            // .jxp files and empty projects keep the URL they were loaded from, and a null URL
            // shows New Project.
            this.updateProjectUrl(fileInput, altAddToHistory);
        }

        return loaded;
    }

    /**
     * Static reference to document builder.
     *
     */

    private static synchronized SAXBuilder getSaxBuilder()
    {
        // The builder is held only weakly, so it can be garbage-collected between loads and is
        // then rebuilt with the same features. synchronized keeps two threads from each creating a
        // builder at once.
        SAXBuilder retval = null;
        if (saxBuilderRef != null)
        {
            retval = (SAXBuilder) saxBuilderRef.get();
        }

        if (retval == null)
        {
            retval = new SAXBuilder();
            // Do not resolve external entities or DTDs
            retval.setFeature("http://xml.org/sax/features/external-general-entities", false);
            retval.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            retval.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Only the reference is cached, and callers hold the returned builder strongly while
            // they parse.
            saxBuilderRef = new WeakReference(retval);
        }

        return retval;
    }


    /**
     * Parses a JDOM document from the stream and closes the stream.
     *
     */
    
    public static synchronized Document parseDocument(InputStream inputStream)
    {
        Document retval;

        // A null stream gives null, which loadFromStream reports as a load error.
        if (inputStream == null){ return null; }

        // Because the method is static synchronized, every parse in the process runs one at a time
        // on the shared builder.
        SAXBuilder saxBuilder = getSaxBuilder();

        BufferedInputStream bis = null;
        try
        {
        bis = new BufferedInputStream(inputStream, 4096);
        retval = saxBuilder.build(inputStream);
        bis.close();

        // The stream is closed here only on success; after a failure, closing is left to the
        // caller, as loadProject's finally block does.
        inputStream.close();
        }
        catch (Exception e)
        {
            // Any parse failure, including malformed XML, becomes null, with the stack trace
            // printed on stderr.
            retval = null;
            e.printStackTrace(System.err);
        }

        return retval;
    }

    /**
     * Copies file to file.  This does not use a URL.
     *
     */
    public static boolean copyFile(File srcFile, File destFile)
    {
        boolean success = true;

        try
        {
            // Returns false for a null or unreadable source, for a null destination, and for any
            // exception during the copy.
            if (srcFile != null && srcFile.canRead() &&
                destFile != null)
            {
                // createNewFile does nothing when the file already exists, and the
                // FileOutputStream below then truncates it, so the copy replaces any old content.
                destFile.createNewFile();

                java.nio.channels.FileChannel source =
                        new java.io.FileInputStream(srcFile).getChannel();

                java.nio.channels.FileChannel destination =
                        new java.io.FileOutputStream(destFile).getChannel();

                // Transfers into the destination from position 0, asking for the source's full
                // size as measured before the transfer.
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
            else
            {
                success = false;
            }
        }
        catch (Exception ex)
        {
            success = false;
            System.out.println("Checksum exception: " + ex);
        }

        return success;
    }

    /**
     * Returns the CRC-32 of the whole file as a Long, or null for a null file, an empty file or a
     * read error.
     */
    public static Long computeCrc(File file)
    {
        Long retval = null;

        if (file == null){ return null; }

        FileInputStream fileInputStream = null;
        java.util.zip.CheckedInputStream cis = null;
        try
        {
            int ccount = 0;

            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            fileInputStream = new FileInputStream(file);
            cis = new CheckedInputStream(fileInputStream, crc);

            byte[] buf = new byte[1024];
            // Each read through the CheckedInputStream updates the CRC, and the bytes themselves
            // are discarded.
            while (cis.read(buf) >= 0)
            {
                // Set once any read returns data. For an empty file the first read returns -1, so
                // ccount stays 0 and the result is null rather than the CRC of no bytes.
                ccount = 1;
            }

            if (ccount != 0)
            {
                retval = new Long(cis.getChecksum().getValue());
                cis.close();
                fileInputStream.close();
            }
        }
        catch (IOException ex)
        {
            retval = null;
            System.out.println("Checksum exception: " + ex);
        }
        finally
        {
            try
            {
                // Closing cis also closes fileInputStream, so only one of them needs closing here.
                if (cis != null) { cis.close(); }
                else if (fileInputStream != null) { fileInputStream.close(); }
            }
            catch (IOException ce)
            {
            }
        }

        return retval;
    }

    /**
     * Replaces the current project with the one read from the stream,
     * or with an empty project if the stream is null.
     *
     */
    private void loadFromStream(InputStream inputStream)
    {
        // Undo is switched off and its history reset for the whole load, so rebuilding the models
        // is not recorded as edits. The finally block turns undo back on even when loading throws.
        CompoundEditManager undoCentral = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        try
        {
            undoCentral.enabled = false;
            undoCentral.reset();

            TaskTreeModel taskTree = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
            CalendarTreeModel calendar = CalendarTreeModel.getInstance(true);
            // The second argument is false here and is set back to true before each throw and
            // after the load, so it is restored on every exit path.
            taskTree.setNotification(true, false);
            TaskTableModel taskMgr = TaskTableModel.getInstance(true);
            TaskTableModel.clearIndex(true);

            if (inputStream == null)
            {
                // A null stream means a new project, with no tasks and a default calendar.
                taskTree.clear();
                calendar.createDefaultTree();
            }
            else
            {
                Document document;
                if ((document = parseDocument(inputStream)) == null)
                {
                    System.out.println("ERROR: JDOM Document is null");
                    taskTree.setNotification(true, true);
                    // The exception propagates to loadProject, which shows the error dialog.
                    throw new IllegalStateException("ERROR: JDOM Document is null");
                }

                String error = null;
                Element root = null;
                int taskCount = 0;
                int calendarCount = 0;

                if (document == null)
                {
                    error = "ERROR: The Document is null";
                }
                if (error == null && (root = document.getRootElement()) == null)
                {
                    error = "ERROR: The Document Root Element is null";
                }
                if (error == null)
                {
                    // A valid file has a Project root carrying a dataVersion attribute, which is
                    // how saveProject writes it.
                    if (root.getName().equals("Project"))
                    {
                        if (root.getAttributeValue("dataVersion") == null)
                        {
                            error = "ERROR: There is no tag: dataVersion in the file; this does not appear to be a valid jxProject file";
                        }
                    }
                    else
                    {
                        error = "ERROR: There is no tag: Project in the file; this does not appear to be a valid jxProject file";
                    }
                }

                List tasks;
                // At most one Task child and one Calendar child are allowed; for example, two Task
                // elements give this error with the count 2.
                if (error == null && (taskCount = (tasks = root.getChildren("Task")).size()) > 1)
                {
                    error = "ERROR: There are too many Tasks under the project Element: " + tasks.size();
                }
                List calendars;
                if (error == null && (calendarCount = (calendars = root.getChildren("Calendar")).size()) > 1)
                {
                    error = "ERROR: There are too many Calendars under the project Element: " + calendars.size();
                }

                if (error != null)
                {
                    System.out.println(error);
                    MainFrame mainFrame;
                    JOptionPane.showMessageDialog((mainFrame = JXPMain.getFirstProject()), error,
                                                  "Problem loading Document",
                                                  JOptionPane.ERROR_MESSAGE);
                    taskTree.setNotification(true, true);
                    // The user sees this message dialog and then loadProject's error dialog for
                    // the same exception.
                    throw new IllegalStateException(error);
                }
                else
                {
                    CalendarTreeModel calendarModel = CalendarTreeModel.getInstance(true);
                    // A file without a Calendar element gets the default calendar instead of
                    // keeping the previous one.
                    if (calendarCount == 0)
                    {
                        calendarModel.createDefaultTree();
                    }
                    else
                    {
                        // The calendar is built before the task tree is read.
                        calendarModel.fromXml(root.getChild("Calendar"), null);
                    }

                    TaskTreeModel taskModel = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
                    // Likewise, a file without a Task element empties the task tree.
                    if (taskCount == 0)
                    {
                        taskModel.clear();
                    }
                    else
                    {
                        taskModel.readXml(root.getChild("Task"), null);
                    }
                }
            }

            taskTree.setNotification(true, true);

            TaskTableController treeLogic;
            // Each controller is looked up on the main frame, and a null result is skipped; the
            // calendar controller is requested with false instead of true.
            if ((treeLogic = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.TreeTableGUILogic, true)) != null)
            {
                treeLogic.expandAllRows();
            }
            ScheduleTableController calLogic;
            if ((calLogic = (ScheduleTableController) JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, false)) != null)
            {
                calLogic.expandAllRows();
            }
            SchedulePanel chartController;
            if ((chartController = (SchedulePanel) JXPMain.getFirstProject().getService(ManagerType.ScheduleTableChartController, true)) != null)
            {
                chartController.reloadSettings();
            }

            // Clearing both dirty flags means a freshly loaded project does not trigger
            // confirmSave's prompt.
            taskMgr.setDirty(false);
            taskMgr.scheduleRefresh(3);
            TreeTableModelAdapter tableModel;
            (tableModel = TreeTableModelAdapter.getInstance(true)).setDirty(false);
        }
        finally
        {
            undoCentral.enabled = true;
        }
    }

    public URL getProjectUrl()
    {
        return projectUrl;
    }

    /**
     * projectUrl changes even when no main frame exists, but the title and history are updated
     * only when one does.
     */
    private void updateProjectUrl(URL newProjectUrl, boolean altAddToHistory)
    {
        this.projectUrl = newProjectUrl;

        MainFrame mainFrame;
        if ((mainFrame = JXPMain.getFirstProject()) != null)
        {
            if (this.projectUrl == null)
            {
                mainFrame.setTitle("New Project");
            }
            else
            {
                String fileName = this.projectUrl.toString();
                // The title shows %20 as spaces; for example, file:/p/My%20Plan.jxp becomes
                // file:/p/My Plan.jxp.
                fileName = decodeSpaces(fileName, true);
                mainFrame.setTitle(fileName);

                // Null URLs never enter the history, and callers pass false for the .jxp sibling
                // of an export and for sample retargets.
                if (altAddToHistory)
                {
                    if (projectManager != null)
                    {
                        projectManager.addUrl(this.projectUrl);
                    }
                }
            }
        }

        return;
    }
    

    public static String decodeSpaces(String input, boolean debug)
    {
        String retval = null;

        if (input == null){ return null; }

        // Only %20 is decoded, and other percent escapes such as %23 stay as they are; null input
        // gives null.
        retval = input.replaceAll("%20", " ");
        return retval;
    }

    public static boolean isReadable(File file)
    {
        if (file == null){ return false; }

        return file.canRead();
    }

    /**
     * True for an existing file or directory that this user can both read and write.
     */
    public static boolean canReadFile(File file)
    {
        if (file == null){ return false; }

        return file.exists() && file.canRead() && file.canWrite();
    }

    /**
     * Returns the file chooser; the AWT dialog is used when the environment
     * allows it and the java version is at least 1.6.0.2, otherwise SWING.
     *
     */
    public static FileChooserAccess getFileChooser(boolean create)
    {
        // The choice is made once per run: when AWT file dialogs are not allowed SWING is used,
        // otherwise the running Java version is compared with 1.6.0.2.
        if (fileDialogKind == FileDialogKind.Undefined)
        {
            if (!AppEnvironment.useAwtFileDialog())
            {
                fileDialogKind = FileDialogKind.FileChooser_SWING;
                // This first call returns directly, and later calls reach the same SWING chooser
                // through the switch.
                return ProjectFileChooser.getInstance(true);
            }

            int[] version = JXPMain.parseVersion(System.getProperty("java.version"));
            int[] minimum = {1, 6, 0, 2};
            // AWT is the default, and it stays when the version is null or equals the minimum in
            // every compared part.
            fileDialogKind = FileDialogKind.FileDialog_AWT;
            if (version != null)
            {
                // Only the parts both arrays have are compared; for example, {1,6} equals the
                // minimum's first two parts and so counts as new enough.
                int count = Math.min(minimum.length, version.length);
                for (int i = 0; i < count; i++)
                {
                    int diff;
                    // The first differing part decides: {1,7,0} is newer at index 1, giving AWT,
                    // and {1,6,0,1} is older at index 3, giving SWING.
                    if ((diff = version[i] - minimum[i]) > 0)
                    {
                        fileDialogKind = FileDialogKind.FileDialog_AWT;
                        break;
                    }
                    if (diff < 0)
                    {
                        fileDialogKind = FileDialogKind.FileChooser_SWING;
                        break;
                    }
                }
            }
        }

        switch (fileDialogKind)
        {
            case FileChooser_SWING:
                return ProjectFileChooser.getInstance(true);
            default:
                return ProjectFileDialog.getInstance(true);
        }
    }

    /**
     * Saves the project, as XML when xml is set.  Asks for a file when saveAs
     * is set or the project has no file yet.
     *
     */
    public final int saveProject(boolean saveAs, boolean xml)
    {
        File file = null;
        FileChooserAccess chooser = getFileChooser(true);
        // With no project URL there is no file to save to, so the dialog is forced.
        if (projectUrl == null)
        {
            saveAs = true;
        }
        else
        {
            try
            {
                URI uri = new URI(projectUrl.toString());
                file = new File(uri);
            }
            catch (Exception e)
            {
                MainFrame mainFrame = JXPMain.getFirstProject();
                ErrorDialog.clearMessages();
                ErrorDialog.appendMessage("An exception occurred accessing file: " + projectUrl);
                ErrorDialog.appendMessage("The exception details follow:\n");
                ErrorDialog.appendMessage(e.toString());
                ErrorDialog.appendStackTrace(e.getStackTrace(), true);
                ErrorDialog.showMessage(mainFrame, "Error Accessing File", JOptionPane.ERROR_MESSAGE);
                // A URL that cannot become a File also forces the dialog.
                saveAs = true;
            }

            // The known file is passed through the chooser's resolveChild with the target
            // extension and preselected, so the dialog opens on it.
            if (xml)
            {
                file = chooser.resolveChild(file, ".xml");
            }
            else
            {
                file = chooser.resolveChild(file, ".jxp");
            }
            chooser.setSelectedFile(file);
        }

        int option;
        if (saveAs)
        {
            MainFrame mainFrame = JXPMain.getFirstProject();
            if (xml)
            {
                option = chooser.showSaveDialog2(mainFrame, ".xml");
            }
            else
            {
                option = chooser.showSaveDialog2(mainFrame, ".jxp");
            }
            // A cancelled dialog returns the chooser's own option, which confirmSave hands on to
            // its caller.
            if (option != JFileChooser.APPROVE_OPTION)
            {
                return option;
            }

            if ((file = chooser.getSelectedFile()) == null || file.isDirectory())
            {
                // -1 matches none of the Yes, No or Cancel answers, so closeProject and
                // openProject treat it as a cancel.
                return -1;
            }

            // The chosen extension decides the format
            String extension;
            // With no extension, the requested format's extension is given to the file, e.g. plan
            // becomes plan.xml on export. An explicit .jxp or .xml overrides the requested format,
            // and any other extension keeps both the name and the requested format.
            if ((extension = ProjectFileFilter.getExtension(file)) == null)
            {
                if (xml)
                {
                    file = ProjectFileFilter.withExtension(file, ".xml");
                }
                else
                {
                    file = ProjectFileFilter.withExtension(file, ".jxp");
                }
            }
            else if (extension.equals(".jxp"))
            {
                xml = false;
            }
            else if (extension.equals(".xml"))
            {
                xml = true;
            }
        }
        else
        {
            // A plain Save reuses the current file without a dialog and reports APPROVE_OPTION.
            option = JFileChooser.APPROVE_OPTION;
        }

        try
        {
            Element root;
            (root = new Element("Project")).setAttribute("productName", "jxProject");
            // The dataVersion attribute is what loadFromStream checks to accept the file as a
            // project.
            root.setAttribute("productVersion", VersionInfo.getProductVersion(null));
            root.setAttribute("dataVersion", VersionInfo.getDataVersion(null));
            Document document = new Document(root);

            // Tasks are written before the calendar, and since loadFromStream looks each element
            // up by name, the order does not matter for reading.
            TaskTreeModel taskTree;
            (taskTree = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true)).writeXml(root);
            CalendarTreeModel calendar;
            (calendar = CalendarTreeModel.getInstance(true)).toXml(root);

            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file), 4096);
            if (!xml)
            {
                // For .jxp the uncompressed header comes first, and gzip data follows only when
                // VersionInfo.hasFlag(null) says so, which is the layout loadProject expects.
                byte[] header = VersionInfo.getHeader(null);
                outputStream.write(header, 0, header.length);
            }

            if (!xml && VersionInfo.hasFlag(null))
            {
                GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
                outputter.output(document, gzipStream);
                // Closing the gzip stream writes its trailer and closes the buffered stream
                // beneath it.
                gzipStream.close();
            }
            else
            {
                outputter.output(document, outputStream);
            }
            outputStream.close();

            // An export changes neither the dirty flags nor an existing project URL. Only a
            // project without a URL takes the .jxp sibling of the exported file, and the XML file
            // goes to the history.
            if (xml)
            {
                if (projectUrl == null)
                {
                    updateProjectUrl(ProjectFileFilter.withExtension(file, ".jxp").toURI().toURL(), false);
                }
                if (projectManager != null)
                {
                    projectManager.addUrl(file.toURI().toURL());
                }
            }
            else
            {
                // A binary save makes this file the project, adds it to the history and clears
                // both dirty flags.
                updateProjectUrl(file.toURI().toURL(), true);
                chooser.setSelectedFile(file);
                TaskTableModel taskMgr;
                (taskMgr = TaskTableModel.getInstance(true)).setDirty(false);
                TreeTableModelAdapter tableModel;
                (tableModel = TreeTableModelAdapter.getInstance(true)).setDirty(false);
            }
        }
        catch (Exception e)
        {
            // 2 equals JOptionPane.CANCEL_OPTION, so a failed save stops a pending close or open.
            option = 2;
            e.printStackTrace(System.err);
        }

        return option;
    }

    public final JButton getLoadButton()
    {
        // The button is created once, and its label previews the next sample without advancing the
        // rotation.
        if (loadButton == null)
        {
            SampleProject sample = SampleProject.getSampleByIndex(SampleProject.nextIndex());
            loadButton = new JButton("Load: " + sample);
            loadButton.addActionListener(new LoadButtonListener(this));
        }

        return loadButton;
    }

    public final void loadSampleProject(SampleProject sample)
    {
        try
        {
            URL url = null;
            if (sample != null)
            {
                // An explicit sample whose resource is missing falls back to the next sample in
                // rotation, as a null sample does.
                url = SampleProject.getSampleUrl(sample);
            }
            if (url == null)
            {
                // This call advances the rotation.
                url = SampleProject.nextSampleUrl();
            }

            // The sample loads without a dialog and without a history entry, after the usual save
            // prompt.
            if (!openProject(url, false, ".jxp", false))
            {
                return;
            }

            SampleProject next = SampleProject.getSampleByIndex(SampleProject.nextIndex());
            if (loadButton != null)
            {
                // The button now names the sample that follows the one just loaded.
                loadButton.setText("Load: " + next);
            }

            // Retarget the project to a file of the same name in the current directory
            String path = url.getFile();
            // For example, a resource path ending in /A_sampleProject.jxp gives the name
            // A_sampleProject.jxp.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            File currentDirectory;
            if ((currentDirectory = getFileChooser(true).getCurrentDirectory()) == null)
            {
                currentDirectory = AppEnvironment.getDefaultDirectory();
            }
            // Retargeting keeps a later Save from writing to the class-path resource, and the new
            // URL is not added to the history.
            updateProjectUrl(new File(currentDirectory, fileName).toURI().toURL(), false);
        }
        catch (Exception e)
        {
            // Errors here are only printed to stderr.
            e.printStackTrace(System.err);
        }
    }
}
