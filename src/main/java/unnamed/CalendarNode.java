package unnamed;

import com.renlerix.main.JXPMain;

import java.util.List;

import javax.swing.tree.MutableTreeNode;

import org.jdom.Element;

/**
 * This Class extends the Schedule Class. CalendarNode objects may only have
 * CalendarNode parents and may hold calendars and resources as children. This
 * implements the Composite pattern.
 */
public final class CalendarNode extends ScheduleNode {

    //*************************************************************************
    // Private Attributes
    //*************************************************************************

    // The name of this calendar
    String name;

    //*************************************************************************
    // Construction
    //*************************************************************************

    /**
     * Private constructor to force clients to define a specific ID for this
     * node otherwise there would be no way to ensure uniqueness.
     * This constructor should ONLY be used by the method copyFrom
     */
    private CalendarNode() {
        // No id is assigned here.
        super();
    } // end CalendarNode constructor definition

    /**
     * Constructor for the Calendar class. The name of the calendar MAY
     * be empty or null.
     *
     * @param name  of the Calendar may be empty or null
     * @param id    must be non-null and greater than zero
     * @param reqTZ the time zone of this calendar
     */
    public CalendarNode(String name, Integer id, HourTimeZone reqTZ) {

        // Call our stablemate
        super();
        // The name is assigned directly, so, unlike setName, construction makes no undo edit.
        this.name = name;
        setTimeZone(reqTZ);
        super.setId(id);

    } // end CalendarNode constructor definition

    /**
     * Constructor by Element. The given Element must be a Calendar Element
     * or an exception will be thrown.
     *
     * @param root Element must be a Calendar element
     */
    public CalendarNode(Element root) {

        // A null element leaves the node empty; any tag other than Calendar throws.
        readXml(root);

    } // end CalendarNode constructor definition

    //*************************************************************************
    // Methods
    //*************************************************************************

    /**
     * Reads this calendar from the given Calendar element.
     *
     * @param root Element may be null
     */
    public final void readXml(Element root) {

        if (root == null) {
            return;
        }
        String tag = root.getName();
        // Only a bare Calendar element is accepted here, although loadXml also accepts Undo and
        // Redo wrappers.
        if (tag.equals("Calendar") == true) {
            loadXml(root);
        } else {
            throw new IllegalArgumentException("Invalid xml Element in for CalendarNode");
        }
    }

    /**
     * This method is used to ready all fields from those saved in a XML file to
     * those in this instance regardless of whether there is validation error,
     * the object will be updated accordingly.
     *
     * @param root Element
     */
    public final void loadXml(Element root) {

        if (root == null) {
            return;
        }

        // Undo and Redo elements wrap the Calendar element
        boolean isUndo = false;
        Element calElement = root;
        String tag = calElement.getName();

        // Undo and Redo wrappers are handled the same way: the inner Calendar child is read when
        // present.
        if (tag.equals("Undo")) {
            isUndo = true;
        } else if (tag.equals("Redo")) {
            isUndo = true;
        }

        if (isUndo) {
            calElement = root.getChild("Calendar");
            if (calElement == null) {

                // Without an inner Calendar, the wrapper element is read as the calendar.
                calElement = root;
            }
        }


        // Get the Calendar Name
        String value = calElement.getAttributeValue("name");
        // A missing name attribute keeps the current name.
        if (value != null) {
            name = value;
        }

        // Get the schedule for this node; when loading for undo/redo without a
        // Schedule section, the calendar element itself is used
        Element child = calElement.getChild("Schedule");
        // Only for undo/redo does a missing Schedule section fall back to the calendar element
        // itself.
        if ((child == null) && (isUndo == true)) {
            super.loadXml(calElement);
        } else {
            super.loadXml(child);
        }

        // Declare the return Structure
        Element myChild = null;

        // Get the list of children and test each one for it's type
        List children = calElement.getChildren();
        int size = children.size();

        // Loaded children are appended after any existing ones, in document order; tags other than
        // Calendar and Resource are ignored.
        for (int n = 0; n < size; n++) {
            myChild = (Element) children.get(n);
            tag = myChild.getName();

            if (tag.equals("Calendar") == true) {
                add(new CalendarNode(myChild));
            } else if (tag.equals("Resource") == true) {
                add(new Resource(myChild));
            }
        }
    }

