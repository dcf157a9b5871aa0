/*
 * Describes one recurring schedule rule: an active flag, a range of day indices that may be open
 * at either end, a set of weekdays, an optional repeat every cycleInterval weeks, and a list of
 * DayTimeSegment time slots. addMatchingSegments checks a CalendarDay against all of these and
 * hands it the rule's segments when it matches. toXml and the Element constructor store and
 * restore the rule as a ScheduleRule element holding one WeekRule child with DayTimeSegment
 * children. The setters for start, cycles, always and forever call updateEndDay, which keeps
 * endDay at or after startDay or sets it from the cycle length.
 */
package unnamed;

import java.util.List;

import org.jdom.Element;

public final class ScheduleRule {

    /**
     * One comparator shared by every rule, used only to sort segments in fixOverlaps.
     */
    private static SlotComparator logger = new SlotComparator();
    private String name;
    private boolean active;
    private int startDay;
    private int endDay;
    /**
     * When true the start day is not checked and earlier days can match; forever does the same for
     * the end day.
     */
    private boolean always;
    private boolean forever;
    private final BitFlags8 weekDays = new BitFlags8();
    private boolean useCycles;
    /**
     * Repeat period in weeks, where 1 means every week; with useCycles on it also sets endDay
     * together with cycleCount.
     */
    private int cycleInterval;
    private int cycleCount;
    /**
     * Segments in list order; addSegment caps the list at 10, while readXml and copyTo add to it
     * without that check.
     */
    private ObjectArrayList segments = new ObjectArrayList(2);

    // Constructors and xml parms
    public ScheduleRule() {
        this((String) null);
    }

    public ScheduleRule(String name) {
        super();
        this.segments.clear();
        this.weekDays.clear();
        this.cycleInterval = 1;
        // These defaults make an open-ended active rule starting at today's day index, with both
        // days equal, no weekdays set and a one-week interval, so it matches no day until a
        // weekday is set.
        this.startDay = TimeUnit.toDayIndex(System.currentTimeMillis());
        this.endDay = this.startDay;
        this.name = null;
        this.always = true;
        this.forever = true;
        this.active = true;
        this.useCycles = false;
        this.cycleCount = 1;

        this.name = name;
    }

    /**
     * Fields absent from the XML keep Java defaults (0, false, null) rather than the values the
     * String constructor sets.
     */
    public ScheduleRule(Element xml) {
        super();
        readXml(xml);
    }

    private void readXml(Element xml) {
        if (xml == null) {
            return;
        }
        // The element must be named ScheduleRule or IllegalArgumentException is thrown; a null
        // element leaves all defaults in place.
        if (xml.getName().equals("ScheduleRule")) {
            this.name = xml.getAttributeValue("name");
            this.active = Boolean.valueOf(xml.getAttributeValue("active")).booleanValue();
        } else {
            throw new IllegalArgumentException("Invalid xml Element for Rule");
        }
        // initialize values
        Element weekRule = xml.getChild("WeekRule");
        if (weekRule == null) {
            // A rule with no WeekRule child keeps only its name and active flag.
            return; // parameters will be under WeekRule
        }
        String s = null;
        // A numeric attribute that is present but not an integer makes Integer.parseInt throw
        // NumberFormatException.
        if ((s = weekRule.getAttributeValue("weekDays")) != null) {
            this.weekDays.setValue(Integer.parseInt(s));
        }
        if ((s = weekRule.getAttributeValue("startDay")) != null) {
            this.startDay = Integer.parseInt(s);
        }
        if ((s = weekRule.getAttributeValue("endDay")) != null) {
            this.endDay = Integer.parseInt(s);
        }
        if ((s = weekRule.getAttributeValue("cycleInterval")) != null) {
            this.cycleInterval = Integer.parseInt(s);
        }
        if ((s = weekRule.getAttributeValue("cycleCount")) != null) {
            this.cycleCount = Integer.parseInt(s);
        }
        // Order matters: setUseCycles, when true, recomputes endDay over the value just read, and
        // a true always or forever afterwards turns cycles back off. A missing attribute reads as
        // false.
        this.setUseCycles(Boolean.valueOf(weekRule.getAttributeValue("useCycles")).booleanValue());
        this.setAlways(Boolean.valueOf(weekRule.getAttributeValue("always")).booleanValue());
        this.setForever(Boolean.valueOf(weekRule.getAttributeValue("forever")).booleanValue());

        // initialize list of segments
        List list = weekRule.getChildren("DayTimeSegment");
        DayTimeSegment segment = null;
        Element segXml = null;
        int slots = list.size();
        for (int ix = 0; ix < slots; ++ix) {
            segXml = (Element) list.get(ix);
            segment = new DayTimeSegment(segXml);
            // Appended at the end, so segments keep their file order.
            this.segments.add(this.segments.size(), segment);
        }
    }

