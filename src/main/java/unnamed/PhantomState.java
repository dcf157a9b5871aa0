package unnamed;

import org.jdom.Element;

/**
 * Search state of a summary task's phantom start: the start bound pushed onto its children so
 * that their roll-up finish meets the task's late limit.
 */
final class PhantomState {
	/** Signed count of consecutive search steps: negative downward, positive upward. */
	int attempts = 0;
	/** Nonzero while the last step moved the phantom by a window or more. */
	int retries = 0;
	boolean wasChanged = false;
	/** Set when the constrained start alone already reaches the late limit. */
	boolean hasPhantom = false;
	/** Set when the current phantom is known to reach the late limit. */
	boolean calculated = false;
	/** Set once the search bounds were placed; cleared when the task's state is reset. */
	boolean locked = false;
	long phantomValue = 0;
	/** Highest phantom known to finish too early. */
	long lastInvalidPhantom = 0;
	/** Lowest phantom known to reach the late limit. */
	long lastValidPhantom = 0;
	/** The constrained start of the last step; Long.MIN_VALUE while unknown. */
	long previousConstrainedStart = Long.MIN_VALUE;

	PhantomState() {
	}

	PhantomState(Element e) {
		loadFromXml(e);
	}

	/**
	 * Reads the phantom values from the attributes of a PhantomConstraint (or Undo/Redo) element;
	 * an attribute that is missing leaves its value as it is.
	 */
	final void loadFromXml(Element e) {
		if (e == null) {
			return;
		}
		String a = e.getAttributeValue("previousConstrainedStart");
		if (a != null)
			this.previousConstrainedStart = Long.parseLong(a);
		a = e.getAttributeValue("lastInvalidPhantom");
		if (a != null)
			this.lastInvalidPhantom = Long.parseLong(a);
		a = e.getAttributeValue("phantomValue");
		if (a != null)
			this.phantomValue = Long.parseLong(a);
		a = e.getAttributeValue("lastValidPhantom");
		if (a != null)
			this.lastValidPhantom = Long.parseLong(a);
	}

	/**
	 * Moves the phantom to the given value.
	 *
	 * @return 0 when the move is smaller than the window (the search has settled), otherwise the
	 *         raised retry count
	 */
	final int updatePhantom(long value, int window) {
		long move = Math.abs(value - this.phantomValue);
		this.phantomValue = value;
		if (move < window)
			return 0;
		return this.retries + 1;
	}
}
