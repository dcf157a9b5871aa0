package unnamed;

import org.jdom.Element;

/**
 This class stores the list of TaskResourceLinks.
 */
public class TaskResourceLinkStore
{
    // one day split into 4096 time steps.
    public static final int TIME_STEP = (int)(TimeUnit.DAY.getMillis() / Math.pow(2, 12));

    /**
     * Order is kept as given: addLink inserts at a stored index, and moveLink and synchronizeWith
     * reorder it. Sorting in collectAvailable and computeEarliestStart also reorders it in place.
     */
    private ObjectArrayList links = new ObjectArrayList(2);
    /**
     * The comparator, probe link, calendar and cursor are shared by every store. A call using one
     * of them must finish before another call starts using it.
     */
    private static LinkComparator linkComparator = new LinkComparator();
    /**
     * Probe for indexOfPair; it is reassigned on every lookup, so a match depends only on
     * TaskResourceLink.equals against the task/resource pair.
     */
    private static TaskResourceLink searchLink = new TaskResourceLink(true);
    private TaskNode2 owner = null;      // This is either a Task or a Resource
    /**
     * Decides which stored index a new link uses (resourceIndex or taskIndex) and whether the
     * owner gets markChanged(4) or refreshNode().
     */
    private boolean ownerIsTask;
    private static CalendarDay calendar = new CalendarDay();
    private static ResourceQuery cursor = new ResourceQuery();

    /**
     * -10 marks "not collected", matching the priority value that resetAvailable puts on every
     * link.
     */
    public int availableCount = -10;

    /**
     * Any other type, including null (instanceof is false for null), throws, so owner is never
     * null after construction.
     */
    public TaskResourceLinkStore(TaskNode2 owner) {
        if (owner instanceof TaskNode) {
            this.owner = owner;
            ownerIsTask = true;
        }
        else if (owner instanceof Resource) {
            this.owner = owner;
            ownerIsTask = false;
        }
        else
            throw new IllegalArgumentException("TaskResourceLinkStore owner must be Task or Resource");
    }


    /**
     Returns the owner of this TaskResourceLinkStore. The owner will
     either be Task or a Resource.
     */
    public final TaskNode2 getOwner() {
        return owner;
    }

    /**
     Collects the linked tasks into slots so that tasks sharing a slot do not overlap.
     @param leaves show leaves in the collection
     @param groups show groups in the collection
     */
    public final void collectAvailable(boolean leaves, boolean groups, ObjectArrayList
        collection) {
        // With zero or one link the sort and its early exit are skipped, so the slots are always
        // rebuilt.
        TaskNode task;
        // only sort when there is more than one link
        if (links.size() > 1) {
            // In order to pick the best resource, they have to be sorted.
            linkComparator.useStartOrder = true;
            // The comparator lowers minSlot to the smallest priority it sees while sorting. It
            // stays above -10 only if no link was reset since the last collection.
            linkComparator.minSlot = 0;
            links.sort(linkComparator);
            // stop when no link has a reset priority.
            if (linkComparator.minSlot > -10)
                return;
        }

        // On the early return above, availableCount and the caller's collection are left
        // untouched.
        availableCount = 0;
        boolean free;
        collection.clear();

        // Greedy slotting in start order: a task reuses the first slot whose current task finishes
        // at or before its start, else opens a new slot. Example: A 0-5, B 3-8, C 5-9 gives A slot
        // 0, B slot 1, C slot 0 (5 >= 5), so availableCount is 2.
        for (int i = 0; i < links.size(); i++) {
            TaskResourceLink link = (TaskResourceLink)links.get(i);
            // Links filtered out by leaves/groups keep priority -1, so they do not count as reset
            // on the next call.
            link.priority = -1;
            if ( (task = link.task).isLeaf() ? leaves : groups) {
                free = false;

                for (int j = 0; j < collection.size(); j++) {
                    TaskNode leaf = (TaskNode)collection.get(j);
                    if (task.getStartDate() >= leaf.getFinishDate()) {
                        link.priority = j;
                        collection.set(j, task);
                        free = true;
                        break;
                    }
                }
                if (!free) {
                    link.priority = collection.size();
                    collection.add(task);
                }
            }
        }
        availableCount = collection.size();
    } // end of collectAvailable()


