/*
 * Mouse listener that switches an IActiveText item's foreground between its TextObj's normal and
 * active colours as the pointer enters, leaves or is released. Each handler acts only when the
 * item is non-null and enabled and LockUITask.queueRequest returns 0. The item's data object must
 * be a TextObj or the cast throws. run does nothing here, and freeResources drops the item so
 * later events are ignored.
 */
package com.zenvinor.awt;

import com.zenvinor.data.TextObj;
import com.zenvinor.sim.util.LockUITask;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ActiveTextListener extends MouseAdapter implements Runnable {
		
IActiveText item;

public ActiveTextListener(IActiveText item) {
    this.item = item;
}

public void mouseReleased(MouseEvent event) {
    if (this.item != null && item.isEnabled() && LockUITask.queueRequest(item) == 0) {
        // Release restores the normal colour without repainting, so the change shows on the next
        // paint.
        this.item.setForeground(((TextObj)this.item.getDataObj()).getForeground());
    }
}

public void run() {
}

public void mouseEntered(MouseEvent event) {
    if (this.item != null && item.isEnabled() && LockUITask.queueRequest(item) == 0) {
        this.item.setForeground(((TextObj)this.item.getDataObj()).getActiveForeground());
        // Paint at once with a fresh Graphics, then dispose it; getGraphics gives null while the
        // item is not displayable.
        Graphics carrier = item.getGraphics();
        if (carrier != null) {
            item.paint(carrier);
            carrier.dispose();
        }
	}
}

public void mouseExited(MouseEvent event) {
    if (this.item != null && item.isEnabled() && LockUITask.queueRequest(item) == 0) {
        this.item.setForeground(((TextObj)this.item.getDataObj()).getForeground());
        Graphics carrier = item.getGraphics();
        if (carrier != null) {
            item.paint(carrier);
            carrier.dispose();
        }
    }
}


public void freeResources () {
   item = null ;
}



} // end of ActiveTextListener class
