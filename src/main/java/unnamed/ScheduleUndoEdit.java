/*
 * Records structural and value changes to Resource and Calendar nodes of the schedule tree as JDOM
 * elements, and replays them on undo and redo. The static create methods build an UndoableEdit
 * element with an operation attribute, wrap it in a ScheduleUndoEdit and register it with the
 * CompoundEditManager from the first project's UndoCentral service, but only while that manager is
 * enabled. undo and redo pick the node element and dispatch on the operation. Nodes are found by
 * integer key through CalendarTreeModel, and moves go through ScheduleTableController.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.util.Enumeration;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom.Element;

public final class ScheduleUndoEdit extends BaseEdit {
    /**
     * This is private and only the static factories below call it, so every instance wraps an
     * element built by buildEditElement or buildUpdateElement.
     */
    private ScheduleUndoEdit(Element newValue){
        super(newValue);
    }

    /* (non-Javadoc)
     * @see unnamed.BaseEdit#undo()
     */
    @Override
    public final void undo() {
        // A refused undo returns quietly instead of throwing. done is cleared before the dispatch,
        // so the flag changes even when a helper later logs and returns early.
        if(!canUndo()) return;
        done = false;
        String operation = getOperation();
        Element e;
        // The node element is the Resource child if there is one, otherwise the Calendar child.
        // For update and move, buildEditElement writes one of these; for add and delete they come
        // from the node's toXml output.
        if((e = (Element)editElement.getChild("Resource")) == null)  e = editElement.getChild("Calendar");
        // Each operation is undone by its inverse: delete reinserts, add removes, update and
        // keyChange load the Undo state, and move re-parents the node using the Undo child. An
        // unrecognised operation string does nothing; only a missing node element or operation
        // throws CannotUndoException.
        if(e != null && operation != null){
            if(operation.equals("delete")) insertNode(e);
            else if(operation.equals("add")) removeNode(e);
            else if(operation.equals("update")) applyUpdate(e, true, false);
            else if(operation.equals("move")) deleteNode(e, true);
            else if(operation.equals("keyChange")) applyUpdate(e, true, true);
        }
        else throw new CannotUndoException();
    }

    /* (non-Javadoc)
     * @see unnamed.BaseEdit#redo()
     */
    @Override
    public final void redo() {
        // This mirrors undo: done is set to true and the recorded change is replayed forward using
        // the Redo child.
        if(!canRedo()) return;
        done = true;
        String operation = getOperation();
        Element e;
        if((e = (Element)editElement.getChild("Resource")) == null)  e = editElement.getChild("Calendar");
        // The dispatch is the same as in undo, with add and delete swapped and the Redo state
        // used; a missing node element or operation throws CannotRedoException.
        if(e != null && operation != null){
            if(operation.equals("delete")) removeNode(e);
            else if(operation.equals("add")) insertNode(e);
            else if(operation.equals("update")) applyUpdate(e, false, false);
            else if(operation.equals("move")) deleteNode(e, false);
            else if(operation.equals("keyChange")) applyUpdate(e, false, true);
        }
        else throw new CannotRedoException();
    }

    /**
     * With swapKey the node is looked up by the key held in the opposite state, and the state
     * loaded into it is a swapKey copy. Example: if Redo holds key 7 and Undo holds key 5, undo
     * finds node 7 and loads a copy of Undo whose key is -5. Without swapKey the node key comes
     * from the Resource or Calendar element.
     */
    private void applyUpdate(Element element, boolean undo, boolean swapKey){
        Integer existingKey = null;
        Element updateElement = undo ? editElement.getChild("Undo") : editElement.getChild("Redo");
        // A missing state is logged and skipped rather than thrown, so the edit's done flag has
        // already flipped while the node stays unchanged.
        if(updateElement == null){
            System.out.println("Null doElement");
            return;
        }
        if(swapKey){
            existingKey = undo ? getKeyAttribute(editElement.getChild("Redo"), "key")
                    : getKeyAttribute(editElement.getChild("Undo"), "key");
            updateElement = swapKey(updateElement);
        }
        // existingKey is only non-null on the swapKey path; otherwise the key is the node id that
        // buildEditElement wrote onto the Resource or Calendar element.
        Integer nodekey = existingKey != null ? existingKey : getKeyAttribute(element, "key");
        ScheduleNode existingNode = findNode(nodekey);
        if(existingNode == null){
            System.out.println("cant fimd existingScheduleNode to update, nodeKey: " + nodekey);
            return;
        }
        // Key changes also set refreshPending on the undo manager before the node is reloaded.
        if(swapKey) {
            CompoundEditManager undoManager = (CompoundEditManager)
                    JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
            undoManager.refreshPending = true;
        }
        existingNode.loadXml(updateElement);
        CalendarTreeModel model = CalendarTreeModel.getInstance(true);
        // A reloaded node flagged baseSchedule is handed to the model as the base schedule before
        // nodeChanged fires.
        if(existingNode.baseSchedule) model.setBaseSchedule(existingNode);
        model.nodeChanged(existingNode);
    }
    
    /**
     * Rebuilds a Resource or Calendar node from the stored XML and places it under the parent
     * given by parentKey and childIndex. These are read from a Schedule child when one exists,
     * otherwise from the element itself. The node is then expanded if the controller lookup
     * returns a controller.
     */
    private void insertNode(Element element){
        ScheduleNode newNode = null;
        if(element.getName().equals("Resource")) newNode = new Resource(element);
        else if(element.getName().equals("Calendar")) newNode = new CalendarNode(element);
        Element movmentElement;
        if((movmentElement = element.getChild("Schedule")) == null) movmentElement = element;
        moveNode(newNode, movmentElement);
        ScheduleTableController controller = (ScheduleTableController)
                JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, false);
        if(controller != null) controller.expandNode(newNode, true, false);
        // If moveNode found no parent, the new node stays detached and the base schedule scan is
        // skipped.
        if(newNode.getParent() == null) return;
        Enumeration children = newNode.postorderEnumeration();
        ScheduleNode node;
        while(children.hasMoreElements()){
          // Postorder visits descendants before the node itself, so a baseSchedule descendant is
          // chosen ahead of the root; only the first match is passed to setBaseSchedule.
          if((node = (ScheduleNode)children.nextElement()) == null || !node.baseSchedule) continue;
          CalendarTreeModel model = CalendarTreeModel.getInstance(true);
          model.setBaseSchedule(node);
          break;
        }
    }
    
    /**
     * Serves the move operation. The target parentKey and childIndex come from the Undo or Redo
     * child (its Schedule child first), and the node to move is found by the key on the Resource
     * or Calendar element.
     */
    private void deleteNode(Element element, boolean undo){
        Element updatedNode = undo ? editElement.getChild("Undo") : editElement.getChild("Redo");
        Integer nodeKey = getKeyAttribute(element, "key");
        ScheduleNode existingNode = findNode(nodeKey);
        if(existingNode == null){
            System.out.println("cant fimd existingScheduleNode to delete, nodeKey: " + nodeKey);
            return;
        }
        Element movElement = (Element)updatedNode.getChild("Schedule");
        if(movElement == null) movElement = updatedNode;
        moveNode(existingNode, movElement);
    }
    
    /**
     * Used by both insert and move. A childIndex that is missing or negative becomes 0 (e.g. -1
     * gives 0), and a non-numeric value throws NumberFormatException from parseInt. A null node or
     * an unknown parent is logged and nothing moves.
     */
    private void moveNode(ScheduleNode newNode, Element element){
        if(newNode == null){
            System.out.println("undo/redo move null task?");
            return;
        }
        Integer parentKey = getKeyAttribute(element, "parentKey");
        ScheduleNode newParent = findNode(parentKey);
        if(newParent == null){
            System.out.println("If there is no parent task I can not put this task ANYWHERE");
            return;
        }
        String indexAttr = element.getAttributeValue("childIndex");
        int screenIndex = indexAttr == null ? 0 : Integer.parseInt(indexAttr);
        screenIndex = Math.max(0, screenIndex);
        CompoundEditManager undoManager = (CompoundEditManager)
                JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        undoManager.calTableRefresh = true;
        // The moved subtree is marked dirty and calTableRefresh is set before the controller
        // performs the actual tree change.
        markSubtreeChanged(newNode);
        ScheduleTableController controller = (ScheduleTableController)
                JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
        controller.moveNode(newNode, newParent, screenIndex, true);
    }

    /**
     * Sets dirty on the node and recurses only into the children of expanded nodes, so descendants
     * of a collapsed node keep their current dirty flag.
     */
    private void markSubtreeChanged(ScheduleNode node){
        if(node == null) return;
        node.dirty = true;
        if(node.expanded) {
            TreeTableModelAdapter.getInstance(true);
            for(int i = 0; i < node.getChildCount(); i++)
                markSubtreeChanged((ScheduleNode)node.getChildAt(i));
        }
    }
    
    /**
     * A null key is logged and gives null, and every caller treats null as node not found;
     * otherwise CalendarTreeModel does the lookup.
     */
    private static ScheduleNode findNode(Integer nodekey){
        if(nodekey == null) {
            System.out.println("Null nodeKeyString???");
            return null;
        }
        CalendarTreeModel model = CalendarTreeModel.getInstance(true);
        return (ScheduleNode)model.findNode(nodekey);
    }
    
    /**
     * An unknown key is logged and ignored. A found node is only acted on when describe() returns
     * null: calTableDirty is then set on the undo manager and the node is refreshed.
     */
    private void removeNode(Element e){
        Integer nodeKeyString = getKeyAttribute(e, "key");
        ScheduleNode existingNode = findNode(nodeKeyString);
        if(existingNode == null){
            System.out.println("cant fimd existingScheduleNode to delete, scheduleElement keyInteger: " + nodeKeyString);
            return;
        }
        if(existingNode.describe() == null) {
            CompoundEditManager undoManager = (CompoundEditManager)
                JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
            undoManager.calTableDirty = true;
            existingNode.refresh();
        }
    }

    /**
     * Falls back to the Schedule child when the element lacks the attribute; e.g. for Resource
     * containing Schedule key="12", asking for "key" gives 12. If neither has it the result is
     * null, and a non-numeric value throws NumberFormatException.
     */
    private static Integer getKeyAttribute(Element e, String attributeName){
        String attr = e.getAttributeValue(attributeName);
        if(attr == null){
            Element mainElement = e.getChild("Schedule");
            if(mainElement != null) attr = mainElement.getAttributeValue(attributeName);
        }
        Integer keyInteger = null;
        if(attr != null) keyInteger = Integer.valueOf(attr);
        return keyInteger;
    }

    //## UNDO CREATORS
	public static ScheduleUndoEdit createAddEdit(ScheduleNode newScheduleNode) {
        // Add and delete edits store the node's whole XML through createEdit rather than a pair of
        // Undo and Redo states.
        return createEdit(newScheduleNode, "add");
    }

    /**
     * This method creates a ScheduleUndoEdit that's just a DELETE operation and pushes it to the undo/redo manager
     * @param scheduleNode The ScheduleNode object that is being deleted and needs to be undone
     * @return A _ScheduleUndoAbleEdit_ object that will be stored in the compound undo/redo manager
     */
    public static ScheduleUndoEdit createDeleteEdit(ScheduleNode scheduleNode) {
        return createEdit(scheduleNode, "delete");
    }

    /**
     * This method creates a ScheduleUndoEdit and pushes it to the undo/redo manager
     * @param scheduleNode The ScheduleNode object whose key is being changed
     * @param keyName The name of the attribute that is being changed
     * @param oldKey the old value of the key that is being changed
     * @param newKey The new value of the key
     * @return A _ScheduleUndoAbleEdit_ object that will be stored in the compound undo/redo manager
     */
    public static ScheduleUndoEdit createKeyChangeEdit(ScheduleNode scheduleNode, String keyName,
                                                    int oldKey, int newKey) {
    	// Returns null for a null or id-less node, for an unchanged key (oldKey equal to newKey),
    	// or when the undo manager is disabled.
    	if(scheduleNode == null || scheduleNode.hasNoId()) return null;
        Element editElement = null;
        ScheduleUndoEdit edit = null;
        CompoundEditManager undoManager = (CompoundEditManager)
            JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        if(undoManager.enabled){
            editElement = oldKey == newKey ? null : buildUpdateElement(scheduleNode, keyName,
                    Integer.toString(oldKey), Integer.toString(newKey));
            if(editElement == null) return null;
            // Only when keyName is the same String object as the "key" literal is the operation
            // rewritten to keyChange, which sends undo and redo down the swapKey path; any other
            // name stays a plain update.
            if(keyName == "key") editElement.setAttribute("operation", "keyChange");
            edit = new ScheduleUndoEdit(editElement);
            undoManager.addUndoableEdit(edit);
        }
        return edit;
    }

	/**
	 * A null new parent key is recorded as an add, and a node with no current parent is recorded
	 * as a delete. Otherwise the edit stores the new parent key and index together with the old
	 * ones; the old index is raised to 0 if getIndex returns -1.
	 */
	public static ScheduleUndoEdit createMoveEdit(ScheduleNode newScheduleNode, Integer newParentKey, int index) {
    	if(newScheduleNode == null || newScheduleNode.hasNoId()) return null;
        Element editElement = null;
        ScheduleUndoEdit edit = null;
        if(newParentKey == null){
            return createEdit(newScheduleNode, "add");
        }
        ScheduleNode parent = (ScheduleNode)newScheduleNode.getParent();
        if(parent == null) return createEdit(newScheduleNode, "delete");
        Integer oldParentKey = parent.getId();
        int oldIndex = parent.getIndex(newScheduleNode);
        oldIndex = Math.max(0, oldIndex);
        CompoundEditManager undoManager = (CompoundEditManager)
            JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        if(undoManager.enabled){
            Element newValue = createUndoElement("parentKey", Integer.toString(newParentKey.intValue()));
            newValue.setAttribute("childIndex", Integer.toString(index));
            Element oldValue = createRedoElement("parentKey", Integer.toString(oldParentKey.intValue()));
            oldValue.setAttribute("childIndex", Integer.toString(oldIndex));
            editElement = buildEditElement(newScheduleNode, "move", newValue, oldValue);
            edit = new ScheduleUndoEdit(editElement);
            undoManager.addUndoableEdit(edit);
        }
        return edit;
    }
    
    /**
     * This method creates a ScheduleUndoEdit and pushes it to the undo/redo manager
     * @param scheduleNode The ScheduleNode object that is being updated
     * @param attributeName The name of the attribute that is or was updated
     * @param oldValue The old value of the _attributeName_ of the ScheduleNode
     * @param newValue The new value of the _attributeName_ of the ScheduleNode
     * @return A _ScheduleUndoAbleEdit_ object that will be stored in the compound undo/redo manager
     */
    public static ScheduleUndoEdit createValueUpdateEdit(ScheduleNode scheduleNode, String attributeName,
                                                         String oldValue, String newValue) {
    	if(scheduleNode == null || scheduleNode.hasNoId()) return null;
        Element editElement = null;
        ScheduleUndoEdit edit = null;
        CompoundEditManager undoManager = (CompoundEditManager)
            JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        if(undoManager.enabled){
            editElement = buildUpdateElement(scheduleNode, attributeName, oldValue, newValue);
            if(editElement == null) return null;
            edit = new ScheduleUndoEdit(editElement);
            undoManager.addUndoableEdit(edit);
        }
        return edit;
    }

    /**
     * This method creates a ScheduleUndoEdit from two pre-built undoState and redoState elements and then pushes that to the undo/redo manager
     * @param undoState An Element object used as the undo state of the ScheduleNode _can be null_
     * @param redoState An Element object used as the redo state of the ScheduleNode _can be null_
     * @return A _ScheduleUndoAbleEdit_ object that will be stored in the compound undo/redo manager
     */
    public static ScheduleUndoEdit createStateEdit(ScheduleNode scheduleNode, Element undoState, Element redoState) {
        // Null states, or states that are equal by equals, produce no edit.
        if(undoState == null || redoState == null) return null;
        if(undoState.equals(redoState)) return null;
        Element element = null;
        ScheduleUndoEdit edit = null;
        CompoundEditManager undoManager = (CompoundEditManager)
            JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        if(undoManager.enabled){
            // Each state becomes the child of a new Undo or Redo wrapper, and applyUpdate later
            // passes that wrapper to loadXml. JDOM's addContent rejects content that already has a
            // parent, so the given states must be detached.
            Element undoElement = new Element("Undo");
            undoElement.addContent(undoState);
            Element redoElement = new Element("Redo");
            redoElement.addContent(redoState);
            element = buildEditElement(scheduleNode, "update", undoElement, redoElement);
            if(element != null){
                edit = new ScheduleUndoEdit(element);
                undoManager.addUndoableEdit(edit);
            }
        }
        return edit;
    }

    //## STATE HELPERS
    // Returns the state with a positive key negated on a copy; negative keys are kept as they are
    private Element swapKey(Element updatedNodeState){
        // Returns null for null input or when neither the state nor its Schedule child has a key.
        // Example: key 5 gives a clone with key -5, key -3 returns the same element, and key 0
        // gives a clone with key 0.
        if(updatedNodeState == null) return null;
        Element clonedState = null;
        Integer oldNodeKey;
        if((oldNodeKey = getKeyAttribute(updatedNodeState, "key")) != null){
            int oldKey = oldNodeKey.intValue();
            if(oldKey < 0) clonedState = updatedNodeState;
            else {
                clonedState = (Element)updatedNodeState.clone();
                clonedState.setAttribute("key", Integer.toString(-oldKey));
            }
        }
        return clonedState;
    }

    /**
     * Returns null when the old and new values are both null or equal, so unchanged values create
     * no edit. A null or id-less node throws, although both callers reject that case first.
     */
    private static Element buildUpdateElement(ScheduleNode scheduleNode, String attributeName,
                                              String oldValue, String newValue) {
        if(scheduleNode == null || scheduleNode.hasNoId())
            throw new RuntimeException("Null schedNode for createUpdateStateEditElement???");
        Element editElement = null;
        if(oldValue == null) {
            if(newValue == null) return null;
        }
        else if(oldValue.equals(newValue)) return null;
        Element oldElement = ScheduleUndoEdit.createUndoElement(attributeName, oldValue);
        Element newElement = ScheduleUndoEdit.createRedoElement(attributeName, newValue);
        editElement = buildEditElement(scheduleNode, "update", oldElement, newElement);
        return editElement;
    }
    
    /**
     * For update and move, the root holds a Resource or Calendar element carrying only the node
     * id, followed by the two given states; missing states are logged and give null. Every other
     * valid operation serialises the whole node with toXml. An invalid operation throws
     * RuntimeException.
     */
    private static Element buildEditElement(ScheduleNode scheduleNode, String operation, Element oldElementState,
                                           Element newElement) {
        if(scheduleNode == null) return null;
        if(!isValidOperation(operation)) throw new RuntimeException("createUndoScheduleNodeElement BAD operation: " + operation);
        Element undoableEditElement = new Element("UndoableEdit");
        undoableEditElement.setAttribute("operation", operation);
        // The == test matches because every caller passes these operations as string literals.
        if(operation == "update" || operation == "move") {
            if(oldElementState == null || newElement == null) {
                System.out.println("Cannot create a link update if undo or redo are null");
                return null;
            }
            Element nodeInfo = null;
            if(scheduleNode instanceof CalendarNode) nodeInfo = new Element("Calendar");
            else if(scheduleNode instanceof Resource) nodeInfo = new Element("Resource");
            nodeInfo.setAttribute("key", scheduleNode.getId().toString());
            undoableEditElement.addContent(nodeInfo);
            undoableEditElement.addContent(oldElementState);
            undoableEditElement.addContent(newElement);
        }
        else scheduleNode.toXml(undoableEditElement, true);
        return undoableEditElement;
    }

    //## STATE EDIT METHODS
    private static ScheduleUndoEdit createEdit(ScheduleNode scheduleNode, String operation) {
        // Shared by add, delete and the fallbacks in createMoveEdit. It returns null for a null or
        // id-less node, a disabled manager, or a failed element build.
        if(scheduleNode == null || scheduleNode.hasNoId()) return null;
        ScheduleUndoEdit edit = null;
        CompoundEditManager undoManager = (CompoundEditManager)
                JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        if(undoManager.enabled){
            Element undoElement = buildEditElement(scheduleNode, operation, null, null);
            if(undoElement != null){
                edit = new ScheduleUndoEdit(undoElement);
                undoManager.addUndoableEdit(edit);
            }
        }
        return edit;
    }

    //## DESCRIPTOR
    /* (non-Javadoc)
     * @see unnamed.BaseEdit#getPresentationName()
     */
    @Override
    public final String getPresentationName() {
        // Prefixes BaseEdit's presentation name with a fixed ScheduleNode label.
        String base = "-> ScheduleNode: ";
        return base + super.getPresentationName(); 
    }
}
