/*
 * Holds the values kept in attributes.cfg: the sponsor file checksum (ads), an install time in
 * milliseconds, and whether that checksum matched. The constructor places the file in the version
 * directory and creates it if it is missing. save writes toElement(true) as pretty XML through
 * CipherStreams mode 1. AppPrefs.loadConfig reads the file back through mode 2 and fills ads and
 * install from the Setup attributes.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class ConfigAttributes
{
  File file;

  /**
   * Checksum of the sponsor file; while null it is left out of the Setup element.
   */
  Long ads;

  /**
   * Starts as the construction time; loadConfig overwrites it when Setup carries an install
   * attribute.
   */
  long install;

  /**
   * Stays false until loadConfig finds ads equal to the current sponsor checksum, or
   * resetConfigInstall sets it.
   */
  boolean crcValid;

  final AppPrefs owner;

  public ConfigAttributes(AppPrefs owner)
  {
    this.owner = owner;
    this.install = System.currentTimeMillis();
    this.crcValid = false;
    this.file = new File(AppPrefs.getVersionDir(), "attributes.cfg");
    if (!this.file.exists())
    {
      try
      {
        this.file.createNewFile();
      }
      catch (Exception e2)
      {
        // With a null file, loadConfig skips reading the configuration.
        this.file = null;
      }

    }
  }

  public final void save()
  {
    try
    {
      final Element rootElement = this.toElement(true);
      Document doc = new Document(rootElement);
      XMLOutputter xmlOut = new XMLOutputter(Format.getPrettyFormat());
      CipherStreams cis = new CipherStreams();
      OutputStream out = (OutputStream) cis.openStream(this.file, 1);

      BufferedOutputStream bos = new BufferedOutputStream(out, 4096);

      xmlOut.output(doc, bos);

      bos.close();
      out.close();
    }
    catch (Exception e7)
    {
      System.out.println("Save Configuration file exception: " + e7);
      e7.printStackTrace();
    }
  }

  public final Element toElement(boolean includeSponsor)
  {
    Element cfgFile = new Element("Configuration");
    Element setups = new Element("Setup");
    if (this.ads != null)
    {
      setups.setAttribute("ads", this.ads.toString());
    }
    // Written on every save, so the time read back by loadConfig is kept across runs.
    setups.setAttribute("install", Long.toString(this.install));
    cfgFile.addContent(setups);

    Element envElement = new Element("Environment");
    String key = "user.country";
    // Environment values are recorded on every save. They are not read back by loadConfig.
    // user.country is unset under a C locale and is then recorded as empty.
    envElement.setAttribute(key, System.getProperty(key, ""));
    key = "user.language";
    envElement.setAttribute(key, System.getProperty(key));
    key = "user.timezone";
    envElement.setAttribute(key, System.getProperty(key));
    key = "os.name";
    envElement.setAttribute(key, System.getProperty(key));
    key = "os.version";
    envElement.setAttribute(key, System.getProperty(key));
    key = "file.encoding";
    envElement.setAttribute(key, System.getProperty(key));
    key = "java.vm.vendor";
    envElement.setAttribute(key, System.getProperty(key));
    key = "java.vm.version";
    envElement.setAttribute(key, System.getProperty(key));
    cfgFile.addContent(envElement);

    // getConfigElement passes false, so a license request carries only Setup and Environment.
    // Sponsor data is also skipped when the license is not activated.
    if (includeSponsor)
    {
      boolean activated = AppPrefs.licenseInfo.isActivated();
      if (activated)
      {
        // add the sponsor data
        SponsorBanner banner = SponsorBanner.getInstance(true);
        SponsorStore sponsorStore = banner.getSponsors();
        sponsorStore.toXml(cfgFile);
      }
    }
    return cfgFile;
  }

}
