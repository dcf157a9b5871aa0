package unnamed;

import com.renlerix.main.JXPMain;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Element;

/**
 * A CalendarTreeModel is a model for managing Heirarchical lists of resource
 * objects. Resources may be included as children. The root node may be a
 * CalendarNode only.
 */
public final class CalendarTreeModel extends DefaultTreeModel {
    //*************************************************************************
    // Private Attributes
    //*************************************************************************

    /** The single Schedule that is the base Schedule */
    private ScheduleNode baseSchedule = null;

    /** The currently selected default Resource (NULL if none currently) */
    Resource defaultResource = null;

    /** THE original instance */
    private static CalendarTreeModel instance = null;

    //*************************************************************************
    // Public Attributes
    //*************************************************************************

    /**
     * Indicates the calendar has changed in some way its XML repository
     * should be updated;
     */
    public static boolean dirty = false;

    //*************************************************************************
    // Construction
    //*************************************************************************

    /**
     * Private constructor (part of SingleTon Pattern)
     *
     * @param root ScheduleNode unused
     */
    private CalendarTreeModel(ScheduleNode root) {
        super(null);
    } // end CalendarTreeModel constructor definition

    //*************************************************************************
    // Implementation
    //*************************************************************************

    /**
     * Accessor for this CalendarTreeModel. This method implements the
     * singleton pattern.
     *
     * @param createIfNeeded boolean if true the result model is guaranteed
     *                       to not be null
     * @return CalendarTreeModel
     */
    public static CalendarTreeModel getInstance(boolean createIfNeeded) {

        // The model is created only when createIfNeeded is true; with false, null comes back until
        // some caller has created it.
        if ((instance == null) && (createIfNeeded == true)) {

            // The constructor leaves the root null, so the first validate() always builds the
            // default tree.
            instance = new CalendarTreeModel(null);
            // Force Validation - load valid defaults if needed
            instance.validate();
        }
        return (instance);
    }