    /**
     * Puts the -10 marker back so the next collectAvailable rebuilds the slots instead of
     * returning early.
     */
    public final void resetAvailable() {
        for (int i = links.size() - 1; i >= 0; i--)
            ((TaskResourceLink)links.get(i)).priority = -10;
        availableCount = -10;
    }

    public final void refreshOwner() {
        for (int i = links.size() - 1; i >= 0; i--)
        {
            TaskResourceLink link = (TaskResourceLink)links.get(i);
            link.task.markChanged(4);
        }
    }


    /**
     Passes the change on to the task of each link.
     */
    public final void applyToLeaves(TaskNode master, BitFlags16 flags) {
        // Every linked task receives the change, group tasks as well as leaves.
        for (int i = links.size() - 1; i >= 0; i--)
        {
            TaskResourceLink link = (TaskResourceLink)links.get(i);
            TaskNode task;
            task = link.task;
            task.onRelatedChange(master, flags);
        }
    }


    /**
     @return the latest time for which any resource is available;  else Long.MIN_VALUE
     */
    public final long getResourceAvailableTime() {
        long time = Long.MIN_VALUE;
        TaskNode task;
        TaskResourceLink link;
        // Only task owners have an answer; a resource owner prints an error and gets
        // Long.MIN_VALUE.
        if (ownerIsTask) {
            for (int i = links.size() - 1; i >= 0; i--)
            {
                link = (TaskResourceLink)links.get(i);
                if ( (task = link.task).isLeaf())
                    time = Math.max(time,
                        link.resource.getAllocatedTime(link.fraction, task.getRank()));
            }
        }
        else
            System.out.println("ERROR: getResourceAvailableTime called from non Task");

        return time;
    }


    /**
     @param percent -- share of the resource that is required.
     @param rank -- The rank of the task.  Only tasks of a lower rank are counted.
     @return the finish of the booked task at which the booked share passes
     the available share;  else Long.MIN_VALUE.
     */
    public final long computeEarliestStart(float percent, int rank) {
        // Only resource owners are checked; a task owner always gets Long.MIN_VALUE.
        long time = Long.MIN_VALUE;
        if (ownerIsTask)
            return time;

        // A share below 1.0 can coexist with other bookings, so only windows whose shares add past
        // 1.0 block. A full share is blocked by any booking (else branch).
        if (percent < 1.0f)
        {
            TaskResourceLink link;
            TaskNode task;

            // sort the list from first to last finish.
            linkComparator.useStartOrder = false;
            links.sort(linkComparator);

            // iTail is the last index of the current window. The scan starts from the latest
            // finish.
            int iTail = links.size() - 1;
            int i = iTail;
            int iStepBack = 0;
            float assignTotal = percent;

            // scan from the last finish backwards.  Once the share runs over,
            // add up all tasks of the window that start before this task finishes.
            while (i >= 0)
            {
                int iNextTail = -1;
                link = (TaskResourceLink)links.get(i);
                // ignore parent links and lower rank
                if ( (task = link.task).isLeaf() && task.getRank() < rank) {

                    // assignTotal starts at the requested share. Example: percent 0.5 plus a
                    // lower-rank leaf at 0.6 gives 1.1, which is over 1.0.
                    assignTotal += link.fraction;
                    if (assignTotal > 1.0f) {
                        // The window is recounted from the requested share, so only tasks starting
                        // before this task's finish add up. A task whose start precedes its finish
                        // counts itself.
                        assignTotal = percent;

                        for (int k = i; k <= iTail; k++)
                        {
                            TaskResourceLink other = (TaskResourceLink)links.get(k);
                            TaskNode otherTask;
                            if ( (otherTask = other.task).isLeaf()
                                // ignore lower rank
                                && otherTask.getRank() < rank
                                // stay only within the window
                                && otherTask.getStartDate() < task.getFinishDate()) {
                                iNextTail = k;
                                assignTotal += other.fraction;
                                if (assignTotal > 1.0f) {
                                    // The blocking point is the finish of the task that opened the
                                    // overbooked window.
                                    return task.getFinishDate();
                                }
                            }
                        }
                    }
                }

                // iNextTail is the last matching index of the window, never below i. An unchanged
                // tail raises iStepBack so each retry starts one link further back.
                if (iNextTail > 0) {
                    if (iNextTail < iTail)
                        iStepBack = 0;
                    else
                        iStepBack++;
                    i = iNextTail - iStepBack;
                    iTail = iNextTail;
                    assignTotal = percent;
                    continue;
                }
                i--;

            } // end of tail scan

            // No window ever passed 1.0, so the owner imposes no earliest start.
            return Long.MIN_VALUE;

        } // end of split scan
        else
        {
            TaskNode task;
            TaskResourceLink link;
            // Full share: the latest finish among lower-rank leaf links, or Long.MIN_VALUE if
            // none.
            for (int i = links.size() - 1; i >= 0; i--)
            {
                link = (TaskResourceLink)links.get(i);
                if ( (task = link.task).isLeaf()
                    // ignore lower rank
                    && task.getRank() < rank)
                    time = Math.max(time, task.getFinishDate());
            }
        }
        return time;

    } // end of computeEarliestStart()


