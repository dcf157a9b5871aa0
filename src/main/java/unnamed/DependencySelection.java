/*
 * Holds one selection in the dependency view: either an existing link or a start and end task
 * pair, never both, because each setter clears the other form. reset empties it and also restarts
 * the serial counter at 1; that counter is static, so every instance shares it.
 */
package unnamed;

public final class DependencySelection {
	public TaskLink link;
	public TaskNode startTask;
	public TaskNode endTask;
	public boolean modified = false;
	public boolean locked = false;
	private static int nextSerial = 1;
	private int serial = 0;

	public DependencySelection () {
		reset();
	} // end DependencySelection

	public final void setTaskPair (TaskNode start, TaskNode finish) {
		assignSerial();
		startTask = start;
		endTask = finish;
		link = null;
	}

	public final void setLink (TaskLink newLink) {
		assignSerial();
		link = newLink;
		startTask = null;
		endTask = null;
	} // end setLink

	private void assignSerial () {
		// Setters call this before storing their values, so a selection that is already set keeps
		// its serial when it switches form.
		if (! isSet()) {
			serial = nextSerial;
			++nextSerial;
		}
	} // end assignSerial

	public final int getSerial () {
		return serial;
	}

	public final boolean isSet () {
		if (! hasLink() && ! hasTaskPair()) {
			return false;
		}
		return true;
	}

	public final boolean hasLink () {
		if (link == null) {
			return false;
		}
		return true;
	}

	public final boolean hasTaskPair () {
		if (startTask == null || endTask == null) {
			return false;
		}
		return true;
	}

	public final void reset () {
		modified = false;
		locked = false;
		startTask = null;
		endTask = null;
		link = null;
		nextSerial = 1;
		serial = 0;
	} // end reset

} // end class DependencySelection
