package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the owner's popup menu on a popup trigger.
 */
final class PopupMouseAdapter4 extends MouseAdapter {

  /**
   * the owner of this event.
   */
  private TableHeaderPopupMenu owner;

  /**
   * Default constructor.
   */
  PopupMouseAdapter4(TableHeaderPopupMenu frame) {

    super();
    owner = frame;
  }

  /**
   * @inheritDoc
   */
  public final void mousePressed(MouseEvent ev) {

    handlePopup(ev);
  }

  /**
   * @inheritDoc
   */
  public final void mouseReleased(MouseEvent ev) {

    handlePopup(ev);
  }

  /**
   * Both press and release are checked because the popup trigger comes on press on some platforms
   * and on release on others.
   */
  private void handlePopup(MouseEvent ev) {
    if (ev.isPopupTrigger()) {
      owner.showPopup(ev);
    }
  }
} // end PopupMouseAdapter4 definition