    /**
     scans day-by-day from the search start time of the state until its
     work time is covered and stores the result in the state.
     */
    public final SearchState computeFinish(SearchState state) {

        cursor.resetIndex(0);
        advanceCursor(cursor);
        return findFinishTime(cursor, state);
    }


    /**
     same as computeFinish, but only the first linked resource is used.
     */
    public final SearchState computeStart(SearchState state) {

        resetCursor(cursor);
        cursor.useAllSchedules = false;
        return findFinishTime(cursor, state);
    }


    private SearchState findFinishTime(ResourceQuery cursor, SearchState state) {

        // Group nodes are returned without a result being set.
        if (!state.isLeaf) {
            System.out.println("EXIT: not a leaf node");
            return state;
        }

        long epochMillis;
        long startTime;
        int endDay;
        CalendarDay day = null;

        // The day the scan starts on is taken after shifting by the minimum raw offset going
        // forward and the maximum going backward.
        epochMillis = (state.searchForward) ? HourTimeZone.MIN_RAW_OFFSET : HourTimeZone.MAX_RAW_OFFSET;

        calendar.setMillis(state.startSearchTime + epochMillis);
        startTime = state.startSearchTime;
        endDay = calendar.epochDay;
        // Inclusive day range. Example: start day 100 with searchEpochDays 30 forward scans days
        // 100 through 130.
        endDay = (state.searchForward) ? (endDay + state.searchEpochDays) : (endDay - state.searchEpochDays);

        long workInDay = 0L;
        long workDone = 0L;
        int repeatIndex = 0;

        while ((state.searchForward) ? (calendar.epochDay <= endDay) : (calendar.epochDay >= endDay)) {
            workInDay = 0L;
            // With all schedules, every day restarts from the first link so each resource
            // contributes.
            if (cursor.useAllSchedules) {
                cursor.resetIndex(0);
                advanceCursor(cursor);
            }
            // ---when all schedules are used, the loop starts with the first
            // resource and moves to the next set.  For one resource we need to
            // just take the first time true.
            while (cursor.resource != null) {
                // load the rules for this day.
                cursor.resource.applyRules(calendar, false);

                // loadEffort is scaled by the link's share below. Example: 28,800,000 ms at 0.5
                // adds 14,400,000 ms, with the float product truncated back to long.
                long loadEffort;
                // the day of start search time must limit use in the current direction
                // as: forward: only look after startTime
                //    backward: only look before startTime
                if (repeatIndex < 2) {
                    if (state.searchForward) {     // scan forward
                        loadEffort = calendar.overlapMillis(WorkType.WORK_TIME,
                                cursor.resource.getRawOffset2(),
                                state.startSearchTime, Long.MAX_VALUE);
                    }
                    else {                     // scan backward
                        loadEffort = calendar.overlapMillis(WorkType.WORK_TIME,
                                cursor.resource.getRawOffset2(),
                                Long.MIN_VALUE, state.startSearchTime);
                    }
                }
                else {
                    // later days count all of the day's work time
                    loadEffort = calendar.totalMillis(WorkType.WORK_TIME);
                }

                // allow partial schedules to influence the load effort for this resource
                workInDay += loadEffort * cursor.percentResource;
                calendar.clear();   // always reset after use rules.
                if (cursor.useAllSchedules) {
                    cursor.advance();
                    advanceCursor(cursor);
                }
                else
                    break;
            }
            workDone += workInDay;
            repeatIndex++;
            // day != null is a mark that a calendar is be saved.
            if (workDone >= state.workTime) {
                day = calendar;
                break;
            }
            if (state.searchForward)
                calendar.advanceDay();
            else
                calendar.retreatDay();
        } // end of day scan

        // The loop has already stepped one day past the range here, and the result is flagged as
        // not found.
        if (day == null) {
            // ---ESTIMATE finish AT THE LAST SCANNED DAY.
            state.setResult(calendar.epochDay * TimeUnit.DAY.getMillis(), false);
        }
        else
        {
            long deltaTime;
            // This is the work done before the completing day. Every earlier day ended short of
            // workTime, so deltaTime is positive unless workTime is zero or negative; then no
            // result is set.
            long finishTime = workDone - workInDay;

            // --- work done now need to spill into current day
            deltaTime = state.workTime - finishTime;
            if (deltaTime > 0) {
                // prepare to scan
                if (cursor.useAllSchedules) {
                    cursor.resetIndex(0);
                    advanceCursor(cursor);
                }
                // startTime and state.startSearchTime hold the same value here; the in-day search
                // differs only in direction.
                long endTime = (state.searchForward)
                               ? findFinishTime(cursor, calendar, startTime, deltaTime, 10)
                               : findStartTime(cursor, calendar, state.startSearchTime, deltaTime, 10);
                // deliver the result
                state.setResult(endTime, true);
            }
        }

        return state;
    }

