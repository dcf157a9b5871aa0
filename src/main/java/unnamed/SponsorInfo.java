package unnamed;

import java.net.URL;

import org.jdom.Element;

/**
 * This class represents a single Sponsor banner.
 */
public final class SponsorInfo {

    protected int slot;
    protected String httpAddress;
    URL fileUrl;
    private String toolTip = null;
    /**
     * Milliseconds the banner is held in view. Values read from XML are raised to at least 3000.
     */
    int displayTime = 10000;
    int displayCount = 0;
    int problemCount = 0;
    int gotoUrlCount = 0;
    private boolean animate = false;
    boolean

    /**
     * Indicates whether or not this banner is included in the display rotation.
     * A banner is disabled when its image fails to load too often.
     */
    enabled = true;

    /**
     * General-purpose marker flag.
     */
    public boolean flagged = false;

    /**
     * Constructs a new SponsorInfo instance whose graphic is taken from the resource location.
     *
     * @param sponsorUrl URL to be used when clicked
     */
    public SponsorInfo(final String fileName, final int fileType, final String sponsorUrl, final String hoverText) {
        toolTip = hoverText;
        httpAddress = sponsorUrl;
        setFileName(fileName, RESOURCE_FILE_TYPE);
    }

    /**
     * Constructs a new SponsorInfo instance based on the specified element
     * from a sponsor store XML file.
     *
     * @param sponsorInfo XML fragment used to parse the SponsorInfo properties.
     */
    public SponsorInfo(final Element sponsorInfo, final int fileType) {
        String attr;

        // A null element leaves every field at its default, including enabled set to true.
        if (sponsorInfo == null)
            return;

        if (!sponsorInfo.getName().equals("SponsorInfo"))
            throw new IllegalArgumentException("Invalid xml Element for SponsorInfo");

        //If there is a file name attribute, use it to build the graphic path...
        if ((attr = sponsorInfo.getAttributeValue("fileName")) != null)
            setFileName(attr, fileType);

        // Numeric attributes go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException and aborts construction.
        if ((attr = sponsorInfo.getAttributeValue("slot")) != null)
            slot = Integer.parseInt(attr);

        httpAddress = sponsorInfo.getAttributeValue("HTTPAddress");
        toolTip = sponsorInfo.getAttributeValue("toolTip");

        // A stored value of 1500 becomes 3000.
        if ((attr = sponsorInfo.getAttributeValue("displayTime")) != null)
            displayTime = Math.max(3000, Integer.parseInt(attr));

        if ((attr = sponsorInfo.getAttributeValue("displayCount")) != null)
            displayCount = Integer.parseInt(attr);

        if ((attr = sponsorInfo.getAttributeValue("problemCount")) != null)
            problemCount = Integer.parseInt(attr);

        if ((attr = sponsorInfo.getAttributeValue("gotoURLCount")) != null)
            gotoUrlCount = Integer.parseInt(attr);

        // Boolean.valueOf yields false for a missing attribute, so an element without
        // enabled="true" produces a disabled banner.
        animate = Boolean.valueOf(sponsorInfo.getAttributeValue("animate")).booleanValue();
        enabled = Boolean.valueOf(sponsorInfo.getAttributeValue("enabled")).booleanValue();
    }

    /**
     * Returns an XML fragment representing the properties of this SponsorInfo instance.
     *
     * @param dest Element to which the new SponsorInfo element is added;
     *             if null, the new SponsorInfo element itself is returned.
     * @return dest if it was given, otherwise the new SponsorInfo element.
     */
    public final Element toXml(final Element dest) {
        // slot, displayTime, the counters and both flags are always written; fileName, HTTPAddress
        // and toolTip only when set.
        Element sponsorInfo = new Element("SponsorInfo");
        String attr;

        if ((attr = Integer.toString(slot)) != null)
            sponsorInfo.setAttribute("slot", attr);

        if ((attr = Integer.toString(displayTime)) != null)
            sponsorInfo.setAttribute("displayTime", attr);

        // Only the base name is stored. Reading it back rebuilds the URL from the base location of
        // the file type given to the constructor.
        if ((attr = getFileName()) != null)
            sponsorInfo.setAttribute("fileName", attr);

        if ((attr = httpAddress) != null)
            sponsorInfo.setAttribute("HTTPAddress", attr);

        if ((attr = toolTip) != null)
            sponsorInfo.setAttribute("toolTip", attr);

        if ((attr = Integer.toString(displayCount)) != null)
            sponsorInfo.setAttribute("displayCount", attr);

        if ((attr = Integer.toString(problemCount)) != null)
            sponsorInfo.setAttribute("problemCount", attr);

        if ((attr = Integer.toString(gotoUrlCount)) != null)
            sponsorInfo.setAttribute("gotoURLCount", attr);

        if ((attr = Boolean.toString(animate)) != null)
            sponsorInfo.setAttribute("animate", attr);

        if ((attr = Boolean.toString(enabled)) != null)
            sponsorInfo.setAttribute("enabled", attr);

        if (dest != null) {
            dest.addContent(sponsorInfo);
            return dest;
        }

        return sponsorInfo;
    }

    /**
     * Resets access counters for this SponsorInfo object.
     */
    public final void resetCounts() {
        displayCount = problemCount = gotoUrlCount = 0;
    }

    /**
     * Answers the current tool tip for display mouse-over activity.
     *
     * @return tool tip for display mouse-over activity.
     */
    public final String getToolTipText() {
        String text;

        // Without a tool tip the sponsor address is shown, which may itself be null.
        if ((text = toolTip) == null)
            text = httpAddress;

        return text;
    }

    /**
     * Builds the graphic URL out of the specific file name and the
     * base location for the given file type.
     *
     * @param fileName the file name of the graphic associated with this SponsorInfo object.
     */
    private void setFileName(final String fileName, final int fileType) {

        try {
            // The file name is appended to the base URL as is, with no separator inserted. Any
            // type other than INSTALLED_FILE_TYPE uses the resource location.
            String fileUrlStr = (fileType == INSTALLED_FILE_TYPE) ?
                    AppPrefs.getInstance().getSponsorUrl() + fileName :
                    AppPrefs.getInstance().getResourceUrl() + fileName;

            fileUrl = new URL(fileUrlStr);
        } catch (final Exception e) {
            System.out.println("SponsorInfo: setFileName exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Answers the base name of the current graphic file.
     *
     * @return the base name of the current graphic file.
     */
    public final String getFileName() {
        String fileName = null;

        // For "/ads/banner1.gif" this answers "banner1.gif"; a path ending in "/" answers null.
        if (fileUrl != null) {
            String fileStr = fileUrl.getFile();
            int pos = fileStr.lastIndexOf("/");
            if (pos >= 0)
                if (++pos < fileStr.length())
                    fileName = fileStr.substring(pos);
        }
        return fileName;
    }


    /**
     * File types
     */
    public static final int INSTALLED_FILE_TYPE = 2;
    public static final int RESOURCE_FILE_TYPE = 3;
}