    /**
     * Writes everything readXml reads plus an index attribute that readXml does not use. With a
     * parent the rule is appended to it and the parent is returned; without one the new
     * ScheduleRule element is returned.
     */
    public final Element toXml(Element parent, int ruleNum) {
        Element ruleXml = new Element("ScheduleRule");
        String s = null;

        // setup rule element properties
        if ((s = this.name) != null) {
            ruleXml.setAttribute("name", s);
        }
        ruleXml.setAttribute("index", Integer.toString(ruleNum));
        if ((s = Boolean.toString(this.active)) != null) {
            ruleXml.setAttribute("active", s);
        }

        // add the main Week Rule element
        Element ruleDef = new Element("WeekRule");

        // The weekday set goes out as its unsigned integer value and comes back in through
        // setValue.
        if ((s = Integer.toString(this.weekDays.getUnsignedValue())) != null) {
            ruleDef.setAttribute("weekDays", s);
        }
        if ((s = Integer.toString(this.startDay)) != null) {
            ruleDef.setAttribute("startDay", s);
        }
        if ((s = Integer.toString(this.endDay)) != null) {
            ruleDef.setAttribute("endDay", s);
        }

        if ((s = Boolean.toString(this.always)) != null) {
            ruleDef.setAttribute("always", s);
        }
        if ((s = Boolean.toString(this.forever)) != null) {
            ruleDef.setAttribute("forever", s);
        }
        if ((s = Boolean.toString(this.useCycles)) != null) {
            ruleDef.setAttribute("useCycles", s);
        }
        if ((s = Integer.toString(this.cycleInterval)) != null) {
            ruleDef.setAttribute("cycleInterval", s);
        }
        if ((s = Integer.toString(this.cycleCount)) != null) {
            ruleDef.setAttribute("cycleCount", s);
        }

        // add each TimeSegment as a separate element
        DayTimeSegment segment = null;
        Element xml = null;
        for (int ix = 0; ix < this.segments.size(); ++ix) {
            segment = (DayTimeSegment) this.segments.get(ix);
            xml = new Element("DayTimeSegment");
            // Each segment stores its type's code rather than the type object.
            if ((s = Integer.toString(segment.type.getCode())) != null) {
                xml.setAttribute("type", s);
            }
            if ((s = Integer.toString(segment.startTime)) != null) {
                xml.setAttribute("startTime", s);
            }
            if ((s = Integer.toString(segment.duration)) != null) {
                xml.setAttribute("duration", s);
            }
            ruleDef.addContent(xml);
        }

        ruleXml.addContent(ruleDef);

        if (parent != null) {
            parent.addContent(ruleXml);
            return parent;
        }
        return ruleXml;
    }

    // Description //////////////////////////////////////////////////
    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setActive(boolean state) {
        this.active = state;
    }

    public final boolean isActive() {
        return this.active;
    }

    /* WEEK DAYS ////////////////////////////////////////////// */
    public final void setWeekDay(int day, boolean value) {
        if (value) {
            this.weekDays.setBit(day);
        } else {
            this.weekDays.clearBit(day);
        }
    }

    public final boolean isWeekDay(int day) {
        return this.weekDays.getBit(day);
    }

    /* CYCLES AND INTERVALS //////////////////////////////////////// */
    public final int getCycleCount() {
        return this.cycleCount;
    }

    public final void setCycleCount(int value) {
        this.cycleCount = value;
        this.updateEndDay();
    }
    public final boolean isUseCycles() {
        return this.useCycles;
    }

    public final void setUseCycles(boolean state) {
        this.useCycles = state;
        // Cycles and always exclude each other: enabling cycles clears always, and setAlways(true)
        // clears cycles; forever is left as it is here.
        if (this.useCycles) {
            this.always = false;
        }
        this.updateEndDay();
    }

    public final int getCycleInterval() {
        return this.cycleInterval;
    }

    public final void setCycleInterval(int value) {
        this.cycleInterval = value;
        this.updateEndDay();
    }

    /* START AND END DAYS ////////////////////////////////////////// */
    public final void setStartDay(int startDay) {
        this.startDay = startDay;
        this.updateEndDay();
    }