    /**
     binary searches inside the given day for the start time from which
     deltaTime of work is done until finishTime.
     */
    private long findStartTime(ResourceQuery cursor, CalendarDay day,
                               long finishTime, long deltaTime, int spanOff) {
        if (deltaTime <= 0) {
            System.out.println("NEGATIVE OR ZERO WORK TIME?!!");
            return finishTime;
        }

        long workDone;
        long startTime;
        int interval = (int)DateFormatter.searchInterval;

        // Search begins at noon of the day. The interval halves on each of the 11 passes, so the
        // total move is under twice searchInterval.
        startTime = day.baseMillis(0) + DateFormatter.twelveHours;

        // The spanOff argument is overwritten; the pass count is always 11.
        for (spanOff = 0; spanOff <= 10; spanOff++) {
            workDone = 0L;
            if (cursor.useAllSchedules) {
                cursor.resetIndex(0);
                advanceCursor(cursor);
            }
            // ---when all schedules are used, the loop starts with the first
            // resource and moves to the next set.  For one resource we need to
            // just take the first time true.
            while (cursor.resource != null) {
                // load the rules for this day.
                day.clear();
                cursor.resource.applyRules(day, false);
                workDone += day.overlapMillis(WorkType.WORK_TIME, cursor.resource.getRawOffset2(), startTime,
                                              finishTime) * cursor.percentResource;
                if (cursor.useAllSchedules) {
                    cursor.advance();
                    advanceCursor(cursor);
                }
                else
                    break;
            }
            // Too little work between startTime and finishTime moves the start earlier. The last
            // move is searchInterval/1024 and comes after the last test, so the result is one step
            // past the last point checked.
            startTime = (workDone < deltaTime) ? startTime - interval : startTime +
                        interval;
            interval /= 2;

        }
        // Only printed; the start is returned even when it lies after finishTime.
        if (finishTime < startTime) {
            System.out.println(
                    "finish is lest than start from method getStartTimeFromBinarySearch");
            System.out.println(" startTime: " + DateFormatter.formatMillis(startTime));
            System.out.println("finishTime: " + DateFormatter.formatMillis(finishTime));

            float incMinutes = interval / (float)TimeUnit.MIN.getMillis();
            System.out.println("incMinutes: " + incMinutes);
        }

        return startTime;
    }


