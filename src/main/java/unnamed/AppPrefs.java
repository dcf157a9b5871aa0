package unnamed;

import com.renlerix.main.JXPMain;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Singleton that lays out the per-version data directory and owns the preferences, the encrypted
 * config file, the license files and the single-instance lock. Most paths are resolved lazily and
 * cached in static fields; a null result is usually retried on the next call.
 */
public final class AppPrefs
{
  private static Document prefsDocument = null;

  public static String ganttElementName = "Gantt";
  public static String scheduleElementName = "Schedule";

  private static String userPrefsElementName = "UserPreferences";

  private static int userProfileHomeKind = 1;

  private static int javaHomeKind = 2;
  private static int homeKind = 0;

  private static File appDataDir;

  private static File oldHomeDir;

  private static File userPersonalDir = null;

  private static File userHomeDir;

  private static File versionDir;

  private static File tempDir;

  private static File preferencesFile;

  private static File sponsorFile;

  private static File sponsorFileCopy;

  private static File lockFile;

  private static File userPrefsFile;

  private static File licenseFile;

  private static File licenseRequestFile;

  private String sponsorUrlBase;

  private String resourceUrlBase;

  public static final LicenseInfo licenseInfo = new LicenseInfo();

  private static FileOutputStream lockStream;

  private static FileChannel lockChannel;

  private static FileLock fileLock;

  private ConfigAttributes config;

  /**
   * value to keep track of whether this information is correctly configured
   */
  private boolean configured = false;

  /**
   * singleton instance
   */
  private static AppPrefs instance = null;

  /**
   * constructs and initializes the singleton
   */
  private AppPrefs()
  {
    // pull up properties specific to this version and ensure they exist
    if (ensureFiles())
    {
      // user can read and write to all required files
      this.config = new ConfigAttributes(this);
      // Only true when ensureFiles succeeded and the config file is readable; loadConfig refuses
      // to load anything otherwise.
      configured = ProjectMenu.canReadFile(this.config.file);
    }
  }

  public final void loadConfig()
  {
    // if this wasn't previously configured
    if (!this.configured)
    {
      // if so, report the errors

      // clear any old message
      ErrorDialog.clearMessages();

      // initialize the error Message
      String msgDir = null;
      try
      {
        // getUserHomeDir can return null; the exception is swallowed and the message then shows
        // "null" for the directory.
        msgDir = getUserHomeDir().getCanonicalPath();
      }
      catch (Exception e)
      {
      }

      ErrorDialog.appendMessage("Unable to create installation in user's home directory");
      ErrorDialog.appendMessage("The directory is: " + msgDir + "\n");
      ErrorDialog.appendMessage("jxProject needs to be able to write to the home directory");
      ErrorDialog.appendMessage("This application will not function properly in this condition");

      // initialize the Parent frame and show the message
      final MainFrame parent = JXPMain.getFirstProject();
      ErrorDialog.showMessage(parent, "Installation Error", 0);

      // Returning here also skips loading the preferences and the user preferences.
      return;
    }

    // load the config file, if there is one
    if (this.config.file != null)
    {
      // Loads the license before the config is read, because the sponsor checks below depend on
      // isActivated().
      getLicenseInfo();
      Document dom = null;
      try
      {
        CipherStreams csIn = new CipherStreams();
        // Mode 2 is used for reading; save() writes the same file with mode 1.
        InputStream in = (InputStream) csIn.openStream(this.config.file, 2);
        dom = ProjectMenu.parseDocument(in);
        in.close();
      }
      catch (Exception e1)
      {
        // an unreadable config file is skipped
        dom = null;
      }

      Element root;
      // An empty or unreadable config leaves dom null, and the install and sponsor values keep
      // their defaults.
      if (dom != null && (root = dom.getRootElement()) != null)
      {
        if (!root.getName().equals("Configuration"))
        {
          // This exception is not caught in loadConfig and reaches the caller.
          throw new IllegalArgumentException("Invalid xml Element for config File");
        }

        // get sponsor value
        Element setups1 = root.getChild("Setup");
        if (setups1 != null)
        {
          String ads1 = setups1.getAttributeValue("ads");
          if (ads1 != null)
          {
            // A non-numeric value throws NumberFormatException here, which is not caught.
            this.config.ads = Long.valueOf(ads1);
          }

          // get Install number of milliSecond
          String install1 = setups1.getAttributeValue("install");
          if (install1 != null)
          {
            this.config.install = Long.parseLong(install1);
          }
        }

        // confirm crcValid
        if (licenseInfo.isActivated())
        {
          // Reset on every load. It becomes true only when a stored checksum exists and equals the
          // checksum of the current sponsor file.
          this.config.crcValid = false;
          if (this.config.ads != null)
          {
            Long currentCRC = ProjectMenu.computeCrc(getSponsorFile());
            if (currentCRC == null || !currentCRC.equals(this.config.ads))
            {
              this.config.crcValid = false;
            }
            else
            {
              this.config.crcValid = true;
            }
          }

          // Sponsors are only loaded when the license is activated. When it is not, the store is
          // left as it is.
          SponsorStore sponsors = SponsorBanner.getInstance(true).getSponsors();

          // A sponsor file that changed since its checksum was stored is never used with the saved
          // sponsor control; the defaults are loaded instead.
          if (this.config.crcValid)
          {
            // attempt to load
            sponsors.load(root.getChild("SponsorControl"));

            // fall back to the defaults when no sponsors were loaded
            if (sponsors.sponsors.size() <= 0)
            {
              System.out.println("XMLSetValue. in config AppSetup, less than 1 ads; using defaults");
              sponsors.loadDefaultSponsors();
            }
          }
          else
          {
            System.out.println("Invalid sponsor file crc");
            sponsors.loadDefaultSponsors();
          }
        }
      }
    }

    // always load the preferences

    Preferences.load(preferencesFile);

    if (userPrefsFile == null)
    {
      System.out.println("Null userPrefsFile");
    }
    else if (userPrefsFile.canRead())
    {
      InputStream in = null;
      try
      {
        // A parse failure leaves prefsDocument null, so saveAll later builds a fresh document.
        in = new FileInputStream(userPrefsFile);
        prefsDocument = ProjectMenu.parseDocument(in);
      }
      catch (Exception e)
      {
        // Ignore errors, just dont use prefsDocument
        prefsDocument = null;
        e.printStackTrace();
      }
      finally
      {
        try
        {
          if (in != null)
          {
            in.close();
          }
        }
        catch (Exception e)
        {
        }
      }
    }
    
    Element urlHistory = null;
    if (prefsDocument != null)
    {
      final Element root = prefsDocument.getRootElement();
      // Restores the recent-file history written by saveAll under the same element name.
      urlHistory = root.getChild("URLHistory");
      if (urlHistory != null)
      {
        final FileHistory history = FileHistory.getInstance(true);
        if (history != null)
        {
          history.fromXml(urlHistory);
        }
      }
    }
  }

