/*
 * Holds a list of SponsorInfo entries together with a version, a load status and an install time,
 * read from and written to a SponsorControl XML element through JDOM. load and loadDefaultSponsors
 * both reset the store, fill the list and sort it by slot, so lookups by index follow slot order.
 * startAll and stopAll reset each entry's counts, and startAll also stamps the install time. toXml
 * writes the attributes back, and each entry appends its own child element.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * This is the bonifide class that holds all the sponsor information for
 * our product.
 *
 */
public final class SponsorStore
{
    /**
     * The value is 1 after construction or reset, 2 when loaded XML lacks the attribute, and 3
     * after loadDefaultSponsors; load passes it to each SponsorInfo it creates.
     */
    int loadStatus = 1;
    public final ObjectArrayList sponsors = new ObjectArrayList();
    int shownCount = 0;
    private int version = -1;
    long installTime;

    public SponsorStore()
    {
    }

    public SponsorStore(Element inClient)
    {
        load(inClient);
    }

    protected final void startAll()
    {
        // This overwrites any install time read from XML with the current clock.
        installTime = System.currentTimeMillis();

        // walk the sponsors until getSponsor runs past the end
        int i = 0;
        // getSponsor returns null past the end, which ends the walk; an empty list runs no
        // iterations.
        for (SponsorInfo si = this.getSponsor(0); si != null; si = this.getSponsor(i))
        {
            si.resetCounts();
            i++;
        }
    }

    public final void load(Element inClient)
    {
        // A null element leaves the store untouched, and so does a wrongly named one, which throws
        // before reset runs.
        if (inClient == null) return;

        String elName = inClient.getName();
        if (!elName.equals("SponsorControl"))
            throw new IllegalArgumentException("Invalid xml Element for SponsorStore");

        // Once reset has run, a malformed number in an attribute throws NumberFormatException and
        // leaves an empty list, with reset defaults for any attributes not yet read.
        reset();

        String temp;
        // version
        temp = inClient.getAttributeValue("version");
        // Absent attributes keep the reset defaults: version -1 and install time 0.
        if (temp != null) version = Integer.parseInt(temp);

        // loadStatus
        temp = inClient.getAttributeValue("loadStatus");
        if (temp == null) loadStatus = 2;
        else loadStatus = Integer.parseInt(temp);

        // install
        temp = inClient.getAttributeValue("install");
        if (temp != null) installTime = Long.parseLong(temp);

        Element el;
        List list;
        // list of SponsorInfos
        list = inClient.getChildren("SponsorInfo");
        for (Iterator i=list.iterator();i.hasNext();)
        {
            el = (Element)i.next();
            // Each entry is built with the store's load status, so the status must be parsed
            // before the children are read.
            SponsorInfo info = new SponsorInfo(el, loadStatus);
            sponsors.add(info);
        }

        // remember to sort our array based on slot #
        java.util.Comparator comparator = new SponsorIndexComparator(this);
        sponsors.sort(comparator);
    }

    public final Element toXml(Element inPrefs)
    {
        // instantiate our SponsorControl element
        Element prefs = new Element("SponsorControl");

        // attributes
        prefs.setAttribute("productVersion", VersionInfo.getVersionString(null));
        prefs.setAttribute("version", Integer.toString(version));
        prefs.setAttribute("loadStatus", Integer.toString(loadStatus));
        prefs.setAttribute("install", Long.toString(installTime));

        // sponsors
        SponsorInfo info;
        for (int i=0;i<sponsors.size(); i++)
        {
            info = (SponsorInfo)sponsors.get(i);
            info.toXml(prefs);
        }

        // When a parent element is given, the SponsorControl element is appended to it and the
        // parent is returned; otherwise the new element itself is returned.
        if (inPrefs != null)
        {
            inPrefs.addContent(prefs);
            return(inPrefs);
        }
        return(prefs);
    }