    public final int getStartDay() {
        return this.startDay;
    }

    public final void setAlways(boolean state) {
        this.always = state;
        if (this.always) {
            this.useCycles = false;
        }
        this.updateEndDay();
    }

    public final boolean isAlways() {
        return this.always;
    }

    public final void setEndDay(int endDay) {
        this.endDay = endDay;
        // Unlike the other setters this does not call updateEndDay; an end before the start pulls
        // startDay down to it instead, so start 50 with end 40 leaves both at 40.
        if (this.endDay < this.startDay) {
            this.startDay = this.endDay;
        }
    }

    public final int getEndDay() {
        return this.endDay;
    }

    public final void setForever(boolean state) {
        this.forever = state;
        if (this.forever) {
            this.useCycles = false;
        }
        this.updateEndDay();
    }

    public final boolean isForever() {
        return this.forever;
    }

    /**
     * With cycles on, endDay covers cycleInterval times cycleCount whole weeks, ending the day
     * before the next cycle would begin: start 100, interval 2, count 3 gives 100 + 42 - 1 = 141.
     * Otherwise endDay is only raised to startDay when it lies earlier.
     */
    private void updateEndDay() {
        if (this.useCycles) {
            this.endDay = this.startDay + (this.cycleInterval * 7 * this.cycleCount) - 1;
            return;
        }
        if (this.endDay < this.startDay) {
            this.endDay = this.startDay;
        }
    }

    /* TIME SEGMENTS ///////////////////////// */
    public final boolean addSegment(DayTimeSegment segment) {
        // Once ten segments are held, returns false and adds nothing.
        if (this.segments.size() < 10) {
            this.segments.add(segment);
            return true;
        }
        return false;
    }

    public final DayTimeSegment removeSegment(int index) {
        return (DayTimeSegment) this.segments.remove(index);
    }

    public final DayTimeSegment getSegment(int index) {
        return (DayTimeSegment) this.segments.get(index);
    }
    public final int getSegmentCount() {
        return this.segments.size();
    }

    /**
     * Sorts with the shared comparator, then walks neighbouring pairs; whenever the later segment
     * starts at or before the earlier one's end, one of the pair is changed. The segment passed as
     * primary is never the one changed, so its neighbour always yields.
     */
    public final void fixOverlaps(DayTimeSegment primary) {
        // sort segments
        DayTimeSegment next = null;
        DayTimeSegment last = null;
        int newStart = 0;
        this.segments.sort(this.logger);
        for (int ix = 1; ix < this.segments.size(); ++ix) {
            last = (DayTimeSegment) this.segments.get(ix - 1);
            next = (DayTimeSegment) this.segments.get(ix);
            if (next.startTime <= last.getEndTime()) {
                if (primary == next) {
                    // Here primary is the later segment, so the earlier one keeps its start but is
                    // cut short before primary. When clamping leaves the values alone, last at 10
                    // and primary at 15 give newStart 14, duration 14 - 10 = 4 and start 14 - 4 =
                    // 10.
                    newStart = DayTimeSegment.clampTime(next.startTime - 1);
                    int duration = DayTimeSegment.clampTime(newStart - last.startTime);
                    last.setStartAndDuration(DayTimeSegment.clampTime(newStart - duration), duration);
                } else {
                    // The later segment is pushed to start one after the earlier one's end; its
                    // duration runs from that new start to its old end, which is read before
                    // setStartAndDuration runs because arguments are evaluated first.
                    newStart = last.getEndTime() + 1;
                    next.setStartAndDuration(newStart, DayTimeSegment.clampTime(next.getEndTime() - newStart));
                }
            }
        }
    }

    public final void addMatchingSegments(CalendarDay slot) {
        // Skips the day when the rule is inactive, when the day lies before startDay without
        // always, or when it lies after endDay without forever.
        if (!this.active || (!this.always && slot.epochDay < this.startDay) || (!this.forever && slot.epochDay > this.endDay)) {
            return;
        }
        // An interval of 1 matches every week, so only the weekday bit is checked.
        if (this.cycleInterval == 1) {
            if (this.weekDays.getBit(slot.dayOfWeek)) {
                slot.slots = (DayTimeSegment[]) this.segments.toArray(slot.slots);
            }
            return;
        }
        // Week index counts from startDay and only every cycleInterval-th week matches. With start
        // 100 and interval 2, day 107 is week 1 and skipped, while day 114 is week 2 and matches.
        // Days before the start are rounded down into negative weeks.
        int week = Math.floorDiv(slot.epochDay - this.startDay, 7);
        if ((week % this.cycleInterval) == 0) {
            if (this.weekDays.getBit(slot.dayOfWeek)) {
                slot.slots = (DayTimeSegment[]) this.segments.toArray(slot.slots);
            }
        }
    }