    /**
     * This method is used to create a copy of the instance associated with this
     * ScheduleNode. The Element returned is sanitized. The propogate argument
     * indicates if the children should also be included.
     *
     * @param elem      Element if non-null the created element is added as
     *                  child.
     * @param propogate boolean true if children also included (SHOULD always be
     *                  used)
     * @return Element will be non-null
     */
    public final Element toXml(Element elem, boolean propogate) {

        // Declare the return Structure
        Element calElement = new Element("Calendar");

        // Populate Calendar Name if not null
        if (name != null) {
            // A null name writes no attribute, and reading the element back then keeps the
            // reader's current name.
            calElement.setAttribute("name", name);
        }

        // Set the schedule for this node
       Element schedule = super.toXml(calElement, propogate);
       
        // Check if client passed something in
        if (elem != null) {

            // if so then we update and return it
            elem.addContent(schedule);
            // A given element gets the new Calendar element added and is itself returned.
            return (elem);

        } else {

            // return our recently created min-element
            return (schedule);
        }
    }

    /**
     * This method will copy all the data from this node into the given one.
     * This method will also create the appropriate undoRedo for this change.
     *
     * @param other CalendarNode MAY be NULL, then a new instance is created <p>
     * @returns CalendarNode may be NOT be the passed instance
     */

    public final CalendarNode copyFrom(CalendarNode other) {

        // Note: allow copyto null to create a stand instance
        if (other == null) {
            // The fresh instance has no id until setId below, and loading keeps it from recording
            // undo edits.
            other = new CalendarNode();
            other.loading = true; // no undo edits for the new instance
        }

        // This check is so that we do not create non-op undo edits
        Element oldElement = null;

        // Get the Undo/Redo Edit Manager
        CompoundEditManager editMan = (CompoundEditManager)
                JXPMain.getFirstProject().
                getService(ManagerType.UndoCentral, true);

        // Save state of undo so it can be restored afterwards
        boolean undoState = editMan.enabled;

        try {
            // If we are other loading and do NOT equal the value
            // then generate old Element
            if ((undoState == true) && (other.loading == false) &&
                    (accepts(other) == false)) {

                // Undo stays off while copying so the setters make no edits of their own. One
                // state edit is recorded at the end, and only when undo is on, the target is not
                // loading and the two nodes differ.
                editMan.enabled = false;
                // The snapshot leaves children out.
                oldElement = other.toXml(null, false);
            }

            // -------  Copy all values into the other node
            other.name = name;
            other.fallThrough = fallThrough;
            other.setId(id);
            // The target takes this node's parent, and setParent rejects a parent that is not a
            // calendar.
            other.setParent((ScheduleNode) this.getParent());

            // Make ourselves binary identical in the rules first (first and foremost)
            int delta = rules.size() - other.rules.size();

            // Check for the other group being longer
            if (delta < 0) {

                // remove the extra rules from the other group
                for (int n = other.rules.size() - 1; n >= rules.size(); n--) {
                    // Extra rules are removed from the end, so the indexes still to be visited
                    // stay valid.
                    other.removeRule(n);
                }

                // Check for the other group being shorter
            } else if (delta > 0) {

                for (int n = 0; n < delta; n++) {
                    // The target is padded with empty rules up to the same count; e.g., 3 rules
                    // against 1 adds 2.
                    other.addRule(Integer.MAX_VALUE, new ScheduleRule());
                }
            }


            // Now for each rule - call sameAs and call copyTo when they differ
            for (int n = rules.size() - 1; n >= 0; n--) {

                // Signature: copyTo(ScheduleRule other)
                ScheduleRule my = getRule(n);
                ScheduleRule your = other.getRule(n);

                if (my.sameAs(your) == false) {
                    // Only rules that differ are copied.
                    my.copyTo(your);
                }
            }
            other.setTimeZone(this.timeZone);
        } finally {
            // Restore edit manager enable/disable flag
            editMan.enabled = undoState;
        }

        // This check is so that we do not create non-op undo edits
        if (oldElement != null) {

            // Add the UndoRedo Edit for this change
            ScheduleUndoEdit.createStateEdit(other, oldElement,
                    other.toXml(null, false));
        }
        // This may be a new instance rather than the argument.
        return (other);
    }