    /**
     binary searches inside the given day for the finish time at which
     deltaTime of work is done after startTime.
     */
    private long findFinishTime(ResourceQuery cursor, CalendarDay day,
                                long startTime, long deltaTime, int spanOff) {
        if (deltaTime <= 0) {
            System.out.println("NEGATIVE OR ZERO WORK TIME?!!");
            return startTime;
        }

        long workDone;
        long finishTime;
        int interval = (int)DateFormatter.searchInterval;

        // Mirror of findStartTime: noon start, 11 halving passes, and a finish moved later while
        // work falls short.
        finishTime = day.baseMillis(0) + DateFormatter.twelveHours;

        for (spanOff = 0; spanOff <= 10; spanOff++) {
            workDone = 0L;
            if (cursor.useAllSchedules) {
                cursor.resetIndex(0);
                advanceCursor(cursor);
            }
            // ---when all schedules are used, the loop starts with the first
            // resource and moves to the next set.  For one resource we need to
            // just take the first time true.
            while (cursor.resource != null) {
                // load the rules for this day.
                day.clear();
                cursor.resource.applyRules(day, false);
                workDone += day.overlapMillis(WorkType.WORK_TIME, cursor.resource.getRawOffset2(), startTime,
                                              finishTime) * cursor.percentResource;
                if (cursor.useAllSchedules) {
                    cursor.advance();
                    advanceCursor(cursor);
                }
                else
                    break;
            }
            finishTime = (workDone < deltaTime) ? finishTime + interval : finishTime -
                         interval;
            interval /= 2;

        }

        // A finish before the start is clamped to the start after the diagnostics.
        if (finishTime < startTime) {
            System.out.println(
                    "finish is lest than start from method getFinishTimeFromBinarySearch");
            System.out.println(" startTime: " + DateFormatter.formatMillis(startTime));
            System.out.println("finishTime: " + DateFormatter.formatMillis(finishTime));

            float incMinutes = interval / TimeUnit.MIN.getMillis();
            System.out.println("incMinutes: " + incMinutes);
            TimeUnit.MIN.getMillis();
            System.out.println("workMinutes: " + incMinutes);
            finishTime = startTime;
        }

        return finishTime;
    }


    /**
     Adds up all the work time that exists within the start/end time
     for all linked resources.

     @param startTime - start time
     @param finishTime - finish time
     @return total load time for the given time range
     */
    public final long forwardWorkTime(long startTime, long finishTime, boolean includeTimeOff) {
        cursor.resetIndex(0);
        advanceCursor(cursor);
        return workDone(cursor, startTime, finishTime, includeTimeOff);
    }


    /**
     Adds up all the work time that exists within the start/end time
     for the first linked resource.

     @param startTime - start time
     @param finishTime - finish time
     @return total load time for the given time range
     */
    public final long backwardWorkTime(long startTime, long finishTime, boolean includeTimeOff) {
        resetCursor(cursor);
        cursor.useAllSchedules = false;
        return workDone(cursor, startTime, finishTime, includeTimeOff);
    }


    private long workDone(ResourceQuery cursor, long startTime, long finishTime, boolean includeTimeOff) {
        long workDone = 0L;

        // An empty or inverted range counts no work.
        if (startTime >= finishTime)
            return 0L;

        // The day range is widened by the raw offsets at both ends. Each day's overlap is still
        // clipped by passing startTime and finishTime.
        long nextDay = finishTime + HourTimeZone.MAX_RAW_OFFSET;
        int scanEndDay = TimeUnit.toDayIndex(nextDay);

        calendar.setMillis(startTime + HourTimeZone.MIN_RAW_OFFSET);

        while (calendar.epochDay <= scanEndDay) {
            if (cursor.useAllSchedules) {
                cursor.resetIndex(0);
                advanceCursor(cursor);
            }
            // ---when all schedules are used, the loop starts with the first
            // resource and moves to the next set.  For one resource we need to
            // just take the first time true.
            while (cursor.resource != null) {
                // load the rules for this day.
                calendar.clear();
                cursor.resource.applyRules(calendar, false);
                workDone += calendar.overlapMillis(WorkType.WORK_TIME, cursor.resource.getRawOffset2(), startTime,
                        finishTime) * cursor.percentResource;
                if (cursor.useAllSchedules) {
                    cursor.advance();
                    advanceCursor(cursor);
                }
                else
                    break;
            }
            calendar.advanceDay();
        }

        return workDone;
    }


