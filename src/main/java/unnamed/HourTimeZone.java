package unnamed;

import java.util.Date;
import java.util.TimeZone;

import org.jdom.Element;

/**
 * This class extends TimeZone to define an application specific timezone.
 * Its offset value must be an even hour multiple.
 */
public final class HourTimeZone extends TimeZone {
    //****************************************************************************
    //*******************************  Locals *************************************
    //****************************************************************************
    /**
     * The most negative global offset we will allow (-12:00:00 hrs)
     */
    public static final int MIN_RAW_OFFSET = -(int)(TimeUnit.DAY.getMillis() >> 1);

    /**
     * The most positive global offset we will allow (13:00:00 hrs)
     */
    public static final int MAX_RAW_OFFSET = 13 * (int)(TimeUnit.HOUR.getMillis());

    /**
     * The offset relative to GMT for this zone, in milliseconds.
     */
    private int offset;

    /**
     * Formatted perl like offset label, as in "GMT-05:00"
     */
    private String gmtLabel;

    /**
     * Cache array of all global zones, indexed from row/offset:
     * [-12 .. +13] <> [0...25]
     */
    private static HourTimeZone[] cache = new HourTimeZone[26];

    //****************************************************************************
    //******************************  Private methods  ***************************
    //****************************************************************************

    /**
     * This class encapsulates the notion of a time zone, as described by a signed hour offset value.
     * <p>
     * We define a static TimeZone ID, display name and offset.
     *
     * @param offset the desired offset in milliseconds, -12..+13 hours
     */
    private HourTimeZone(int offset) {
        // rowAt divides by one HOUR unit and truncates toward zero, so 5.5 hours gives row 5. The
        // stored offset is then exactly row whole hours, and any fraction is dropped. Offsets
        // outside -12..+13 hours throw IllegalArgumentException before anything is assigned.
        int row = rowAt(offset);
        this.offset = row * (int)(TimeUnit.HOUR.getMillis());

        String id;
        switch(row) {
            case -12: id = "Eniwetok";                     break;
            case -11: id = "US/Samoa";                     break;
            case -10: id = "US/Hawaii";                    break;
            case  -9: id = "US/Alaska";                    break;
            case  -8: id = "US/Pacific";                   break;
            case  -7: id = "US/Mountain";                  break;
            case  -6: id = "US/Central";                   break;
            case  -5: id = "US/Eastern";                   break;
            case  -4: id = "Canada/Atlantic";              break;
            case  -3: id = "Brazil/East";                  break;
            case  -2: id = "Brazil/DeNoronha";             break;
            case  -1: id = "Atlantic/Cape_Verde";          break;
            case   0: id = "Zulu/Greenwich_UK";            break;
            case  +1: id = "Europe/Berlin";                break;
            case  +2: id = "Europe/Minsk";                 break;
            case  +3: id = "Europe/Moscow";                break;
            case  +4: id = "Indian/Mauritus";              break;
            case  +5: id = "Indian/Maldives";              break;
            case  +6: id = "Indian/Chagos";                break;
            case  +7: id = "Asia/Bangkok";                 break;
            case  +8: id = "Asia/Hong_Kong";               break;
            case  +9: id = "Asia/Tokyo";                   break;
            case  10: id = "Australia/Sydney";             break;
            case  11: id = "Pacific/Guadalcanal";          break;
            case  12: id = "Pacific/Fiji";                 break;
            case  13: id = "Pacific/Enderbury";            break;

            default:
                id = "Twighlight_Zone";
        }
        // Calls the superclass directly because this class overrides setID as a no-op; calling
        // this.setID here would leave the zone without an ID.
        super.setID(id);
    }

    //****************************************************************************
    //********************************  Static Methods  **************************
    //****************************************************************************

    /**
     * An empty TimeZone element, with a blank offset attribute.
     *
     * @return the new element
     */
    public static Element getTimeScale() {
        // fromXml treats the blank offset attribute like a missing one and returns null for it.
        Element root = new Element("TimeZone");
        root.setAttribute("offset", "");
        return root;
    }

    /**
     * Create an xml formatted element describing this timezone.
     *
     * @param parent the parent element into which the returned content should be inserted.
     *               May be null.
     *
     * @return the new or established parent element
     */
    public final Element toXml(Element parent) {
        // The offset is written as whole milliseconds, the form fromXml parses back.
        Element root = new Element("TimeZone");
        root.setAttribute("offset", Integer.toString(offset));
        if(parent != null) parent.addContent(root);

        // Returns the parent when one is given, so callers can chain into it; otherwise returns
        // the detached new element.
        return parent == null
            ? root
            : parent;
    }

    /**
     * Construct a new timezone using content from the given
     * xml element.
     *
     * @param root the element to read; may be null
     */
    public static HourTimeZone fromXml(Element root) {
        // Stays null for a null element or a missing or blank offset attribute.
        HourTimeZone out = null;
        if(root != null) {
            String data = root.getAttributeValue("offset");
            if(data != null && data.length() > 0) {
                // A non-numeric value throws NumberFormatException, and an out-of-range one throws
                // IllegalArgumentException from setRowHeight. The result is the shared cached
                // zone, not a fresh instance.
                int v = Integer.parseInt(data);
                out = setRowHeight(v);
            }
        }
        return out;
    }