    /**
     * This method is a derivative of the equals comparison method. It will compare
     * the fields of the given scheduleNode to its private attributes. The fields
     * compared both must be of instance CalendarNode. The following fields
     * must be identical (as worded in the standard).
     * <p/>
     * 1) fallThrough 2) time zone 3) name 4) id 5) rules
     *
     * @param other ScheduleNode must be a CalendarNode
     * @return boolean true if ScheduleNode is the same as the passed one
     */
    public final boolean accepts(ScheduleNode other) {

        if (other == null) {
            return (false);
        }

        // Any non-calendar argument makes this cast throw.
        CalendarNode proto = (CalendarNode) other;

        // Compare all attributes per ScheduleNode
        if (this.fallThrough != proto.fallThrough) {

            return (false);
        }

        // time zone attribute
        if (this.timeZone != proto.timeZone) {

            // Time zones are compared by identity, not by equals.
            return (false);
        }

        // name attribute
        if (proto.name == null) {

            if (name != null) {
                return (false);
            }
        } else {
            if (name == null) {

                return (false);
            } else if (name.equals(proto.name) == false) {

                return (false);
            }
        }
        // id attribute

        if (proto.id == null) {
            // Two null ids count as equal.
            if (this.id != null) {

                return (false);
            }
        } else {
            if (this.id == null) {

                return (false);
            } else if (this.id.equals(proto.id) == false) {

                return (false);
            }
        }

        // Check if number of rules is the same in both
        if (rules.size() != proto.rules.size()) {

            // Rules count is different - Reject candidate
            return (false);
        }

        // Now for each rule - call sameAs
        for (int n = rules.size() - 1; n >= 0; n--) {

            // Signature: sameAs(Object ref)
            ScheduleRule my = getRule(n);
            ScheduleRule your = proto.getRule(n);

            // Rules are compared position by position, so the same rules in another order do not
            // match.
            if (my.sameAs(your) == false) {

                // Rules are at(n) are different - Reject candidate
                return (false);
            }
        }
        return (true);
    }


    /**
     * This method will return a String value that is the "name" of the
     * calendarNode. This is typically used by the JTree to display a label
     * for this node.
     *
     * @return the label as a String
     */
    public final String getLabel() {

        return (name);
    }

    /*
    * This method will allow caller to provide a name for the calendar.
    */
    public final void setName(String name) {

        // An undo edit is made only when undo is not suppressed and the node is not loading; the
        // name is set in every case.
        boolean nameChanged = !hasNoId();
        nameChanged = (!loading) && nameChanged;

        // Save the begin value
        String old = this.name;

        // If a legal value has occurred
        if (nameChanged == true) {
            // Generate/ the Undo Redo edit for this change
            ScheduleUndoEdit.createValueUpdateEdit(this, "name", old, name);
        }

        // Do the set for real -- this way we can set it and not undo
        this.name = name;
    }

    /**
     * This method is overridden so as to stop such stupidity as posting a node
     * with a ScheduleNode parent into this tree, that contains ALL CalendarNode
     * objects.
     *
     * @param newParent MutableTreeNode if non-null must be a CalendarNode
     *                  instance NOT POSSIBLE to have a CalendarNode child of a
     *                  ScheduleNode parent.
     */
    public final void setParent(MutableTreeNode newParent) {

        // A null parent is allowed for detaching; any other parent must be a CalendarNode.
        if ((newParent != null) && ((newParent instanceof CalendarNode) == false)) {

            throw new IllegalArgumentException("Invalid parent node value for CalendarNode");
        }
        super.setParent(newParent);
    }