    /**
     searches calendar for the first available work time of the linked resources
     @param startTime - start time
     @return earliest available time for any number of resources; startTime if none is found
     */
    public final long nextAvailableTime(long startTime, boolean seek, boolean constrainToFirstResource) {

        // Without seek the start time is returned unchanged.
        if (!seek)
            return startTime;

        Resource resource;
        boolean firstAllocation = true;
        int seekResourceCount = 0;

        calendar.setMillis(startTime + HourTimeZone.MIN_RAW_OFFSET);
        // ---look 60 days out max.
        int scanEndDay = calendar.epochDay + 60;
        // Sentinel for "nothing found". The minimum carries across days.
        long minWorkTime = Long.MAX_VALUE;

        while (calendar.epochDay < scanEndDay) {

            if (constrainToFirstResource) {
                resource = getLinkedResource(0);
                // firstAllocation false makes the first day with a value return at once.
                firstAllocation = false;
            }
            else {
                seekResourceCount = 0;
                resource = getLinkedResource(seekResourceCount);
            }

            while (resource != null) {
                calendar.clear();
                resource.applyRules(calendar, false);
                long freeTime = calendar.alignFree(WorkType.WORK_TIME, resource.getRawOffset2(), startTime);
                minWorkTime = Math.min(minWorkTime, freeTime);
                if (constrainToFirstResource)
                    break;
                seekResourceCount++;
                resource = getLinkedResource(seekResourceCount);
            } // end of all resource scan.

            // if the first available time was found; then a result is available.
            if (minWorkTime != Long.MAX_VALUE) {
                // Several resources: the first day with a value sets firstAllocation false, one
                // more day is scanned, and the minimum over both days is returned. With one
                // resource (or only the default), it returns at once.
                if (!firstAllocation || seekResourceCount <= 1) {
                    return minWorkTime;
                }
                firstAllocation = false;
            }
            calendar.advanceDay();
        } // end of day scan

        // No free time within the range gives back startTime.
        return startTime;
    }


    /**
     @param nameType one of {"first", "last" etc.} as defined in
     Resource by getXName methods.
     @return items in the list seperated by commas.
     */
    public final String getNameString(String nameType) {
        // An empty store gives null rather than "".
        if (links == null || links.size() <= 0)
            return null;
        StringBuffer names = new StringBuffer();
        names = appendNames(names, nameType);
        return names.toString();
    }


    private StringBuffer appendNames(StringBuffer names, String nameType) {
        String name;
        TaskResourceLink link;
        Resource resource;
        // fill in the comma separated name list
        for (int i = 0; i < links.size(); i++) {
            link = (TaskResourceLink)links.get(i);
            resource = link.resource;
            // Unknown nameType values fall back to last name. A null name is appended as the text
            // "null".
            if (nameType.equals("first")) {
                name = resource.getFirstName();
            }
            else if (nameType.equals("middle")) {
                name = resource.getMiddleName();
            }
            else if (nameType.equals("last")) {
                name = resource.getLastName();
            }
            else if (nameType.equals("initials")) {
                name = resource.getInitials();
            }
            else if (nameType.equals("title")) {
                name = resource.getTitle();
            }
            else // default is "last"
            {
                name = resource.getLastName();
            }

            if (i > 0)
                names.append(", ");
            names.append(name);
            // Partial links get their percent appended. Example: names X and Y with Y at 50% give
            // "X, Y-50%".
            if (link.isPartial()) {
                names.append(
                        "-" + Integer.toString(link.getPercent()) + "%");
            }

        }
        return names;
    }


    /**
     adds a new resource link.
     */
    public final boolean addLink(TaskResourceLink link) {
        boolean success = false;
        // Duplicates are found through equals; the list is left unchanged and false is returned.
        if (links.contains(link))
            System.out.println(
                    "ERROR: attempt to add a TaskResourceLink link that already exists");
        else {
            if (ownerIsTask) {
                // A stored index in [0, size) is inserted at; anything else appends. The index is
                // then set to -1 so it is used only once.
                if (link.resourceIndex >= 0 && link.resourceIndex < links.size()) {
                    links.add(link.resourceIndex, link);
                }
                else
                    links.add(link);
                ((TaskNode)owner).markChanged(4);
                link.resourceIndex = -1;
            }
            else {
                if (link.taskIndex >= 0 && link.taskIndex < links.size()) {
                    links.add(link.taskIndex, link);
                }
                else
                    links.add(link);
                ((Resource)owner).refreshNode();
                link.taskIndex = -1;
            }
            success = true;
        }
        return success;
    }


    /**
     @return true if successful.
     */
    public final boolean removeLink(TaskResourceLink link) {

        boolean success = false;
        int index;
        // The owner is notified only when a link was actually removed.
        if ( (index = links.indexOf(link)) >= 0) {
            links.remove(index);
            if (ownerIsTask) {
                ((TaskNode)owner).markChanged(4);
            }
            else {
                ((Resource)owner).refreshNode();
            }
            success = true;
        }
        else
            System.out.println(
                    "ERROR: attempt to remove successor link that does not exist");
        return success;
    }


