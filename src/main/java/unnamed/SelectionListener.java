package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener
{
  private SelectionSynchronizer owner;

  SelectionListener(SelectionSynchronizer synchronizer)
  {
    owner = synchronizer;
  }

  /**
   * Called when the selection is modified; passes the change on to the synchronizer.
   *
   * @param event The event that generated this call.
   */
  @Override
  public final void valueChanged(ListSelectionEvent event)
  {
    // --- Guard against receiving nested synchronization requests.
    if (owner.syncing)
    {
      return;
    }
    else
    {
      // The flag lives on the shared synchronizer, so selection changes raised while one change is
      // being handled are dropped instead of recursing.
      owner.syncing = true;
    }
    owner.syncRowSelection(event, true);
    owner.syncing = false;
  }
}