    /**
     * Copies into copyTo when one is given, otherwise into a new rule; segment values are copied
     * field by field, so the two rules share no segment objects.
     */
    public final ScheduleRule copyTo(ScheduleRule copyTo) {
        ScheduleRule rtn = (copyTo != null) ? copyTo : new ScheduleRule();
        this.weekDays.copyTo(rtn.weekDays);
        rtn.cycleInterval = this.cycleInterval;
        rtn.startDay = this.startDay;
        rtn.endDay = this.endDay;
        rtn.cycleCount = this.cycleCount;
        rtn.active = this.active;
        rtn.always = this.always;
        rtn.forever = this.forever;
        rtn.useCycles = this.useCycles;
        rtn.name = this.name;
        // Copy segments - first make both lists same size
        int diffCount = this.segments.size() - rtn.segments.size();
        // Resizes the target's list to the source's size first: with 5 target and 3 source
        // segments, indices 4 and then 3 are removed; with the sizes reversed, two blank segments
        // are appended.
        if (diffCount < 0) {
            for (int ix = rtn.segments.size() - 1; ix >= this.segments.size(); --ix) {
                rtn.removeSegment(ix);
            }
        } else if (diffCount > 0) {
            for (int ix = 0; ix < diffCount; ++ix) {
                rtn.segments.add(new DayTimeSegment());
            }
        }

        // copy each segment values
        DayTimeSegment copyFrom = null;
        DayTimeSegment copyTo2 = null;
        for (int ix = this.segments.size() - 1; ix >= 0; --ix) {
            copyFrom = this.getSegment(ix);
            copyTo2 = (copyTo2 = rtn.getSegment(ix)) != null ? copyTo2 : new DayTimeSegment();
            copyTo2.type = copyFrom.type;
            copyTo2.startTime = copyFrom.startTime;
            copyTo2.duration = copyFrom.duration;
        }
        return rtn;
    }

    /**
     * Field-by-field equality: names match when both are null or equal, and segments must match at
     * each index in order, with type compared by reference.
     */
    public final boolean sameAs(ScheduleRule rule) {
        if (rule == null) {
            return false;
        }
        if (!this.weekDays.equalsBits(rule.weekDays)) {
            return false;
        }
        if (rule.cycleInterval != this.cycleInterval) {
            return false;
        }
        if (rule.startDay != this.startDay) {
            return false;
        }
        if (rule.endDay != this.endDay) {
            return false;
        }
        if (rule.cycleCount != this.cycleCount) {
            return false;
        }
        if (rule.active != this.active) {
            return false;
        }
        if (rule.always != this.always) {
            return false;
        }
        if (rule.forever != this.forever) {
            return false;
        }
        if (rule.useCycles != this.useCycles) {
            return false;
        }
        if (rule.name == null) {
            if (this.name != null) {
                return false;
            }
        } else if (this.name == null) {
            return false;
        } else if (!this.name.equals(rule.name)) {
            return false;
        }
        // compare segments
        if (this.segments.size() != rule.segments.size()) {
            return false;
        }
        DayTimeSegment s1 = null;
        DayTimeSegment s2 = null;
        for (int ix = this.segments.size() - 1; ix >= 0; --ix) {
            s1 = this.getSegment(ix);
            s2 = rule.getSegment(ix);
            if (s2 == null) {
                return false;
            }
            if (s2.startTime != s1.startTime) {
                return false;
            }
            if (s2.duration != s1.duration) {
                return false;
            }
            if (s2.type != s1.type) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        // append start label
        String s = DateFormatter.formatUnit(this.startDay);
        // An open start or end shows as *** instead of a date.
        if (this.always) {
            buf.append("Start: ***");
        } else {
            buf.append("Start: " + DateFormatter.formatUnit(this.startDay));
        }
        buf.append(" --> ");
        if (this.forever) {
            buf.append("End: ***");
        } else {
            buf.append("End: " + DateFormatter.formatUnit(this.endDay));
        }
        if (!this.always && !this.forever) {
            // Duration counts both ends, so start 100 and end 106 give 7 Days.
            buf.append(" Duration: " + (this.endDay - this.startDay + 1) + " Days");
        }
        return buf.toString();
    }
}
