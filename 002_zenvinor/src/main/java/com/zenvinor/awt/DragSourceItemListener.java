/*
 * Passes mouse presses, drags and releases on a drag source item to the shared DragManager, but
 * only while that item is enabled. A press hands the item and its feedback item to initDrag, and
 * drag and release events are passed on unchanged.
 */
package com.zenvinor.awt;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class DragSourceItemListener extends ItemActionListenerAdaptor implements MouseMotionListener {
  DragFeedbackItem feedbackItem;
  DragSourceItem item;

  DragTargetListener currentTarget;

  DragSourceItemListener( DragSourceItem item, DragFeedbackItem feedbackItem ) {
    this.item = item;
    this.feedbackItem = feedbackItem;
  }

  public void mousePressed(MouseEvent e) {
    if ( item.isEnabled() ) {
     DragManager.instance().initDrag( item, feedbackItem );
    }
  }

  public void mouseDragged(MouseEvent e) {
    if ( item.isEnabled() ) {
      DragManager.instance().drag(e);
    }
  }

  public void mouseReleased(MouseEvent e) {
    if ( item.isEnabled() ) {
      DragManager.instance().mouseReleased(e);
    }
  }

  /**
   * After this, the mouse handlers would dereference a null item, so call it only once the
   * listener can no longer receive events.
   */
  public void freeResources() {
    feedbackItem = null;
    item = null;
  }
}
