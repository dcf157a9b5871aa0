/*
 * Records the task nodes behind the row header's selected rows and lets callers step through them
 * top-down. Stepping skips any node that lies under the node last returned. reloadSelection fills
 * the node array, nextNode walks it using cursor, and scheduleRefresh arms a 100 ms one-shot timer
 * whose SelectionUpdater selects those nodes again at their current rows. reset empties the array
 * and the cursor. Two static helpers shorten URL strings for display.
 */
package unnamed;

import java.net.URL;
import java.util.Arrays;

import javax.swing.ListSelectionModel;
import javax.swing.Timer;

/**
 * Keeps the selected task nodes of a GanttPane's row header table,
 * walks through them and restores them on the table after a short delay.
 */
public class SelectionTracker2 {
	/**
	 * Non-repeating and restarted on each call, so several calls within 100 ms collapse into a
	 * single run.
	 */
	private Timer refreshTimer;
	/**
	 * Task nodes of the selected rows in ascending row order; null when nothing is recorded.
	 */
	TaskNode[] selectedNodes;
	/**
	 * Index in selectedNodes of the node nextNode returned last; -1 before its first call.
	 */
	int cursor;
	/**
	 * When true, SelectionUpdater resets the tracker after restoring the selection, so the nodes
	 * are restored only once.
	 */
	boolean pendingSync;
	GanttPane owner;

	public SelectionTracker2(GanttPane aPane) {
		owner = aPane;
		refreshTimer =
			new Timer(100, new SelectionUpdater(this));
		selectedNodes = null;
		cursor = -1;
		pendingSync = true;
		refreshTimer.setRepeats(false);
	}

	public final int selectedRowCount(){
		return owner.rowHeaderTable.getSelectedRowCount();
	}

	/**
	 * The argument is an index into the recorded nodes, not a table row. Returns null when nothing
	 * is recorded or when aRow is past the end.
	 */
	public final TaskNode nodeAt(int aRow){
		TaskNode node = null;
		if(selectedNodes == null) node = null;
		else if(selectedNodes.length <= 0) node = null;
		else if(aRow >= selectedNodes.length) node = null;
		else node = selectedNodes[aRow];

		return node;
	}

	/**
	 * The first call returns the first node. Each later call returns the next node that does not
	 * have the current node among its ancestors, and null when none is left or a null entry is
	 * reached. Example: for recorded nodes A, a child of A, and B, the calls return A, then B,
	 * then null.
	 */
	public final TaskNode nextNode(){
		TaskNode node = null;
		if(selectedNodes == null) node = null;
		else if(selectedNodes.length <= 0) node = null;
		else if(cursor >= 0){
			TaskNode root = selectedNodes[cursor];
			int i = cursor + 1;
			while((i < selectedNodes.length) &&
				((node = selectedNodes[i]) != null)){
				if(! node.isNodeAncestor(root)){
					cursor = i;
					break;
				}
				i = i + 1;
				node = null;
			}
		}
		else{
			cursor = 0;
			node = selectedNodes[cursor];
		}

		return node;
	}

	public final boolean isRowSelected(int aRow){
		return owner.rowHeaderTable.isRowSelected(aRow);
	}

	public final void reloadSelection(boolean deepSearch) {
		// The old nodes are dropped first, so a failed or empty reload leaves nothing recorded.
		reset();
		if(deepSearch){
			SelectionTracker2 st = this;
			ListSelectionModel selectionModel =
				owner.rowHeaderTable.getSelectionModel();
			int selectionLow = selectionModel.getMinSelectionIndex();
			int selectionHigh =
				selectionModel.getMaxSelectionIndex() + 1;
			int last = st.owner.rowHeaderTable.getRowCount();
			TaskTableModel model = TaskTableModel.getInstance(true);
			// The scan starts at the lowest selected row and adds every unselected row whose
			// parent row is selected. Rows added this way count as selected further down, so whole
			// subtrees join the selection. It stops at the first unselected row past the highest
			// selected row plus one. Example: with row 2 selected, child rows 3 and 4 are added,
			// then row 5 under row 4; an unrelated row 6 ends the scan.
			int i = selectionLow;
			while(i < last){
				boolean isChildSelected =
					selectionModel.isSelectedIndex(i);
				if(! isChildSelected){
					TaskNode child = (TaskNode)model.getTask(i);
					if(child != null){
						int parentIndex =
							model.indexOfTask(
								(TaskNode)child.getParent());
						if(selectionModel.isSelectedIndex(
							parentIndex)){
							st.owner
							.rowHeaderTable.addRowSelectionInterval(
								i, i);
							isChildSelected = true;
						}
					}
				}

				if(isChildSelected){
					i = i+1;
				}
				else if(i > selectionHigh){
					break;
				}
				else{
					i = i+1;
				}
			}
		}

		int[] selectedRows = owner.rowHeaderTable.getSelectedRows();

		if((selectedRows != null) && (selectedRows.length > 0)){
			// Sorting puts selectedNodes in row order, which nextNode's skipping of descendants
			// depends on.
			Arrays.sort(selectedRows);
			selectedNodes = new TaskNode[selectedRows.length];

			for(int i = 0; i < selectedRows.length; i = i + 1){
				TaskTableModel model = TaskTableModel.getInstance(true);
				selectedNodes[i] = (TaskNode)model.getTask(selectedRows[i]);
			}
		}
	}

	public final void scheduleRefresh(boolean aPendingSync){
		pendingSync = aPendingSync;
		// Restarting resets the 100 ms delay, so only the last flag set before the timer fires
		// takes effect.
		refreshTimer.restart();
	}

	public final void reset(){
		selectedNodes = null;
		cursor = -1;
	}

	/**
	 * Leaves every field at its default, so owner and refreshTimer are null.
	 */
	public SelectionTracker2(){
	}

	public static String urlToString(URL u){
		String result = null;
		 
		if(u != null){
			String s = u.toString();
			s = ProjectMenu.decodeSpaces(s, true);
			result = s;
		}

		return result;
	}

	public static String abbreviateUrl(URL url, int maxLen,
			boolean fileOnly){
		String result = null;
		String urlString = urlToString(url);

		if(urlString != null){
			String separator = "/";
			char separatorChar = separator.charAt(0);
			int len = urlString.length();

			// The URL is returned whole when it already fits or when it contains at most one "/".
			if(len <= maxLen)
				result = urlString;
			else if(urlString.indexOf(separator) ==
				urlString.lastIndexOf(separator))
				result = urlString;
			else{
				// number of leading characters kept
				int prefixLength = 9;
				String startString = null;
				String tailString = null;
				int slashPosition = 0;
				int i = len - 1;
				boolean stopTail = false;

				startString = urlString.substring(0, prefixLength);
				result = startString + "..";
				maxLen = maxLen - prefixLength;

				// Example with length 50 and maxLen 30: after the 9-character prefix, maxLen
				// becomes 21. The scan checks positions 49 down to 29 and keeps the leftmost "/"
				// found there. The tail starts at that slash; if there is none, the result is
				// "/.." plus the last 21 characters.
				while(! stopTail){
					if(i < (len - maxLen))
						stopTail = true;
					else if(urlString.charAt(i) == separatorChar)
						slashPosition = i;

					i = i - 1;
				}

				if(slashPosition > 0){
					tailString = urlString.substring(slashPosition, len);
					result += tailString;
				}
				else{
					tailString = urlString.substring(len - maxLen, len);
					result += separator + ".." + tailString;
				}
			}
		}

		return result;
	}
}
