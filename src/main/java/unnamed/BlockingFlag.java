package unnamed;

import javax.swing.SwingUtilities;

public final class BlockingFlag {

	private boolean signaled = true;

	public final void signal() {
		synchronized (this) {
			this.signaled = true;
			this.notify();
		}
	}

	/**
	 * On the event dispatch thread an unsignaled flag returns false instead of blocking; elsewhere
	 * waits for signal() and consumes it.
	 */
	public final boolean acquire() {
		boolean acquired = true;
		boolean interrupted = false;
		synchronized (this) {
			if (signaled || !SwingUtilities.isEventDispatchThread()) {
				while (!signaled) {
					try {
						this.wait();
					} catch (java.lang.InterruptedException e) {
						interrupted = true;
					}
				}
				signaled = false;
			} else {
				acquired = false;
			}
		}
		// The wait goes on until the flag is signaled; an interrupt met meanwhile is kept for the
		// caller.
		if (interrupted)
			Thread.currentThread().interrupt();
		return acquired;
	}
}