    /**
     * Adds to the given ResourceSearch every resource (except the default
     * one) that matches its criteria.
     *
     * @param search ResourceSearch
     */
    public final void applyFilter(ResourceSearch search) {
        // A null search adds nothing.
        if (search == null) {
            return;
        }

        // Evaluate search criteria and perform appropriate task

        if (search.isNameSearch()) {
            // Name search wins over initials search, which wins over matchAll; with none of them
            // set, nothing is added.
            searchForKnownName(search);
        } else if (search.isInitialsSearch()) {
            searchForInitials(search);
        } else if (search.matchAll) {
            // Don't add the default resource

            TaskNode2 ht = null;

            // The root must be non-null here, or the cast and walk fail on an empty model.
            for (Enumeration e = ((TaskNode2) getRoot()).preorderEnumeration(); e.hasMoreElements();) {
                ht = (TaskNode2) e.nextElement();
                if (ht != null) {
                    if (ht instanceof Resource) {
                        // The default resource is left out by identity, not by equal names.
                        if (ht != defaultResource) {
                            search.addResource((Resource) ht);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds every resource (except the default one) whose first, middle and
     * last names match the patterns of the given name search.
     *
     * @param search ResourceSearch
     */
    private void searchForKnownName(ResourceSearch search) {
        if (search.isNameSearch()) {
            Pattern firstPattern = search.isNameSearch() ? search.firstPattern : null;
            Pattern middlePattern = search.isNameSearch() ? search.middlePattern : null;
            Pattern lastPattern = search.isNameSearch() ? search.lastPattern : null;

            TaskNode2 ht = null;

            for (Enumeration e = ((TaskNode2) getRoot()).preorderEnumeration(); e.hasMoreElements();) {
                // set by the last pattern that was applied
                boolean matched = false;
                ht = (TaskNode2) e.nextElement();
                if (ht != null && ht instanceof Resource) {
                    Resource resource = (Resource) ht;
                    String first;
                    String middle;
                    String last;
                    // A name part passes when it is null or empty or its pattern is null;
                    // otherwise the whole part must match. Because of the final "matched", a
                    // resource is added only if at least one pattern was actually tried and all
                    // tried patterns matched. A resource whose name parts are all empty, or a
                    // search with no patterns, adds nothing.
                    if (resource != defaultResource
                            && ((first = resource.getFirstName()) == null || first.length() <= 0
                                || firstPattern == null || (matched = firstPattern.matcher(first).matches()))
                            && ((middle = resource.getMiddleName()) == null || middle.length() <= 0
                                || middlePattern == null || (matched = middlePattern.matcher(middle).matches()))
                            && ((last = resource.getLastName()) == null || last.length() <= 0
                                || lastPattern == null || (matched = lastPattern.matcher(last).matches()))
                            && matched) {
                        search.addResource(resource);
                    }
                }
            }
        }
    }

    /**
     * Adds every resource (except the default one) whose initials match the
     * patterns of the given initials search.
     *
     * @param search ResourceSearch
     */
    private void searchForInitials(ResourceSearch search) {
        if (search.isInitialsSearch()) {
            Pattern firstPattern = search.isInitialsSearch() ? search.firstPattern : null;
            Pattern lastPattern = search.isInitialsSearch() ? search.lastPattern : null;

            TaskNode2 ht = null;

            for (Enumeration e = ((TaskNode2) getRoot()).preorderEnumeration(); e.hasMoreElements();) {
                ht = (TaskNode2) e.nextElement();
                if (ht != null && ht instanceof Resource) {
                    Resource resource = (Resource) ht;
                    String initials;
                    // Initials must be non-empty, and each non-null pattern must match the whole
                    // initials string. With both patterns null, every non-default resource that
                    // has initials is added.
                    if (resource != defaultResource
                            && (initials = resource.getInitials()) != null && initials.length() > 0
                            && (firstPattern == null ? true : firstPattern.matcher(initials).matches())
                            && (lastPattern == null ? true : lastPattern.matcher(initials).matches())) {
                        search.addResource(resource);
                    }
                }
            }
        }
    }

    /**
     * This method searches for a Resource by name and returns it (if it exists).
     * Otherwise it returns null.
     *
     * @param name     String the name to compare, may be null
     * @param nameType String must be one of the following:
     *                 "first","middle","last", "initials"
     * @return Resource may be null if not found
     */
    public final Resource findResource(String name, String nameType) {

        // Step through the model and compare the given name with the given
        // part of the name type specified

        String candidate = null;
        Resource resource = null;
        TaskNode2 ht = null;

        for (Enumeration e = ((TaskNode2) getRoot()).preorderEnumeration(); e.hasMoreElements();) {
            ht = (TaskNode2) e.nextElement();

            if (ht instanceof Resource) {
                resource = (Resource) ht;
                if (resource == defaultResource) {
                    continue;
                }

                // nameType is compared ignoring case and must be non-null.
                if (nameType.equalsIgnoreCase("first")) {
                    candidate = resource.getFirstName();
                } else if (nameType.equalsIgnoreCase("middle")) {
                    candidate = resource.getMiddleName();
                } else if (nameType.equalsIgnoreCase("last")) {
                    candidate = resource.getLastName();
                } else if (nameType.equalsIgnoreCase("initials")) {
                    candidate = resource.getInitials();
                }

                if (nameType.equalsIgnoreCase("first")) {
                    candidate = resource.getFirstName();
                }

                // A null name matches the first resource whose chosen name part is also null.
                if (name == null) {
                    if (candidate == null) {
                        return (resource);
                    }
                    continue;
                }

                // a string was given

                if (name.equalsIgnoreCase(candidate) == true) {
                    // The comparison ignores case, and the first match in preorder wins.
                    return (resource);
                }
            }
        }

        // If we got here we didn't find it

        return (null);
    }

    /** @return Resource may be NULL */
    public final Resource getDefaultResource() {
        return (defaultResource);
    }

    // Sets the default resource and refreshes the affected nodes
    private void setDefaultResource(Resource resource) {
        // Setting the same resource again does nothing and repaints nothing.
        if (defaultResource == resource) {
            return;
        } else {
            Resource old = defaultResource;
            defaultResource = resource;
            if (old != null) {
                nodeChanged(old);
            }
            // Both the old and the new default are reported so each row redraws with its changed
            // default state.
            nodeChanged(defaultResource);
        }
    }

    /**
     * Accessor for BaseSchedule. This will fall back to the root node
     * if none has been defined as yet.
     *
     * @return ScheduleNode
     */
    public final ScheduleNode getBaseSchedule() {

        // check for null
        if (baseSchedule == null) {
            // The root is used when no base schedule is set; this stays null while the tree is
            // empty.
            baseSchedule = (ScheduleNode) getRoot();
            nodeChanged(baseSchedule);
        }
        return (baseSchedule);
    }

    /**
     * Mutator for BaseSchedule. This method updates the
     * CalendarNode flags to reflect the resulting state.
     *
     * @param baseSched ScheduleNode
     */
    public final void setBaseSchedule(ScheduleNode baseSched) {

        // Passing the current base again does nothing, so no flag change, repaint or undo edit
        // happens.
        if (this.baseSchedule != baseSched) {

            // Save the old baseSchedule
            ScheduleNode old = baseSchedule;

            // turn off the old base schedule by... turning off the flag
            if (old != null) {
                old.baseSchedule = false;
                nodeChanged(old);
            }

            // get the new baseSchedule value
            if (baseSched == null) { // Default to root Calendar??
                // A null argument makes the root the base schedule.
                baseSchedule = (ScheduleNode) this.getRoot();

            } else {
                baseSchedule = baseSched;
            }
            nodeChanged(baseSchedule);

            // Tell the TaskTreeModel that the Base Schedule has been made known
            TaskTreeModel ttm = (TaskTreeModel)
                    JXPMain.getFirstProject().getService(
                            ManagerType.TaskTreeModel, true);

            if (ttm != null) {
                // HACK Force the TaskTreeModel to update it's Gantt too!!
                TaskNode tr = (TaskNode) ttm.getRoot();
                if (tr != null) {
                    // The task root is reported changed so the task tree, including its Gantt,
                    // redraws against the new base.
                    ttm.nodeChanged(tr);
                }
            }
            // Generate the undo edit
            CompoundEditManager editMan = (CompoundEditManager)
                    JXPMain.getFirstProject().
                    getService(ManagerType.UndoCentral, true);

            // The two edits below go into one compound edit, closed here unless one was already
            // open.
            boolean wasCompoundEditActive = editMan.beginCompoundEdit();

            // Create the UNDO Redo edits
            ScheduleUndoEdit.createValueUpdateEdit(old, "baseSchedule",
                    Boolean.TRUE.toString(),
                    Boolean.FALSE.toString());
            // The pair records the old base losing the flag and the new base gaining it.
            ScheduleUndoEdit.createValueUpdateEdit(baseSchedule, "baseSchedule",
                    Boolean.FALSE.toString(),
                    Boolean.TRUE.toString());

            // Close up the CompoundEdit, if appropriate
            editMan.endEditIf(wasCompoundEditActive);
        }
    }

    /**
     * Utility method that renumbers all the nodes in the entire tree,
     * starting at one.
     */
    public final void renumber(int startValue) {

        // IDs run 1, 2, 3, … in preorder, so the root gets 1 and a five-node tree ends at 5.
        int delta = 1;
        int nextId = 1;

        // get the root node
        TaskNode2 ht = null;
        ht = (TaskNode2) getRoot();

        if (ht == null) {
            return;
        }

        // Create and use a CompoundEdit to allow this to be undone
        CompoundEditManager editMan = (CompoundEditManager)
                JXPMain.getFirstProject().
                getService(ManagerType.UndoCentral, true);

        boolean wasCompoundEditActive = editMan.beginCompoundEdit();

        // For all nodes preorder - set the node.id to next using delta
        for (Enumeration e = ht.preorderEnumeration(); e.hasMoreElements();) {

            // get the next task (in order)
            ht = (TaskNode2) e.nextElement();
            ht.setId(new Integer(nextId));
            nodeChanged(ht); // Tell model to repaint row
            nextId = nextId + delta;
        }

        // Close up the CompoundEdit, if appropriate
        editMan.endEditIf(wasCompoundEditActive);
    }

    /**
     * Utility method that walks the entire tree, making negative IDs positive.
     */
    public final void fixIds(TaskNode2 node) {

        if (node == null) {
            return;
        }

        // Fix the nodes id, if it is negative
        Integer id = node.getId();
        if (id != null) {
            int fidval = id.intValue();
            if (fidval < 0) {
                // Negation flips sign, e.g. -7 becomes 7; Integer.MIN_VALUE stays negative because
                // its negation overflows back to itself.
                node.setId(new Integer(-fidval));
            }
        }

        // Recurse down the tree in reverse child order

        int childCount = node.getChildCount();
        // Children are visited last to first; the order does not change the result.
        for (int n = childCount - 1; n >= 0; n--) {
            fixIds((TaskNode2) node.getChildAt(n));
        }

        // Clear the dirty flag
        dirty = false;
    }

    /**
     * This method performs a search based on the given id and returns
     * the node in the tree with that id.
     *
     * @param targetId the id to look for
     * @return MutableTreeNode may be NULL
     */
    public final MutableTreeNode findNode(Integer targetId) {

        // Search the tree for the first occurance of a Task with a matching id

        TaskNode2 node = null;
        node = (TaskNode2) getRoot();
        // An empty tree gives null.
        if (node == null) {
            return (null); // yeacch!! empty tree - give up
        }

        // this call will perform a depth-first search
        Object foundIt = findNodeFrom(node, targetId);
        return ((MutableTreeNode) foundIt);
    }

    /**
     * This private utility method does a depth first (the easiest)
     * search for the first occurance of the specified id, from the
     * given node.
     *
     * @param node     may be null
     * @param targetId the id to look for
     * @return TaskNode2 - null if not found
     */
    private TaskNode2 findNodeFrom(TaskNode2 node, Integer targetId) {

        // check arg
        if (node == null) {
            return (null);
        }

        // check this node
        Integer nodeId = node.getId();
        // Every visited node must have a non-null id; a null targetId never matches.
        if (nodeId.equals(targetId) == true) {

            return (node); // yeacch!! We founds em
        }

        // Use a Depth First iteration to recurse down the tree and search
        int childCount = node.getChildCount();
        TaskNode2 targetNode = null;

        // Children are searched last to first. With duplicate ids, a node wins over its
        // descendants, and a later sibling's subtree wins over an earlier one.
        for (int n = childCount - 1; n >= 0; n--) {
            targetNode = findNodeFrom((TaskNode2)
                    node.getChildAt(n), targetId);
            if (targetNode != null) {
                return (targetNode);
            }
        }

        // Not found below this node
        return (null);
    }

    /**
     * This utility method finds the next TaskId in a given Tree
     * and returns it. This is done by a recursive walk of the tree.
     *
     * @return Integer minimum one
     */
    public final Integer nextId() {
        // Example: ids 1, 2 and 5 give 6. An empty tree, or one with only negative ids, gives 1
        // because the search starts from 0.
        Integer maxId = maxId((TaskNode2) getRoot(),
                new Integer(0));
        return (new Integer(maxId.intValue() + 1));
    }

    /**
     * This utility method finds the largest id in the given tree,
     * starting from the given maximum. This is done by a recursive walk
     * of the tree.
     *
     * @param max MUST be NON-NULL
     * @return Integer - will be non-null
     */
    public final Integer maxId(TaskNode2 node,
                               Integer max) {

        // check node
        if (node == null) {
            return (max);
        }

        // Check val from Node
        if (node.getId().intValue() > max.intValue()) {
            max = node.getId();
        }

        // Use a Depth First iteration to recurse down the tree to handle children

        int childCount = node.getChildCount();
        for (int n = childCount - 1; n >= 0; n--) {
            TaskNode2 child = (TaskNode2) node.getChildAt(n);
            max = maxId(child, max);
        }
        return (max);
    }


    /*
     * Values are not edited through tree paths; this only reports an error.
     */
    public final void valueForPathChanged(TreePath path, Object newObj) {

        // Edits made through a tree path are reported and otherwise ignored.
        System.out.println("ERROR: CalTreeModel: valueForPathChanged called ?!?!?");

    } // end valueForPathChanged declaration

    /**
     * This method declares the root node for this tree model and
     * the call it's superclass to do a little work
     */
    public final void setRoot(TreeNode root) {
        // enforce root node class restrictions
        if ((root != null) && ((root instanceof CalendarNode) != true)) {

            // Only a CalendarNode may be the root; null is allowed and empties the model.
            throw new IllegalArgumentException
                    ("Root node of CalTreeModel must be a Calendar");
        }
        super.setRoot(root);
    }

    /**
     * Inserts the new node under the given parent.
     */
    public final void insertNodeInto(MutableTreeNode newChild,
                                     MutableTreeNode parent,
                                     int index) {

        super.insertNodeInto(newChild, parent, index);

    } // end insertNodeInto declaration

    /**
     * This override performs a little extra work if the node
     * being removed is the Base Schedule. This can happen when
     * a the entire calendar is being deleted. This methods resets
     * the base schedule to the root node, if this happens.
     * This will do nothing for nodes whose Descendant Tree contains
     * the Default Resource.
     */
    public final void removeNodeFromParent(MutableTreeNode node) {

        // Check if Root Node -- if so then Clear out Base and Default
        if (((DefaultMutableTreeNode) node).isRoot()) {
            // Removing the root drops both base and default. A later getBaseSchedule falls back to
            // whatever root is then set.
            baseSchedule = null;
            defaultResource = null;

        } else {

            // Check if its a problem node (it has the Default Resource)
            if (defaultResource != null) {

                // Check if the node is a descendant of the special node
                if (((DefaultMutableTreeNode) node).isNodeDescendant(defaultResource) == true) {
                    // Removal is silently refused when the subtree holds the default resource.
                    // This includes removing the default resource itself, since a node counts as
                    // its own descendant.
                    return;
                }
            }

            // Check if its an base schedule -- if so then Reset to Root
            if (baseSchedule != null) {

                // When the base schedule is in the removed subtree, only the field is reset to the
                // root. No undo edit is made, no change is reported and no flag is touched.
                if (((DefaultMutableTreeNode) node).isNodeDescendant(baseSchedule) == true) {
                    System.out.println("Deleting base schedule");
                    baseSchedule = (CalendarNode) this.getRoot();
                }
            }
        }

        super.removeNodeFromParent(node);

    } // end removeNodeFromParent declaration

    /**
     * This method will produce an Element of the Calendar GROUP for use in
     * an XML document. If the parameter is null a new element is created
     * and returned, else the results get inserted as children and the
     * given Element is returned.
     *
     * @param root Element may be null
     * @return Element will be non-null (if Tree not empty)
     */
    public final Element toXml(Element root) {

        ScheduleNode base = (ScheduleNode) getRoot();

        if (base == null) {
            // An empty tree returns the given element unchanged, which may be null.
            return (root);
        }
        // The flag true includes the whole tree beneath the root.
        return (base.toXml(root, true));
    }

    /**
     * This method is the counterpoint to the toXml method. It is however
     * focused only on the data in the Calendar. Take a look in the method
     * for details.
     *
     * @param group        Element the Calendar element to load, may be null
     * @param baseSchedule ScheduleNode unused
     */
    public final void fromXml(Element group,
                              ScheduleNode baseSchedule) {

        // get the element
        if (group == null) {
            return;
        }

        // Verify the root tag group name
        String tag = group.getName();

        // Check for a Calendar Root
        if (tag.equals("Calendar") == true) {

            // Forget the old defaults
            defaultResource = null;
            // Clearing the base first makes the first flagged node a real change for
            // setBaseSchedule, and keeps its flag reset and undo edit off the discarded tree.
            this.baseSchedule = null; // Needed to cause the sub values to be set

            CalendarNode root = new CalendarNode(group);
            this.setRoot(root);

            ScheduleNode node = null;

            for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
                node = (ScheduleNode) e.nextElement();
                // When first created - there can only be one base schedule and default resource

                if (node.baseSchedule) {
                    // If several nodes carry a flag, the last one in preorder wins, for both base
                    // and default.
                    setBaseSchedule(node);
                }
                if (node.defaultResource) {
                    // A node flagged as default must be a Resource, or this cast throws.
                    setDefaultResource((Resource) node);
                }
            }

            // This update will force the attribute state info to be updated
            nodeChanged(root);


            // Validate the loaded tree
            validate();

        } else if (tag.equals("Resource") == true) {

            // Check for a Resource Set Root
            Resource tempResource = new Resource(group);
            throw new IllegalStateException("Root Node cannot be a Resource: " + tag);
        }
    }

    // ------------------------------------------------------------------------
    // Operations
    // ------------------------------------------------------------------------

    /**
     * This method is executed at construction to validate the contents
     * of the treeModel. It will create default calendars and resources
     * if none exist.
     */
    private void validate() {

        // Trap for empty tree - create simple one if needed.
        boolean createdTree = false;

        // Check for null root -- if so, then call method to do default tree

        Object rootObject = getRoot();

        // createDefaultTree already makes a default resource, so createdTree skips the
        // default-resource checks below.
        if (rootObject == null) {
            createDefaultTree();
            createdTree = true;

        } else {
            CalendarNode root = null;

            // check for an non-calendar root node
            if ((rootObject instanceof CalendarNode) == false) {
                throw new IllegalStateException
                        ("Non calendar node is rootNode of CalTreeModel");
            }

            // give the root a proper name
            root = (CalendarNode) rootObject;
            // Every validate renames the root and gives it the same zone createDefaultTree uses,
            // whatever values were loaded.
            root.setName("Zulu Calendar");
            root.setTimeZone(HourTimeZone.setRowHeight(0));

            // check that base schedule belongs to this model

            ScheduleNode base = getBaseSchedule();
            // The root is non-null here, so getBaseSchedule returns a node. A base left over from
            // an earlier tree has a different root.
            if (base.getRoot() != rootObject) {
                // Base schedule is NOT part of treemodel - FORCE TO DEFAULT
                System.out.println("ERROR: BaseSchedule is not in treeModel");
                setBaseSchedule((ScheduleNode) getRoot());

            }
        }
        // If we are not doing a catostrophic re-create...
        if (createdTree == false) {

            rootObject = getRoot();
            ScheduleNode base = getBaseSchedule();

            // Check for NULL defaultResource - if so create a new one
            if (defaultResource == null) {
                // Create a new Default Resource
                Resource newDef = createDefaultResource();

                // Insert and set as Default
                insertNodeInto(newDef, base, base.getChildCount());
                // The new default becomes the last child of the base schedule.
                setDefaultResource(newDef);

            } else {
                // Defend against its belonging to our model now
                if (defaultResource.getRoot() != rootObject) {

                    // Create a new Default Resource
                    Resource newDef = createDefaultResource();

                    // Insert and set as Default
                    insertNodeInto(newDef, base, base.getChildCount());
                    setDefaultResource(newDef);

                } else {
                    // Reset the default resource's schedule and names
                    defaultResource.clearRules();
                    // An existing default keeps its node but loses its schedules and names; it
                    // gets the standard schedule at index 0 and the standard names again.
                    defaultResource.addRule(0, createDefaultSchedule());

                    defaultResource.setFirstName("Dee");
                    defaultResource.setMiddleName("Fault");
                    defaultResource.setLastName("Resource");
                }
            }
        }

    } // end validate definition

    /**
     * This method is executed after construction and validation, if no
     * tree description exists in the tree of calendar objects. A new
     * simple calendar tree is created.
     */
    public final void createDefaultTree() {

        // The root calendar is the "Zulu Calendar"
        HourTimeZone myZone = HourTimeZone.setRowHeight(0);

        // The root takes id 1, and later ids come from nextId over this tree, so the local
        // calendar gets 2 and the default resource 3.
        CalendarNode root = new CalendarNode("Zulu Calendar",
                new Integer(1), myZone); // base Calendar with Id = 1
        root.addRule(0, createDefaultSchedule()); // "Universal" default schedule
        root.expanded = true;

        // Declare the calendar base
        baseSchedule = root;

        // Declare the default Resource to be null until it is set below
        defaultResource = null;

        // The root must be set before nextId below, because nextId walks the current root.
        setRoot(root);

        // Create the local calendar
        myZone = HourTimeZone.getRowHeight();

        // Create a calendar for regionalized "Local" time
        CalendarNode local = new CalendarNode("Local Calendar",
                nextId(), myZone);
        insertNodeInto(local, root, root.getChildCount());
        local.expanded = true;

        // Create a default resource in the calendar node - DOES Not Need to be baseSched
        Resource newDef = createDefaultResource();
        insertNodeInto(newDef, local, local.getChildCount());
        // The default resource sits under the local calendar, not under the root.
        setDefaultResource(newDef);

        // Make the local calendar the base schedule
        setBaseSchedule(local);

    } // end createDefaultTree declaration


    /**
     * This is a convenience method only for final code.
     *
     * @return Resource
     */
    private Resource createDefaultResource() {

        // Create the new Default Resource
        Resource newDef = new Resource("Dee",  // first
                "Fault",// middle
                "Resource", // last
                nextId());

        // The standard schedule goes in at rule index 0.
        newDef.addRule(0, createDefaultSchedule());
        return (newDef);
    }

    /** Create the default schedule rule (Monday to Friday, 8am to 5pm).
     * @return ScheduleRule
     */
    private static ScheduleRule createDefaultSchedule() {

        ScheduleRule schedule = new ScheduleRule("Monday - Friday, 8 to 5");

        // Set on Monday through Friday
        schedule.setWeekDay(Calendar.MONDAY, true);
        schedule.setWeekDay(Calendar.TUESDAY, true);
        schedule.setWeekDay(Calendar.WEDNESDAY, true);
        schedule.setWeekDay(Calendar.THURSDAY, true);
        schedule.setWeekDay(Calendar.FRIDAY, true);


        // Set the workHours for 8am to 12 noon and 1pm to 5pm
        schedule.addSegment(new DayTimeSegment(WorkType.WORK_TIME,
                1000 * 60 * 60 * 8, // 8:00 am as a mili since midnght
                1000 * 60 * 60 * 4)); // 4 hours

        // Times are milliseconds since midnight. 8 h is 28,800,000 ms, and 4 h (14,400,000 ms)
        // ends the first segment at noon. 13 h is 46,800,000 ms, and 4 h more ends at 17:00.
        // Saturday and Sunday are never set.
        schedule.addSegment(new DayTimeSegment(WorkType.WORK_TIME,
                1000 * 60 * 60 * 13, // 1:00 pm as a mili since midnght
                1000 * 60 * 60 * 4)); // 4 hours
        return (schedule);
    }
} // end CalendarTreeModel class definition