    /**
     @return true if one of resource.id's the caller has matches resource.id in argument.
     */
    public final boolean hasCommonResources(TaskResourceLinkStore links) {
        // Inside this method the parameter `links` is the other store; `this.links` is this
        // store's list.
        if (links == null)
            return false;
        else if (links == this) {
            System.out.println(
                    "Very strange to see if common resources with same stores");
            return true;
        }
        TaskResourceLink link = null;
        TaskResourceLink found2 = null;

        for (int i = this.links.size() - 1; i >= 0; i--)
        {
            link = (TaskResourceLink)this.links.get(i);
            // Matching is by resource id only; a null id never matches.
            if ( (found2 = links.findLinkById(link.resource.getId())) != null)
                return true;
        }

        return false;
    }


    /**
     finds the link whose resource has the given id.
     @return null if id is null or not found
     */
    public final TaskResourceLink findLinkById(Integer id) {
        TaskResourceLink link = null;
        if (id == null)
            return null;

        // Scans from the end, so with repeated ids the last-positioned link is found. link is
        // reset after each miss so a full miss returns null.
        for (int i = links.size() - 1; i >= 0; i--)
        {
            link = (TaskResourceLink)links.get(i);
            if (id.equals(link.resource.getId()))
                break;
            link = null;
        }
        return link;

    }


    protected final TaskResourceLink findLink(TaskNode task, Resource resource) {
        TaskResourceLink foundLink = null;
        int index = indexOfPair(task, resource);
        if (index >= 0)
            foundLink = (TaskResourceLink)links.get(index);
        return foundLink;
    }


    /**
     Sync synchronizes links to match updatedLinks regardless of the stores owner type.
     @param updatedLinks links to be used as change master
     @return true if updatedLinks is null or this store;  false otherwise.
     */
    public final boolean synchronizeWith(TaskResourceLinkStore updatedLinks) {
        // Syncing with nothing or with itself changes nothing.
        if (updatedLinks == null || updatedLinks == this)
            return true;
        TaskResourceLink currentLink;
        TaskResourceLink updatedLink;
        TaskResourceLink found2;
        TaskResourceLinkStore currentLinks = this;
        boolean updated = false;

        // Pass 1 detaches links that have no counterpart in updatedLinks. Owners differ, so a
        // counterpart is looked up by the other side of the pair. Going from the end keeps the
        // remaining indexes valid if detach takes the link out of this list.
        for (int i = currentLinks.links.size() - 1; i >= 0; i--)
        {
            found2 = null;
            if ( (currentLink = currentLinks.getLink(i)) != null) {
                if (ownerIsTask)
                    found2 = updatedLinks.findLink( (TaskNode)updatedLinks.owner,
                            currentLink.resource);
                else
                    found2 = updatedLinks.findLink(currentLink.task,
                            (Resource)updatedLinks.owner);

                if (found2 == null) {
                    currentLink.detach();
                }
            }
        }

        // Pass 2 creates missing links, copies the percent to existing ones, and moves each to
        // index i, so this list ends in updatedLinks' order.
        for (int i = 0; i < updatedLinks.links.size(); i++)
        {
            currentLink = null;
            if ( (updatedLink = updatedLinks.getLink(i)) != null) {
                if (ownerIsTask)
                    currentLink = findLink( (TaskNode)currentLinks.owner,
                            updatedLink.resource);
                else
                    currentLink = findLink(updatedLink.task,
                            (Resource)currentLinks.owner);

                if (currentLink == null) {
                    if (ownerIsTask)
                        currentLink = new TaskResourceLink( (TaskNode)currentLinks.owner,
                                updatedLink.resource,
                                updatedLink.getPercent());
                    else
                        currentLink = new TaskResourceLink(updatedLink.task,
                                (Resource)currentLinks.owner,
                                updatedLink.getPercent());

                    currentLink.attach();
                }
                else
                    currentLink.setPercent(updatedLink.getPercent());
                // move the link to it's correct position in the list.
                currentLinks.moveLink(currentLink, i);
            }
        }
        return updated;
    }