    /**
     * Overriden to return simple string of name. This method is useful mainly
     * for displaying the object in the Private JTree structure.
     *
     * @return String
     */
    public final String toString() {

        return (name);
    }

    /**
     * Utility method to return a string that describes WHY this ScheduleNode
     * cannot be deleted. A null value is returned if it may be deleted.
     */
    public final String describe() {

        // The root node should NOT be deleted
        if (this.isRoot()) {

            // null means the node may be deleted.
            return ("The root Calendar can never be deleted");
        }

        // Do check if children have the default resource
        // Get the default resource for short-hand below

        CalendarTreeModel model = CalendarTreeModel.getInstance(true);
        Resource defaultResource = model.getDefaultResource();

        if (defaultResource != null) {

            // Check if the node is a descendant of the special node
            if (this.isNodeDescendant(defaultResource) == true) {

                // Deleting a calendar that contains the default resource would remove it.
                return ("The parent/ancestor of the default resource cannot be deleted");
            }
        }
        return (null);
    }

    /*
     * Deletes the children of this calendar and then, unless loading, records
     * an undo edit and removes this calendar from the model.
     */
    public final void refresh() {

        // check if we are attached to tree
        ScheduleNode parent = null;
        parent = (ScheduleNode) this.getParent();

        // A root or detached calendar is left untouched, and so are its children.
        if (parent == null) {

            System.out.println("ERROR: Attempt do delete a task with no parent!!");
            return;
        }

        // Refresh all the children
        ScheduleNode child = null;
        // Children go last to first, so a child removing itself does not shift the indexes still
        // to be visited.
        for (int n = this.getChildCount() - 1; n >= 0; n--) {

            child = (ScheduleNode) this.getChildAt(n);
            child.refresh();
        }

        // Only record and remove when not loading
        boolean undoable = (this.loading == false);

        // While loading, the children are still processed, but this node is neither recorded nor
        // removed.
        if (undoable == true) {

            // Create the UndoRedo Edit for this change
            ScheduleUndoEdit.createDeleteEdit(this);

            // Get the model
            CalendarTreeModel model = CalendarTreeModel.getInstance(true);

            // Remove ourselves
            model.removeNodeFromParent(this);
        }
    }

    /** This method is to be used to determine whether this node may be
     * placed under the given ScheduleNode. If the parameter value is NULL,
     * not a CalendarNode or this node itself, the method returns false and
     * registers the reasons.
     *
     * This method always resets the registered reasons first.
     *
     * This method will note NOT check whether the node is already attached
     * to the same or another tree. That is left to the caller.
     *
     * @param child ScheduleNode the prospective parent. MUST be another
     * CalendarNode.
     *
     * @return boolean true if assignable parent/child
     */

    public final boolean canAdopt(ScheduleNode child) {

        boolean doCreate = true;

        // Reasons are cleared first, so afterwards they describe only this call.
        registeredNames.clear();

        // Now check for null other CalendarNode given
        if (child == null) {
            // Only the first failing check, in the order null, non-calendar, self, registers its
            // reasons.
            doCreate = false;
            registerName (" Parent Node is null");
            registerName ("REASON:");
            registerName (" Indenting Node: [" + id + "] under Null parent not performed");
            registerName ("Attempt to add Calendar under null parent");

            // Now check for non-CalendarNode passed
        } else if ((child instanceof CalendarNode) == false) {
            doCreate = false;
            registerName (" Parent Node is not a Calendar");
            registerName ("REASON:");
            registerName (" Indenting Node: [" + id + "] under Non-Calendar: ["
                        + child.id + "] not performed");
            registerName ("Attempt to add Calendar under a Non-Calendar");

            // Now check for the case where child is same as parent !!!
        } else if (this == child) {
            doCreate = false;
            registerName (" Parent Node is same as Child Node");
            registerName ("REASON:");
            registerName (" Indenting Node: [" + id + "] under Non-Calendar: ["
                        + child.id + "] not performed");
            registerName ("Attempt to add Calendar under its self");
        }
        return (doCreate);
    }
} // end CalendarNode class definition