    public final SponsorInfo findSponsor(String inFileName)
    {
        SponsorInfo si = null;

        // The search runs from the end, so when a file name repeats, as jxpOnSaleNow.gif does in
        // the defaults, the later entry is returned; no match gives null.
        for (int i=sponsors.size()-1; i>=0; i--)
        {
            si = (SponsorInfo)sponsors.get(i);
            if (inFileName.equals(si.getFileName())) break;
            si = null;
        }
        return(si);
    }

    public final SponsorInfo getSponsor(int inIndex)
    {
        SponsorInfo si = null;

        // An index at or beyond the size gives null rather than an exception, and startAll relies
        // on this to stop.
        if (inIndex < sponsors.size())
        {
            si = (SponsorInfo)sponsors.get(inIndex);
        }

    return si;
    }

    /**
     * Resets to the same defaults a new store has; the list object is kept and only emptied.
     */
    public final void reset()
    {
        sponsors.clear();
        version = -1;
        shownCount = 0;
        installTime = 0;
        loadStatus = 1;
    }

    public final int countActive()
    {
        SponsorInfo si = null;
        int count = 0;
        for (int i=sponsors.size()-1; i>=0; i--)
        {
            si = (SponsorInfo)sponsors.get(i);
            if (si.flagged) count++;
        }
        return(count);
    }

    public final void stopAll()
    {
        for (int i=sponsors.size()-1; i>=0; i--)
        {
            SponsorInfo si = (SponsorInfo)sponsors.get(i);
            si.resetCounts();
        }
    }

    public final void loadDefaultSponsors()
    {
        reset();
        loadStatus = 3;

        // Twelve built-in entries are added, with one file name appearing twice; their final order
        // comes from the slot SponsorInfo assigns, not from this sequence.
        String fileName = "jxpPlanYourSuccess.gif";
        SponsorInfo si = new SponsorInfo(fileName, 3, "www.vendor.example", null);
        sponsors.add(si);

        fileName = "jxpOnSaleNow.gif";
        si = new SponsorInfo(fileName, 3, "www.vendor.example/purchase.shtml", null);
        sponsors.add(si);

        fileName = "jxpYourAdHere.gif";
        si = new SponsorInfo(fileName, 3, "www.vendor.example/services.shtml", null);
        sponsors.add(si);

        fileName = "jxpStandard468x60.gif";
        si = new SponsorInfo(fileName, 3, "www.vendor.example/services.shtml", null);
        sponsors.add(si);

        fileName = "jxpStandard392x72.gif";
        si = new SponsorInfo(fileName, 3, "www.vendor.example/services.shtml", null);
        sponsors.add(si);

        fileName = "jxpCustom468x80.gif";
        si = new SponsorInfo(fileName, 3, "www.vendor.example/services.shtml", null);
        sponsors.add(si);

        fileName = "jxpOnSaleNow.gif";
        si = new SponsorInfo(fileName, 3, "www.vendor.example/purchase.shtml", null);
        sponsors.add(si);

        fileName = "jxpAckJava.gif";
        si = new SponsorInfo(fileName, 3, "www.javasoft.com", null);
        sponsors.add(si);

        fileName = "jxpPlatformsXML.gif";
        si = new SponsorInfo(fileName, 3, "www.vendor.example", null);
        sponsors.add(si);

        fileName = "jxpAckJDOM.gif";
        si = new SponsorInfo(fileName, 3, "www.jdom.org", null);
        sponsors.add(si);

        fileName = "jxpPriceQuestion.gif";
        si = new SponsorInfo(fileName, 3, "www.vendor.example", null);
        sponsors.add(si);

        fileName = "jxpAckNetBeans.gif";
        si = new SponsorInfo(fileName, 3, "www.netbeans.org", null);
        sponsors.add(si);

        // just for make sure, sort by slot
        java.util.Comparator comparator = new SponsorRankComparator(this);
        sponsors.sort(comparator);
    }
}