  /**
   * access method for the single instance of this class. Note: the use of this
   * method implies that this information has been read. Updates after the
   * first getInstance() will be ignored
   */
  public static AppPrefs getInstance()
  {
    // The first call runs ensureFiles, so it creates the version directory and its files as a side
    // effect.
    if (instance == null)
    {
      instance = new AppPrefs();
    }

    return instance;
  }

  /**
   * Store this attributes object in the Preferences file
   */
  public static void saveAll()
  {
    // Ensures the files and the config exist before anything is saved.
    final AppPrefs appPrefs = AppPrefs.getInstance();

    // get saved Gantt details
    final GanttPanel ganttPanel = (GanttPanel) JXPMain.getFirstProject()
        .getService(ManagerType.GanttTableChartController, false);
    if (ganttPanel != null)
    {
      final int milliPerPixel = GanttPanel.getTimeScale();
      Preferences.put("Gantt.timeLineScaleMilliPerPixel", new Integer(
          milliPerPixel));
    }

    // Save the date Details
    Vector dateFormats = DateFormatDialog.getFormats();
    if (dateFormats != null)
    {
      // there is a dateFormatDialog out there so
      Preferences.put("Date.formats", dateFormats);
    }

    TimeLineFormatDialog tlfd = TimeLineFormatDialog.getInstance(null, false);
    if (tlfd != null)
    {
      // there is a timeLineFormatDialog out there so
      Preferences.put("TimeLine.formats", tlfd.getRows());
    }

    // Save anything in preferences
    Preferences.save(preferencesFile);
    
    // save the config file
    appPrefs.saveConfig();
    
    
    // The early return leaves any existing userPrefs file untouched.
    if (userPrefsFile == null)
    {
      System.out.println("Null userPrefsFile in attempt to write");
      return;
    }

    // Stick some attributes on an Element
    Element g1 = null;
    final TaskTableController tableGUILogic = (TaskTableController) JXPMain.getFirstProject()
        .getService(ManagerType.TreeTableGUILogic, false);
    final RowShadeTable ganttTable = (tableGUILogic == null ? null
        : (RowShadeTable) tableGUILogic.getGanttTable());
    final JTableHeader header1 = (ganttTable == null ? null : (JTableHeader) ganttTable
        .getTableHeader());
    final TableColumnModel tableColumnModel = (header1 == null ? null : header1
        .getColumnModel());
    // Only a HiddenColumnModel can serialize the column layout. Any other model, or a missing
    // table, leaves g1 null.
    if (tableColumnModel != null && tableColumnModel instanceof HiddenColumnModel)
    {
      HiddenColumnModel hcm = (HiddenColumnModel) tableColumnModel;
      g1 = new Element("Gantt");
      hcm.saveToXml(g1);
    }

    Element s1 = null;
    final ScheduleTableController scheduleGUILogic = (ScheduleTableController) JXPMain
        .getFirstProject().getService(ManagerType.CalTableGUILogic, false);
    final RowShadeTable calTable = (scheduleGUILogic == null ? null
        : (RowShadeTable) scheduleGUILogic.getPrimaryTable());
    final JTableHeader header = (calTable == null ? null : (JTableHeader) calTable
        .getTableHeader());
    final TableColumnModel tableColumnModel1 = (header == null ? null : header
        .getColumnModel());
    if (tableColumnModel1 != null
        && tableColumnModel1 instanceof HiddenColumnModel)
    {
      final HiddenColumnModel hcm = (HiddenColumnModel) tableColumnModel1;
      s1 = new Element("Schedule");
      hcm.saveToXml(s1);
    }

    Element urlHistory = null;
    final FileHistory history = FileHistory.getInstance(false);
    if (history != null)
    {
      urlHistory = FileHistory.toXml(null);
    }

    // With nothing to store, the file on disk is not rewritten.
    if (g1 == null && s1 == null && urlHistory == null)
      return;

    // construct a user prefs document
    Element documentElement = null;
    // A missing document, or one whose root has the wrong name, is replaced by a new one. Any
    // other content it held is dropped.
    if (prefsDocument == null)
    {
      // create the prefsDocument and get its root
      documentElement = new Element(AppPrefs.userPrefsElementName);
      prefsDocument = new Document(documentElement);
    }
    else
    {
      documentElement = prefsDocument.getRootElement();
      if (!userPrefsElementName.equals(documentElement.getName()))
      {
        System.out.println("userPrefElement element name is wrong: "
            + documentElement.getName());
        System.out.println("Building completely new prefrences document");

        documentElement = new Element(AppPrefs.userPrefsElementName);
        prefsDocument = new Document(documentElement);
      }
    }

    // generate the user preferences document
    // Note: we are being careful to remove any prior values first

    if (g1 != null)
    {
      // remove any preference Info with same Name as g1
      documentElement.removeChildren(g1.getName());
      documentElement.addContent(g1);
    }

    if (s1 != null)
    {
      documentElement.removeChildren(s1.getName());
      documentElement.addContent(s1);
    }

    if (urlHistory != null)
    {
      documentElement.removeChildren(urlHistory.getName());
      documentElement.addContent(urlHistory);
    }
    
    BufferedOutputStream out = null;
    try
    {
      final XMLOutputter xmlOut = new XMLOutputter(Format.getPrettyFormat());
      // Truncates and rewrites the whole file. If writing fails part way, the file can be left
      // incomplete.
      out = new BufferedOutputStream(new FileOutputStream(userPrefsFile), 4096);
      xmlOut.output(prefsDocument, out);
    }
    catch (Exception ex)
    {
      // failures are only reported on the console
      ex.printStackTrace();
    }
    finally
    {
      try
      {
        if (out != null)
        {
          out.close();
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Returns the TableFormat element stored under the named view. Returns null if the document, the
   * view or the table element is missing, or if the root name is wrong. The document is not
   * rebuilt here, whatever the message says.
   */
  public static Element getUserPref(String prefName)
  {
    Element viewElement = null, tableElement = null;

    // ensure there is a non null prefsDocument
    if (prefsDocument == null)
    {
      // not much we can do about this
      return null;
    }

    // get the root of prefsDocument
    Element root = prefsDocument.getRootElement();
    if (!userPrefsElementName.equals(root.getName()))
    {
      System.out.println("userPrefElement element name is wrong: "
          + root.getName());
      System.out.println("Building completely new prefrences document");
      return null;
    }

    // we are reasonably sure prefsDocument is loaded properly, now
    // extract the view element, and then extract the table element

    // extract the view element for the given name
    viewElement = root.getChild(prefName);
    if (viewElement == null)
    {
      System.out.println("prefName viewElement is null; prefName: " + prefName);
      return null;
    }

    tableElement = viewElement.getChild("TableFormat");
    if (tableElement == null)
    {
      System.out.println("tableElement of viewElement is null");
      return null;
    }

    return tableElement;
  }

  /**
   * This method ensures there is only ever one copy of JXProject running. It
   * must be called as early as possible in the program to reduce the odds of
   * two executables trying to run in quick succession. It tries to acquire an
   * exclusive lock on the lock file in the version directory
   * 
   * @return true if it manages to acquire the lock
   */
  public static boolean acquireLock()
  {
    // first short circuit if lock already held
    if (fileLock != null && fileLock.isValid())
    {
      // Repeated calls in the same process return true while the lock is still valid.
      return true;
    }

    // need to find a name for the lock (create once if necessary)
    if (lockFile == null)
    {
      File versionDir = getVersionDir();
      // The lock lives in the version directory, so it only excludes other running copies of the
      // same version. If getVersionDir returned null, java.io.File resolves the name against the
      // working directory.
      lockFile = new File(versionDir, "file.lock");
      try
      {
        lockFile.createNewFile();
      }
      catch (Exception ex)
      {
        return false;
      }
      // Can this user read and write this file.
      if (!ProjectMenu.canReadFile(lockFile))
      {
        return false;
      }
    }

    // lock file nonNull and canRead/Write

    // now try to create a lock
    try
    {
      // The stream and channel stay open in static fields. The OS lock lasts only as long as they
      // remain open, normally until the JVM exits.
      lockStream = new FileOutputStream(lockFile);
      lockChannel = lockStream.getChannel();
      // tryLock returns null when another process holds the lock. It does not wait.
      fileLock = lockChannel.tryLock();
    }
    catch (Exception ex)
    {
      // no lock if opening or locking fails
      fileLock = null;
    }

    boolean holdsLock;

    if (fileLock == null)
    {
      holdsLock = false;

      // release the stream and the channel
      try
      {
        if (lockStream != null)
        {
          lockStream.close();
          lockStream = null;
        }
      }
      catch (Exception ex)
      {
      }
      try
      {
        if (lockChannel != null)
        {
          lockChannel.close();
          lockChannel = null;
        }
      }
      catch (Exception ex)
      {
      }

    }
    else
    {
      // lock acquired, schedule delete on exit
      holdsLock = true;
      // Only the holder schedules deletion, so a failed second instance does not remove the
      // winner's lock file.
      lockFile.deleteOnExit();
    }

    return holdsLock;

  }

  public static File getLicenseFile()
  {
    if (licenseFile == null)
    {
      File versionDir = getVersionDir();
      // The license file is cached after the first call even if the version directory was null at
      // that time.
      licenseFile = new File(versionDir, "jxpLicense.lic");
    }
    return licenseFile;
  }

  private static Document loadLicenseDocument()
  {
    LicenseInfo li = getLicenseInfo();
    // The parsed document is cached in licenseInfo.document. Read errors are swallowed and give
    // null, and a null result is retried on the next call.
    Document currentDocument = li.document;
    if (currentDocument == null)
    {
      try
      {

        File licenseFile = getLicenseFile();
        if (licenseFile.exists())
        {
          CipherStreams cis = new CipherStreams();
          InputStream in = (InputStream) cis.openStream(licenseFile, 2);
          currentDocument = ProjectMenu.parseDocument(in);
          licenseInfo.document = currentDocument;
          in.close();
        }
      }
      catch (Exception ex)
      {
      }
    }
    return currentDocument;
  }

  public static LicenseInfo getLicenseInfo()
  {
    if (licenseInfo.loaded)
    {
      return licenseInfo;
    }

    try
    {
      Document doc;
      // Set before any work, so a failure part way is not retried until licenseInfo.reset() is
      // called, as refreshControlPanel does.
      licenseInfo.loaded = true;
      File licenseFile = getLicenseFile();
      if (licenseFile != null && licenseFile.exists())
      {
        // verified only means the file exists. The content checks below set status instead.
        licenseInfo.verified = true;
      }
      if ((doc = loadLicenseDocument()) != null)
      {
        Element root = doc.getRootElement();
        Element displayElement = root.getChild("License");
        if (displayElement != null)
        {
          // Each check runs only if the previous one returned 0, so status holds the first nonzero
          // code.
          licenseInfo.status = LicenseChecker.checkLicenseHeader(displayElement);
          if (licenseInfo.status == 0)
          {
            licenseInfo.status = LicenseChecker
                .validateRequest(displayElement);
            if (licenseInfo.status == 0)
            {
              licenseInfo.status = LicenseChecker
                  .validateActivation(displayElement);
            }
          }

          licenseInfo.userHome = getUserHomeDir().getCanonicalPath();

          // get expiry time
          Element activationElement = displayElement.getChild("Activation");
          // A missing Activation element or time attribute throws here. The exception is caught
          // below and leaves expiry unset.
          String expiryStr = activationElement.getAttributeValue("time");
          long expiry = Long.parseLong(expiryStr);
          licenseInfo.expiry = new Timestamp(expiry);
        }
      }

      // if expired more than 7 days ago, move the license file to the temp dir
      int daysRemaining;
      if (licenseInfo.verified
          && (daysRemaining = licenseInfo.getDaysRemaining()) < 0)
      {
        // This is a 7 day grace period. For example, -8 days gives -1 and the file is moved, while
        // -7 gives 0 and the file is kept.
        if ((daysRemaining + 7) < 0)
        {
          File tmpDir = AppPrefs.getTempDir();
          File dummyLicenseFile = new File(tmpDir, "jxpLicense.lic");
          if (dummyLicenseFile.exists())
          {
            dummyLicenseFile.delete(); // might not be possible
          }
          // A rename can fail, for example across volumes. In that case the file is copied and
          // then deleted, with deleteOnExit as a second attempt if the delete fails while the file
          // is in use.
          if (!licenseFile.renameTo(dummyLicenseFile))
          {
            // rename failed, therefore copy
            ProjectMenu.copyFile(licenseFile, dummyLicenseFile);
            licenseFile.deleteOnExit();
            licenseFile.delete();
          }
        }
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return licenseInfo;
  }

  public static void refreshControlPanel()
  {
    // Clears the cached state so that getLicenseInfo rereads the license file from disk.
    licenseInfo.reset();
    getLicenseInfo();
    final MainFrame parent = JXPMain.getFirstProject();
    final ControlPanel controlPanel = (ControlPanel) parent.getService(
        ManagerType.ControlPanel, true);
    controlPanel.refresh();
  }

  public static File getLicenseRequestFile()
  {
    if (licenseRequestFile == null)
    {
      File versionDir = getVersionDir();
      licenseRequestFile = new File(versionDir, "jxpLicense.req");
    }
    return licenseRequestFile;
  }

  public static int writeLicenseRequest(Element requestRoot)
  {
    // Return codes: 9000 for a null request, the checker's code when validation fails, 9100 for
    // any exception, and 0 on success.
    int result = 9000;
    try
    {
      // check to see if its OK
      if (requestRoot == null
          || (result = LicenseChecker.checkLicenseHeader(requestRoot)) != 0
          || (result = LicenseChecker.validateRequest(requestRoot)) != 0)
      {
        return result;
      }
      // The request is wrapped in the config element without sponsor data. If there is no config
      // this is null, the call below throws, and 9100 is returned.
      Element configElement = AppPrefs.getInstance().getConfigElement(false);
      configElement.addContent(requestRoot);
      Document doc = new Document(configElement);
      File requestFile = getLicenseRequestFile();
      if (requestFile.exists())
      {
        // keep a copy of the previous request in the temp dir
        File tmpDir = AppPrefs.getTempDir();
        // The previous request is copied to the temp dir before it is overwritten.
        ProjectMenu.copyFile(requestFile, new File(tmpDir, "jxpLicense.req"));
      }
      XMLOutputter xmlOut = new XMLOutputter(Format.getPrettyFormat());
      CipherStreams cis = new CipherStreams();
      // Mode 1 is used for writing, the counterpart of the mode 2 reads.
      OutputStream out = (OutputStream) cis.openStream(requestFile, 1);

      xmlOut.output(doc, out);
      out.close();
      result = 0;
    }
    catch (Exception e)
    {
      result = 9100;
      e.printStackTrace();
    }
    return result;
  }

  public static File getSponsorFile()
  {
    if (sponsorFile == null)
    {
      File versionDir = getVersionDir();
      // An empty file is created if none exists, so the checksum and copy code always has a file
      // to work on.
      sponsorFile = new File(versionDir, "sponsor.gif");
      try
      {
        sponsorFile.createNewFile();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return sponsorFile;
  }

  public static File getSponsorFileCopy()
  {
    if (sponsorFileCopy == null)
    {
      File tempDir = getTempDir();
      sponsorFileCopy = new File(tempDir, "sponsor.gif");
      try
      {
        sponsorFileCopy.createNewFile();
      }
      catch (Exception ex)
      {
        // Null when the copy cannot be created or read. Callers must handle null.
        sponsorFileCopy = null;
      }
      if (!ProjectMenu.canReadFile(sponsorFileCopy))
      {
        sponsorFileCopy = null;
      }
    }
    return sponsorFileCopy;

  }

  /**
   * Finds the user's personal directory (on Windows the personal documents
   * folder), falling back to the user home directory
   * 
   * @return a File that represents the user's personal directory
   */

  public static File getUserDir()
  {
    // have a personal (i.e., Documents or My Documents)) folder to write to for
    // the user
    if (userPersonalDir == null)
    {
      // User My Documents on windows here.
      try
      {
        if (isWindows())
        {
          // On Windows, the personal documents folder is preferred. It is rejected unless it names
          // an existing directory.
          String personalFolder = RuleMoveListener.getPersonalFolder();
          if (personalFolder != null && personalFolder.length() > 0)
          {
            userPersonalDir = new File(personalFolder);
            if (!userPersonalDir.exists() || !userPersonalDir.isDirectory())
            {
              userPersonalDir = null;
            }
          }
        }
      }
      catch (Exception e)
      {
        System.out.println("Exception getting getUserPersonalDir: " + e);
        userPersonalDir = null;
      }
    }

    if (userPersonalDir == null)
    {
      // Falls back to the home directory, which may itself be null. A null result is retried on
      // the next call.
      userPersonalDir = getUserHomeDir();
    }

    return userPersonalDir;
  }

  public static int getHomeKind()
  {
    // 1 means USERPROFILE was used, 2 means user.home was used, and 0 means neither was usable or
    // the home directory has not been resolved yet.
    return homeKind;
  }

  /**
   * Attempts to construct the HOME Directory for the application: USERPROFILE
   * on Windows, otherwise the user.home system property
   * 
   * @return a File that represents an accessible home Directory
   */
  public static File getUserHomeDir()
  {
    if (userHomeDir == null)
    {
      try
      {
        String profileFolder = null;
        if (isWindows())
        {
          profileFolder = System.getenv("USERPROFILE");
        }
        if (profileFolder != null)
        {
          userHomeDir = new File(profileFolder);
          if (ProjectMenu.canReadFile(userHomeDir))
          {
            homeKind = userProfileHomeKind;
          }
          else
          {
            System.out.println("Unable to read/write to userHomeDir: "
                + userHomeDir);
            // Clearing this makes the user.home fallback below run.
            userHomeDir = null;
          }
        }
      }
      catch (Exception e)
      {
        System.out.println("Exception getting USERPROFILE: " + e);
        userHomeDir = null;
      }
    }

    if (userHomeDir == null)
    {
      // fall back to java utility
      String javaHome = System.getProperty("user.home");
      userHomeDir = new File(javaHome);
      if (ProjectMenu.canReadFile(userHomeDir))
      {
        homeKind = javaHomeKind;
      }
      else
      {
        System.out.println("Unable to read/write to userHomeDir: "
            + userHomeDir);
        // Not cached when unusable, so every later call tries again.
        userHomeDir = null;
      }
    }

    return userHomeDir;
  }

  private static File getAppDataDir()
  {
    if (appDataDir == null)
    {
      File oldHome = null;
      // On other platforms appDataDir stays null and the old home directory is used.
      if (isWindows()) // Currently, only Windows uses the appDataDir
      {
        String appData = System.getenv("APPDATA");
        if (appData != null && appData.length() > 0)
        {
          // try to get appData dir for the current user
          File appDataBase = new File(appData);
          if (appDataBase.exists() && appDataBase.isDirectory())
          {
            appDataDir = new File(appDataBase, ".jxProject");
          }
          else
          {
            // If APPDATA is set but is not a directory, the folder from RuleMoveListener is tried
            // instead.
            final String appData98 = RuleMoveListener.getAppDataFolder();
            if (appData98 != null && appData98.length() > 0)
            {
              final File appDataBase98 = new File(appData98);
              if (appDataBase98.exists() && appDataBase98.isDirectory())
              {
                appDataDir = new File(appDataBase98, ".jxProject");
              }
            }
          }
        }
        else
        {
          final String appData98 = RuleMoveListener.getAppDataFolder();
          if (appData98 != null && appData98.length() > 0)
          {
            final File appDataBase98 = new File(appData98);
            if (appDataBase98.exists() && appDataBase98.isDirectory())
            {
              appDataDir = new File(appDataBase98, ".jxProject");
            }
          }
        }

        // if the appDataDir does not exist yet and the oldHome still exists,
        // move oldHome there
        if (appDataDir != null && !appDataDir.exists())
        {
          oldHome = getOldHomeDir(false);
          if (oldHome != null && oldHome.exists())
          {
            // Moves an existing ~/.jxProject into the new location once. The result is ignored; if
            // the rename fails, mkdir below creates an empty directory.
            oldHome.renameTo(appDataDir);
          }
        }
      }

      if (appDataDir == null)
      {
        // use old HOME
        appDataDir = getOldHomeDir(true);
      }
      else if (appDataDir.exists())
      {
        if (!appDataDir.isDirectory())
        {
          // A plain file that occupies the directory name is deleted and replaced with a
          // directory.
          appDataDir.delete();
          appDataDir.mkdir();
        }
      }
      else
      {
        appDataDir.mkdir();
      }
    }
    return appDataDir;
  }

  /**
   * Get the old .jxProject directory in the user's home directory
   * 
   * @return java.io.File representing the .jxProject directory in the user's
   *         HOME directory
   */
  private static File getOldHomeDir(boolean create)
  {
    if (oldHomeDir == null && getUserHomeDir() != null)
    {
      // users .jxprojectDir
      oldHomeDir = new File(userHomeDir, ".jxProject");

      // When create is false and the directory does not exist, it fails the read check and null is
      // returned. Null is not cached, so a later call with create true can still make it.
      if (create && !oldHomeDir.exists())
      {
        oldHomeDir.mkdir();
      }
      if (!ProjectMenu.canReadFile(oldHomeDir))
      {
        System.out.println("Unable to read/write to jxProjectOldHomeDir: "
            + oldHomeDir);
        oldHomeDir = null;
      }
    }

    return oldHomeDir;
  }

  /**
   * Gets the directory representing the specific installation of the
   * associated version of jxProject. A newly created directory gets the data
   * of an older installation
   * 
   * @return File representing the version specific Directory for this
   *         installation
   */
  public static File getVersionDir()
  {
    boolean doTransfer = false;
    if (versionDir == null && getAppDataDir() != null)
    {
      // Each version gets its own subdirectory, named by its version string, under the application
      // data directory.
      versionDir = new File(appDataDir, (String) VersionInfo.getVersionString(null));
      // check existence
      if (!versionDir.exists())
      {
        // nah; try to make it
        doTransfer = versionDir.mkdir();
      }
      if (!ProjectMenu.canReadFile(versionDir))
      {
        System.out.println("Unable to read/write to jxProjectVersionDir: "
            + versionDir);
        versionDir = null;
      }
      else if (doTransfer)
      {
        // versionDir must already be assigned here, because migrateOldInstall calls getVersionDir
        // again and would otherwise recurse.
        migrateOldInstall();
      }
    }

    return versionDir;
  }

  private static void migrateOldInstall()
  {
    File versionBaseDir = getAppDataDir();
    if (versionBaseDir != null)
    {
      int[] thisVersion = VersionInfo.getVersionParts(null);
      IntArrayComparator comparator = new IntArrayComparator();
      InstallDirFilter filter = new InstallDirFilter(comparator, thisVersion);
      File[] versionDirs = versionBaseDir.listFiles(filter);
      // Each row is replaced by the array from parseVersion, so the initial width of 4 does not
      // limit the result.
      int[][] versionSet = new int[versionDirs.length][4];
      for (int i = 0; i < versionDirs.length; i++)
      {
        versionSet[i] = JXPMain.parseVersion(versionDirs[i].getName());
      }
      // Sorted ascending by version.
      ArrayFactory.sortArray(versionSet, comparator);

      ArrayList installs = new ArrayList();
      // Maps each sorted version back to its directory. This depends on formatVersion reproducing
      // the directory name exactly, which InstallDirFilter guarantees. Matched entries are nulled
      // so that each directory is used once.
      for (int i = 0; i < versionSet.length; i++)
      {
        String version = JXPMain.formatVersion(versionSet[i]);
        for (int j = 0; j < versionDirs.length; j++)
        {
          if (versionDirs[j] != null)
          {
            String s = versionDirs[j].getName();
            if (version != null && version.equals(s))
            {
              installs.add(versionDirs[j]);
              versionDirs[j] = null;
              break;
            }
          }
        }
      }
      // installs is a list of dirs orderd smaller to bigger

      File[] dirs = (File[]) installs.toArray(new File[installs.size()]);

      boolean l = false;
      File newVersionDir = getVersionDir();
      // Walks from the newest older install to the oldest.
      for (int i = dirs.length - 1; i >= 0; i--)
      {
        if (dirs[i] != null)
        {
          File ads = new File(dirs[i], "sponsor.gif");
          File pref = new File(dirs[i], "preferences.xml");
          File conf = new File(dirs[i], "attributes.cfg");
          // The license is copied from the newest install that has one, even if that install lacks
          // the other files.
          if (!l)
          {
            // have'nt transfered the license file yet
            File old = new File(dirs[i], "jxpLicense.lic");
            if (old.exists() && old.canRead())
            {
              l = ProjectMenu.copyFile(old, new File(newVersionDir,
                  "jxpLicense.lic"));
            }
          }
          // Settings are only taken from an install that has all three files, and only the newest
          // such install is used because of the return below.
          if (ads.exists() && ads.canRead() && pref.exists()
              && pref.canRead() && conf.exists() && conf.canRead())
          {
            try
            {
              // getSponsorFile is already fixed to the new version directory, because versionDir
              // was set before migration.
              ProjectMenu.copyFile(ads, getSponsorFile());
              ProjectMenu.copyFile(pref, new File(newVersionDir,
                  "preferences.xml"));
              ProjectMenu.copyFile(conf, new File(newVersionDir,
                  "attributes.cfg"));
              // UserPrefs only need to be transfered once
              File userPrefs = new File(dirs[i], "userPrefs.xml");
              if (userPrefs.exists() && userPrefs.canRead())
                  ProjectMenu.copyFile(userPrefs, new File(newVersionDir,
                      "userPrefs.xml"));
              return;
            }
            catch (Exception e)
            {
              System.out.println("Transfer sponsorFile exception: " + e);
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  /**
   * The TEMP directory under the application data directory
   * 
   * @return java.io.File representing the TEMP directory
   */
  public static File getTempDir()
  {
    if (tempDir == null && getAppDataDir() != null)
    {
      // the temp Directory
      tempDir = new File(appDataDir, "TEMP");
      if (!tempDir.exists())
      {
        tempDir.mkdir();
      }
      if (!ProjectMenu.canReadFile(tempDir))
      {
        tempDir = null;
      }
    }

    return tempDir;
  }

  /**
   * get the sponsorUrl for this release
   * 
   * @return String representing a full URL.
   */
  final public String getSponsorUrl()
  {
    if (sponsorUrlBase == null && getVersionDir() != null)
    {
      File absSponsor = new File(versionDir, "sponsor.gif");
      String absPath = absSponsor.toURI().toString();

      StringBuffer url = new StringBuffer(100);
      // For example, a sponsor file at C:\app\v\sponsor.gif gives
      // "jar:file:/C:/app/v/sponsor.gif!/". Entries in the file are then addressed by appending
      // their names.
      url.append("jar:");
      url.append(absPath.replace('\\', '/'));
      url.append("!/");
      sponsorUrlBase = url.toString();
    }
    return sponsorUrlBase;
  }

  final public String getResourceUrl()
  {
    if (resourceUrlBase == null)
    {
      String gifStr = "jxpPlanYourSuccess.gif";
      // Throws if the image is not on the system class path, since getSystemResource then returns
      // null.
      resourceUrlBase = ClassLoader.getSystemResource("com/renlerix/image/Ads/" + gifStr).toString();
      int loc = resourceUrlBase.indexOf(gifStr);
      // Keeps everything before the file name, i.e. the URL of the Ads directory, ending with "/".
      resourceUrlBase = resourceUrlBase.substring(0, loc);
    }
    return resourceUrlBase;
  }

  /**
   * Ensures that all files are pulled into existence
   */

  private static boolean ensureFiles()
  {
    // ensure the various files exist

    // ensure Version directory exists and canRead
    if (getVersionDir() == null)
    {
      // Every file below is placed in versionDir, so nothing else can be set up without it.
      return false;
    }

    // ensure preferencesFile available
    preferencesFile = new File(versionDir, "preferences.xml");

    // if exists; assume canWrite is OK, no harm if save to preferencesFile
    // fails
    if (!preferencesFile.exists())
    {
      try
      {
        preferencesFile.createNewFile();
      }
      catch (Exception e)
      {
        // too hard
        return false;
      }
    }

    // ensure the workset of files above are readable
    if (!ProjectMenu.canReadFile(preferencesFile))
    {
      return false;
    }

    // ensure sponsorFile available
    sponsorFile = new File(versionDir, "sponsor.gif");

    // if exists; assume canWrite is OK, unless saving fails
    if (!sponsorFile.exists())
    {
      try
      {
        sponsorFile.createNewFile();
      }
      catch (Exception e)
      {
        // too hard
        return false;
      }
    }

    // ensure the workset of files above are readable
    if (!ProjectMenu.canReadFile(sponsorFile))
    {
      return false;

    }

    // the user preference file is not created here
    userPrefsFile = new File(versionDir, "userPrefs.xml");

    return true;
  }

  /**
   * return an absolute File of the configFile
   */
  public final File getConfigFile()
  {
    if (this.config != null)
    {
      return this.config.file;
    }
    else
    {
      return null;
    }
  }

  /**
   * returns a JDom Element for the config data
   */
  public final Element getConfigElement(boolean saveSponsorData)
  {
    if (this.config != null)
    {
      // Always built without sponsor data.
      return this.config.toElement(false);
    }
    else
    {
      return null;
    }
  }

  /**
   * saves the configData
   */
  public final void saveConfig()
  {
    if (this.config != null)
    {
      this.config.save();
    }
  }

  /**
   * Recomputes the sponsor file checksum, marks it valid and saves the config
   */
  public final void resetConfigInstall()
  {
    // Stores the checksum of the current sponsor file, so the next loadConfig accepts that file
    // and its saved sponsor data.
    this.config.ads = ProjectMenu.computeCrc(getSponsorFile());
    this.config.crcValid = true;
    saveConfig();
  }

  /**
   * A Boolean function that returns whether this is running under a MS Windows
   * OS
   */
  public static boolean isWindows()
  {
    String os = System.getProperty("os.name");
    if (os != null)
    {
      // Case-insensitive substring test on os.name. A missing property counts as not Windows.
      os = os.toLowerCase();
      if (os.indexOf("win") >= 0)
        return true;
    }
    return false;
  }
}