    /**
     changes the link index to newIndex provided it is different and within
     the bounds of the list.
     @param newIndex must point to a link in this list.
     @see #synchronizeWith
     */
    public final void moveLink(TaskResourceLink link, int newIndex) {
        if (link == null)
            return;
        // Removing before inserting keeps newIndex valid. Example: moving A from 0 to 2 in [A,B,C]
        // gives [B,C] then [B,C,A].
        if (newIndex >= 0 && newIndex < links.size()) {
            TaskResourceLink currentLink;
            int index = indexOfPair(link.task, link.resource);
            if (index >= 0 && index != newIndex) {
                // find location of link in question.
                currentLink = (TaskResourceLink)links.remove(index);
                links.add(newIndex, currentLink);
                if (ownerIsTask) {
                    ( (TaskNode)owner).markChanged(4);
                }
                else {
                    ( (Resource)owner).refreshNode();
                }
                // Old and new positions are recorded as an edit under the index field that matches
                // the owner type.
                if (ownerIsTask) {
                    LinkEdit.createUpdateEdit(currentLink, "resourceIndex", index,
                                              newIndex);
                }
                else {
                    LinkEdit.createUpdateEdit(currentLink, "taskIndex", index,
                                              newIndex);
                }
            }
        }
    }


    public final boolean containsLink(TaskNode task, Resource resource) {
        // Matches by task/resource pair through the shared probe link.
        return (indexOfPair(task, resource) >= 0) ? true : false;
    }


    /**
     * Returns -1 when the link is not in this store.
     */
    public final int indexOfLink(TaskResourceLink link) {
        int index = links.indexOf(link);
        return index;
    }


    public final int indexOfPair(TaskNode task, Resource resource) {
        searchLink.assign(task, resource, 0);
        int index = links.indexOf(searchLink);
        return index;
    }


    // ---detach all links of this store.
    public final void resetLinks() {
        // Goes from the end so the remaining indexes stay valid if detach takes the link out of
        // this list.
        for (int i = links.size() - 1; i >= 0; i--)
        {
            TaskResourceLink link = (TaskResourceLink)links.get(i);
            link.detach();
        }
    }


    /**
     @return the number of links that this store references.
     */
    public final int linkCount() {
        return links.size();
    }


    /**
     @return the link at a specific index
     @param index - must be a valid index between 0 and size.
     returns null if index is invalid.
     */
    public final TaskResourceLink getLink(int index) {
        // An index at or past the size gives null.
        return (index < links.size()) ? (TaskResourceLink)links.get(index) : null;
    }


    /**
     @return the resource associated to the Task at a given index.
     */
    public final Resource getLinkedResource(int index) {
        // An empty store still yields a resource for index 0: the default one, so scheduling works
        // without links.
        final int size = links.size();
        Resource resource = null;
        if (index < size)
            resource = ( (TaskResourceLink)links.get(index)).resource;
            // Assume Default resource as the only index available.
        else if (index == 0 && size <= 0)
            resource = CalendarTreeModel.getInstance(true).getDefaultResource();
        return resource;
    }


    private ResourceQuery advanceCursor(ResourceQuery cursor) {
        int count = links.size();

        // Past the last link the cursor is reset; the resource loops end when cursor.resource is
        // null.
        if (cursor.index < count) {
            cursor.assignment = (TaskResourceLink)links.get(cursor.index);
            cursor.resource = cursor.assignment.resource;
            cursor.percentResource = cursor.assignment.fraction;
        }
            // Assume Default resource as the only index available.
        else if (cursor.index == 0 && count <= 0) {
            CalendarTreeModel model = CalendarTreeModel.getInstance(true);
            cursor.assignment = null;
            cursor.resource = model.getDefaultResource();
            // The default resource counts at full share.
            cursor.percentResource = 1.0f;
        }
        else
            cursor.reset();

        return cursor;
    }


    private ResourceQuery resetCursor(ResourceQuery cursor) {
        cursor.resetIndex(0);
        return advanceCursor(cursor);
    }


    /**
     appends the links to the given JDOM element
     */
    public final Element appendToElement(Element parent) {
        // A null parent is returned as null with nothing written.
        if (parent == null)
            return parent;
        // Links are written in reverse list order.
        for (int i = links.size() - 1; i >= 0; i--)
        {
            TaskResourceLink link = (TaskResourceLink)links.get(i);
            link.toXml(parent);
        }
        return parent;
    }


    @Override
    public final String toString() {
        StringBuffer names = new StringBuffer();
        names.append("   TaskResourceLinkStore owner is: " +
                     owner.getId() + "\n");

        for (int i = links.size() - 1; i >= 0; i--)
            names.append(((TaskResourceLink)links.get(i)).toString());
        names.append("********* END OF TaskResourceLinkStore.toString() *************");

        return names.toString();
    }

} // end of TaskResourceLinkStore class