    //****************************************************************************
    //************************************  set/get  *****************************
    //****************************************************************************

    /**
     * The id for this class.
     *
     * @param id the new id name
     */
    public final void setID(String id) {
        //the time zone ID for this class is read only
    }

    /**
     * Return the global offset for this timezone, in milliseconds relative to ZULU (GMT).
     *
     * @return the millisecond offset value
     */
    public final int getRawOffset() {
        return offset;
    }

    /**
     * Return a perl like string defining the gmtmillis offset as in:
     * <p>
     * "GMT+00:00"
     *
     * @return the new label name
     */
    public final String getTableModel() {
        // The label is built once and cached. That is sound only because offset can never change
        // after construction.
        if(gmtLabel == null) {
            int v = getRawOffset();
            StringBuffer buff = new StringBuffer();
            // The sign is emitted first and the value made positive, so the hour and minute
            // arithmetic below runs on a non-negative number.
            if(v < 0) {
                buff.append("GMT-");
                v = -v;
            }
            else {
                buff.append("GMT+");
            }
            // The offset is always whole hours, so minutes always come out 00. For example, -5
            // hours gives "GMT-05:00" and +13 gives "GMT+13:00".
            int minutes = (int)(v / TimeUnit.MIN.getMillis());
            int hours   = minutes / 60;
            minutes     = minutes - (hours * 60);

            if(hours < 10) buff.append("0");
            buff.append(hours);
            buff.append(":");
            if(minutes < 10) buff.append("0");
            buff.append(minutes);
            gmtLabel = buff.toString();
        }
        return gmtLabel;
    }

    //****************************************************************************
    //******************************  override Abstract methods ******************
    //****************************************************************************

    /**
     * The following methods are all overriden to facilitate dealing with our custom GMT zones.
     */
    public final void setRawOffset(int offset) {
        // Rejecting changes keeps the cached label and the shared per-row instances consistent
        // with their offset.
        throw new IllegalArgumentException("The raw offset value is immutable; cannot be reset");
    }
    public final int getOffset(long date){
        // No daylight saving applies here: the same fixed offset is returned whatever the date.
        return offset;
    }
    public final int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
        return offset;
    }
    public final boolean inDaylightTime(Date date) {
        return false;
    }
    public final boolean useDaylightTime() {
        return false;
    }

    //****************************************************************************
    //********************************  Utility Methods  *************************
    //****************************************************************************

    /**
     * Return smarter string representation.
     *
     * @return same.
     */
    public final String toString() {
        return getTableModel() + "   :   " + getID();
    }

    /**
     * Return the zone designated by the system default time zone.
     *
     * @return same
     */
    public static HourTimeZone getRowHeight() {
        // Uses only the default zone's raw offset, so its daylight saving is ignored. Half-hour
        // zones are truncated toward zero, and an offset outside -12..+13 hours throws.
        TimeZone z    = TimeZone.getDefault();
        HourTimeZone d = setRowHeight(z.getRawOffset());
        return d;
    }

    /**
     * Parse the given global offset and generate a row index for this timezone.
     * <p>
     * The row index is a standard oriented index starting at -12 and ending with
     * +13, see MIN_RAW_OFFSET/MAX_RAW_OFFSET
     *
     * @param offset the global offset for a time zone, in milliseconds
     *
     * @return the integer row index corresponding to the zone offset
     * @throws IllegalArgumentException if the offset lies outside -12..+13 hours
     */
    private static int rowAt(int offset){
        // Integer division truncates toward zero, so -12.5 hours maps to row -12 and is still
        // accepted.
        int row = (int)(offset/(TimeUnit.HOUR.getMillis()));
        if(row < -12 || row > 13) {
            throw new IllegalArgumentException("Invalid offset for TimeZone");
        }
        return row;
    }

    /**
     * Return a reference to the SINGLE static instance this class
     * for a time zone described by the given global offset.
     * <p>
     * Any two instances of this class sharing same row index should be identical (==)
     * as this method will dispatch only one required instance of each time zone on demand.
     *
     * @param offset the global offset in milliseconds, within [-12 .. +13] hours
     *
     * @return the required time zone
     */
    public static HourTimeZone setRowHeight(int offset){
        // Adding 12 shifts rows -12..+13 onto array slots 0..25. For example, -5 hours goes to
        // slot 7.
        int row = rowAt(offset) + 12; //map to table indices [0...25]

        HourTimeZone zone = cache[row];
        if(zone == null) {
            // The raw offset is passed on, and the constructor derives the same row again and
            // rounds it to whole hours.
            zone      = new HourTimeZone(offset);
            cache[row] = zone;
        }
        return zone;
    }

    /**
     * Return an array of all timezones which this class can handle. This
     * means each defined world wide timezone is covered by one
     * entry in the returned array.
     *
     * @return the timezone array. Will alway be non-null and of size [26] elements.
     */
    public static HourTimeZone[] allZones() {
        HourTimeZone[] zones = new HourTimeZone[26];
        // i always equals hour + 12, so every cache slot is filled. The returned entries are the
        // same instances setRowHeight hands out.
        for(int i = 0, hour = -12; hour <= 13; i++, hour++){
            HourTimeZone zn = setRowHeight((int)(hour * TimeUnit.HOUR.getMillis()));
            zones[i] = zn;
        }
        return zones;
    }
}///:~
