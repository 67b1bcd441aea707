package com.zenvinor.awt;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A mouse event translated into the scrolled summary text, which keeps the
 * point where it happened on the screen.
 */
public class SummaryTextMouseEvent extends MouseEvent {

    private Point origPoint;

    public SummaryTextMouseEvent(MouseEvent event, Point origPoint) {
        super(event.getComponent(), event.getID(), event.getWhen(), event.getModifiers(),
              event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger());
        this.origPoint = origPoint;
    }

    public Point getOrigPoint() {
        return origPoint;
    }
}
