/*
 * Groups undoable edits into compound edits that close themselves after a pause, and runs undo
 * with a view refresh and a schedule recalculation. While a compound edit is open, addUndoableEdit
 * puts each edit into it and restarts a single-shot timer. When the timer fires with no further
 * edits, CompoundEditStopListener ends the group and hands it to the undo manager, dropping it if
 * it is empty. The enabled flag gates recording and is switched off during undo and redo. The view
 * flags are read and cleared by refreshViews after each undo or redo.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import javax.swing.Timer;
import javax.swing.undo.UndoableEdit;

public final class CompoundEditManager {

    /**
     * Package-private so RedoAction and the debug dialog can call redo and read edit indexes
     * directly.
     */
    final EditUndoManager undoManager;
    /**
     * Null whenever no grouping is open; isCompoundEditActive tests exactly this.
     */
    private CompoundUndoableEdit compoundEdit;
    public boolean enabled;
    public boolean refreshPending;
    public boolean treeTableDirty;
    public boolean treeTableRefresh;
    public boolean calTableDirty;
    public boolean calTableRefresh;
    /**
     * Single-shot and restarted by each grouped edit, so it fires only after the delay passes with
     * no new edit.
     */
    public final Timer stopTimer;

    public CompoundEditManager() {
        undoManager = new EditUndoManager();
        compoundEdit = null;
        enabled = true;
        refreshPending = false;
        treeTableDirty = false;
        treeTableRefresh = false;
        calTableDirty = false;
        calTableRefresh = false;
        // The idle window is 600 ms by default; setStopDelay can change it.
        stopTimer = new Timer(600, new CompoundEditStopListener(this));
        stopTimer.setRepeats(false);

        final LicenseInfo licenseInfo = AppPrefs.getLicenseInfo();

        // The undo depth depends on the license: 50 steps if isWithinDays(7) holds, otherwise 10.
        // For example, 3 days past expiry gives -3 + 7 = 4 >= 0, so the limit is 50.
        if (licenseInfo.isWithinDays(7)) {
            this.setUndoLimit(50);
        } else {
            this.setUndoLimit(10);
        }
    }

    public final int getCompoundEditCount() {
        // -1 tells "no group open" apart from an open group that holds 0 edits.
        if (compoundEdit == null) {
            return -1;
        }
        return compoundEdit.getEditCount();
    }

    private void setUndoLimit(final int amount) {
        // Clamped so the limit is at least 1; for example, 0 becomes 1.
        final int _amount = Math.max(1, amount);
        undoManager.setLimit(_amount);
    }

    public final void reset() {
        // Ending first moves an open group into the undo manager, so the discard below also clears
        // it.
        endCompoundEdit();
        undoManager.discardAllEdits();

    }

    public final boolean isActiveAfterStopping() {
        // Stopping the timer keeps an open group from being closed automatically; it then stays
        // open until it is ended explicitly.
        stopTimer.stop();
        return isCompoundEditActive();
    }

    public final boolean isCompoundEditActive() {
        return compoundEdit != null;
    }

    public final boolean beginCompoundEdit() {

        // Returns false and leaves the current group untouched if one is open, so a second begin
        // does not start a new group.
        if (isCompoundEditActive()) {
            return false;
        }
        if (compoundEdit != null) {
            this.endCompoundEdit();
        }
        if (compoundEdit == null) {
            compoundEdit = new CompoundUndoableEdit();
        }
        return true;
    }

    public final void endEditIf(final boolean test) {
        if (test) {
            endCompoundEdit();
        }
    }

    public final void setStopDelay(final int interval) {
        // Delays below 40 ms are raised to 40.
        final int _interval = Math.max(interval, 40);
        final int currentDelay = stopTimer.getDelay();
        if (currentDelay == _interval) {
            return;
        }
        // A running countdown is restarted, so the new interval applies to the pending group at
        // once rather than after the old delay.
        if (stopTimer.isRunning()) {
            stopTimer.stop();
            stopTimer.setInitialDelay(_interval);
            stopTimer.setDelay(_interval);
            stopTimer.restart();
        } else {
            stopTimer.setInitialDelay(_interval);
            stopTimer.setDelay(_interval);
        }
    }

    public final boolean endCompoundEdit() {
        // Stopped first so the listener cannot fire for a group that is already closed.
        stopTimer.stop();
        if (compoundEdit != null) {
            compoundEdit.end();
            // Groups with no edits are dropped instead of becoming an empty undo step.
            if (compoundEdit.getEditCount() > 0) {
                undoManager.addEdit(compoundEdit);
            }
            compoundEdit = null;
            // True means a group was open and is now closed, whether or not it was kept.
            return true;
        }
        return false;
    }

    /**
     * Stops recording. Returns whether recording was on, for resume.
     */
    public final boolean suspend() {
        final boolean wasEnabled = enabled;
        enabled = false;
        return wasEnabled;
    }

    /**
     * Restores the recording state that suspend returned.
     */
    public final void resume(final boolean wasEnabled) {
        enabled = wasEnabled;
    }

    public final boolean addUndoableEdit(final UndoableEdit edit) {
        if (!enabled) {
            return false;
        }
        if (edit == null) {
            return false;
        }
        // Without an open group, each edit becomes its own undo step.
        if (compoundEdit == null) {
            return undoManager.addEdit(edit);
        }
        // Each grouped edit pushes the timeout back, so a burst of edits ends up as one undo step.
        stopTimer.restart();
        return compoundEdit.addEdit(edit);
    }

    public final void undo() {
        try {
            // Closing any open group first makes that group the step that gets undone.
            if (endCompoundEdit()) {
                System.out.println("Called undo on an active compound edit?");
            }
            if (undoManager.canUndo()) {
                // Recording is off while undoing, so the model changes the undo causes do not land
                // back in the history.
                enabled = false;
                undoManager.undo();

                // refresh views
                refreshViews();

                enabled = true;

                final TaskTreeModel tm = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
                final ScheduleSolver st = tm.getLock();
                // Once the model is restored, the task manager is reset and the solver reruns on
                // the restored tasks.
                ScheduleSolver.getTaskManager().reset();
                st.run();
            }
        } finally {
            // Restores recording even if undo or the solver throws.
            enabled = true;
        }
    }

    void refreshViews() {
        // treeTableModel

        if (treeTableRefresh || treeTableDirty) {
            final TaskTableController treeTableLogic = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.TreeTableGUILogic, true);
            if (treeTableLogic != null) {
                treeTableLogic.expandAllRows();
                if (treeTableRefresh) {
                    treeTableLogic.selectRows(null, false);
                }
            }
            treeTableDirty = false;
            treeTableRefresh = false;
        }

        // calTableModel

        if (calTableRefresh || calTableDirty) {
            final ScheduleTableController calTableLogic = (ScheduleTableController) JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, false);
            if (calTableLogic != null) {
                calTableLogic.expandAllRows();
                if (calTableRefresh) {
                    calTableLogic.selectMarkedRows(null, false);
                }
            }
            calTableDirty = false;
            calTableRefresh = false;
        }

        // Id repair runs only on the models whose static dirty flag is set.
        if (refreshPending) {

            TaskTreeModel taskModel = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
            if (TaskTreeModel.dirty) {
                final TaskNode2 first = (TaskNode2) taskModel.getRoot();
                taskModel.negateNegativeIds(first);
            }

            CalendarTreeModel calendarModel = CalendarTreeModel.getInstance(true);
            if (CalendarTreeModel.dirty) {
                final TaskNode2 firstCal = (TaskNode2) calendarModel.getRoot();
                calendarModel.fixIds(firstCal);
            }
            refreshPending = false;
        }
    }
}
