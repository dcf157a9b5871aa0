/*
 * Keeps a task's arbitrary constraints in a list ordered by ConstraintComparator. The add step
 * refuses a second constraint of a type already present. Loading goes through addOrUpdate, which
 * matches an incoming element by type and then by key, updating a match in place or adding a new
 * constraint. The per-type setters add a constraint, update its time, or remove it when given that
 * type's default time. Additions and removals are recorded through UndoableArbitraryEdit, and
 * changes mark the owning task changed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public final class ConstraintStore   {
	/**
	 * Sorted at the end of load and addOrUpdate. The per-type setters do not call sort.
	 */
	public final ArrayList	constraints = new ArrayList(4);

	private TaskNode owner = null;
	private ConstraintComparator comparator = null;


	public ConstraintStore(TaskNode owner) {

		this.comparator = new ConstraintComparator();
		this.owner = owner;
	}



	public final void sort() {

		Collections.sort(constraints, comparator);
	}



	/**
	 * Ignores any root not named "Constraints". Each "Aribitrary" child is routed through
	 * addOrUpdate.
	 */
	public final void load(Element root) {

		if(!"Constraints".equals(root.getName())) {
			return;
		}
		List constraintList = null;
		for(Iterator it = (constraintList = root.getChildren("Aribitrary")).iterator(); it.hasNext();) {

			Element child = (Element) it.next();

			this.addOrUpdate(child);
		}
		Element tmpEle = null;

		// without single constraint elements, fall back to the combined AribitraryConstraints element
		if(constraintList.size() <= 0 && (tmpEle = root.getChild("AribitraryConstraints")) != null) {
			String value = null;
			if((value = tmpEle.getAttributeValue("startAfter")) != null && value.length() > 0) {
				this.setStartAfter(Long.parseLong(value));
			}
			if((value = tmpEle.getAttributeValue("finishAfter")) != null && value.length() > 0) {
				this.setFinishAfter(Long.parseLong(value));
			}
		}
		this.sort();
	}



	/**
	 * Looks up by type first and by key second. A type string that fromNameOrLabel cannot resolve
	 * maps to SA, so such an element updates or creates the SA constraint.
	 */
	public final void addOrUpdate(Element e) {

		if(e == null) {
			return;
		}
		String name = e.getName();
		if(!"Aribitrary".equals(name)) {
			// diagnostic:
			System.out.println("Incorrect element passed in to TaskArbitraryStore, XMLAddUpdateConstraint: " + name);
			return;
		}
		ArbitraryConstraint ac = null;
		String attrib = null;
		if((attrib = e.getAttributeValue("type")) != null && attrib.length() > 0) {
			ac = this.find(LinkType.fromNameOrLabel(attrib));
		}
		if(ac == null && (attrib = e.getAttributeValue("key")) != null && attrib.length() > 0) {
			ac = this.findByKey(Integer.valueOf(Integer.parseInt(attrib)));
		}
		if(ac == null) {
			// not found, add
			ac = new ArbitraryConstraint(owner, e);
			this.add(ac);
		}
		else {
			// found, just update in place
			ac.readXml(e);
			owner.markChanged(0);
		}
		this.sort();
	}



	/**
	 * A null parent is returned as is. Each constraint is appended as a child of the parent.
	 */
	public final Element saveAll(Element parent) {
		if(parent == null) {

			return parent;
		}
		ArbitraryConstraint ac = null;
		for(Iterator it = this.constraints.iterator(); it.hasNext(); ) {
			ac = (ArbitraryConstraint) it.next();

			ac.toXml(parent);
		}
		return parent;
	}





	/**
	 * There are three cases. With no SA constraint, any value, even the default, adds one under a
	 * new key. With one present, Long.MIN_VALUE removes it, and any other value updates its time.
	 * Returns a diagnostic message, or null.
	 */
	public final String setStartAfter(long value) {

		String diag = null;
		ArbitraryConstraint ac = null;
		if((ac = this.find(LinkType.SA)) == null) {
			Integer key = this.nextKey();

			if(! this.add(new ArbitraryConstraint(owner, key, LinkType.SA, value)) ) {

				diag = "Error; unsuccessful add arb constraint of type: " + LinkType.SA;
				System.out.println(diag);

			}
		}
		else {
			if(value == LinkType.SA.getDefaultTime()) {
				this.remove(LinkType.SA);
			}
			else {
				ac.setDateTime(value);
			}
		}
		return diag;
	}

	public final String setFinishAfter(long value) {

		String diag = null;
		ArbitraryConstraint ac = null;
		if((ac = this.find(LinkType.FA)) == null) {
			Integer key = this.nextKey();

			if(! this.add(new ArbitraryConstraint(owner, key, LinkType.FA, value)) ) {

				diag = "Error; unsuccessful add arb constraint of type: " + LinkType.FA;
				System.out.println(diag);

			}
		}
		else {
			if(value == LinkType.FA.getDefaultTime()) {
				this.remove(LinkType.FA);
			}
			else {
				ac.setDateTime(value);
			}
		}
		return diag;
	}


	/**
	 * Follows the same pattern as setStartAfter, but here the removal value is SB's default,
	 * Long.MAX_VALUE.
	 */
	public final String setStartBefore(long value) {

		String diag = null;
		ArbitraryConstraint ac = null;
		if((ac = this.find(LinkType.SB)) == null) {
			Integer key = this.nextKey();

			if(! this.add(new ArbitraryConstraint(owner, key,  LinkType.SB, value)) ) {

				diag = "Error; unsuccessful add arb constraint of type: " + LinkType.SB;
				System.out.println(diag);

			}
		}
		else {
			if(value == LinkType.SB.getDefaultTime()) {
				this.remove(LinkType.SB);
			}
			else {
				ac.setDateTime(value);
			}
		}
		return diag;
	}

	public final String setFinishBefore(long value) {

		String diag = null;
		ArbitraryConstraint ac = null;
		if((ac = this.find(LinkType.FB)) == null) {
			Integer key = this.nextKey();

			if(! this.add(new ArbitraryConstraint(owner, key, LinkType.FB, value)) ) {

				diag = "Error; unsuccessful add arb constraint of type: " + LinkType.FB;
				System.out.println(diag);

			}
		}
		else {
			if(value == LinkType.FB.getDefaultTime()) {
				this.remove(LinkType.FB);
			}
			else {
				ac.setDateTime(value);
			}
		}
		return diag;
	}


	/**
	 * With no constraint of the given type, returns that type's default, for example
	 * Long.MAX_VALUE for FB.
	 */
	public final long timeOf(LinkType type) {

		long atime = 0;
		ArbitraryConstraint ac = null;
		if((ac = this.find(type)) == null) {
			atime = type.getDefaultTime();
		}
		else {
			atime = ac.dateTime;
		}
		return atime;
	}





	/**
	 * Returns one more than the largest key. An empty list gives Integer.MIN_VALUE + 1, and a
	 * largest key of Integer.MAX_VALUE wraps the result to Integer.MIN_VALUE.
	 */
	private Integer nextKey() {
		int maxKey = Integer.MIN_VALUE;
		ArbitraryConstraint ac = null;

		for(int ii = 0; ii < this.constraints.size(); ii++) {

			if((ac = this.get(ii)) != null) {
				if(ac.key.intValue() > maxKey) {
					maxKey = ac.key.intValue();
				}
			}
		}
		maxKey++;
		Integer out = new Integer(maxKey);

		return out;
	}


	/**
	 * An index at or past the size returns null. A negative index makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public final ArbitraryConstraint get(int index) {
		if(index >= this.constraints.size()) {

			return null;
		}
		return (ArbitraryConstraint) this.constraints.get(index);
	}


	public final ArbitraryConstraint find(LinkType type) {

		if(type == null) {
			return null;
		}
		ArbitraryConstraint ac = null;
		for(Iterator it = this.constraints.iterator(); it.hasNext(); ) {
			ac = (ArbitraryConstraint) it.next();

			if(type.equals(ac.linkType)) {
				return ac;
			}
		}
		return null;
	}

	private ArbitraryConstraint findByKey(Integer key) {

		if(key == null) {
			return null;
		}
		ArbitraryConstraint ac = null;
		for(Iterator it = this.constraints.iterator(); it.hasNext(); ) {
			ac = (ArbitraryConstraint) it.next();

			if(key.equals(ac.key)) {
				return ac;
			}
		}
		return null;
	}


	/**
	 * Records the delete edit before the constraint leaves the list, and stops after the first
	 * matching type.
	 */
	public final ArbitraryConstraint remove(LinkType type) {

		if(type == null) {
			return null;
		}
		ArbitraryConstraint ac = null;
		for(int ii = 0; ii < this.constraints.size(); ii++) {
			ac = (ArbitraryConstraint) this.constraints.get(ii);

			if(type.equals(ac.linkType)) {
				UndoableArbitraryEdit.createDelete(ac);
				ac = (ArbitraryConstraint) this.constraints.remove(ii);
				owner.markChanged(0);
				break;
			}
		}
		return ac;
	}



	/**
	 * Returns false for null or for a type already present. The per-type setters turn that false
	 * into their diagnostic message.
	 */
	private boolean add(ArbitraryConstraint ac) {

		if(ac == null) {
			return false;
		}
		if(this.find(ac.linkType) == null) {
			this.constraints.add(ac);
			owner.markChanged(0);
			UndoableArbitraryEdit.createAdd(ac);

			return true;
		}
		return false;
	}
}
