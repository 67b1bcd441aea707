/*
 * Panel that double-buffers its children and scrolls vertically by drawing the buffer shifted up
 * by localY. Mouse presses are moved down by the same offset and forwarded, wrapped in a
 * SummaryTextMouseEvent that also carries the unmoved point, to the listener of each
 * SummaryTextView added through addSummaryTextView.
 */
package com.zenvinor.awt;

import java.awt.AWTEventMulticaster;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class BufferScrollPanel extends Panel {
Image offscreen;
int localY;
protected MouseListener mouseListener;

public BufferScrollPanel(LayoutManager layout) {
	super(layout);
	localY = 0;
	addMouseListener( new MouseAdapter() { 
        public void mousePressed(MouseEvent event) {
            // Translate by the scroll offset and pass the original point along
			Point oldPoint = new Point(event.getPoint());
			// Example: with localY 40, a press at screen y 10 becomes y 50 in content coordinates.
			event.translatePoint(0, localY);
			SummaryTextMouseEvent buffScrollEvent = new SummaryTextMouseEvent(event, oldPoint);
        	if (mouseListener != null) {
            	mouseListener.mousePressed(buffScrollEvent);
			}	
        }
        public void mouseEntered(MouseEvent event) {
			
		}
        public void mouseExited(MouseEvent event) {
			
        }
    } ); 
	
	
}

public void addSummaryTextView(SummaryTextView summaryText) {
	if(summaryText != null) {
		add(summaryText);
         // The multicaster chains listeners, so every added view's listener receives each press.
         mouseListener = AWTEventMulticaster.add(mouseListener,
                                                 summaryText.getSummaryTextListener());
	}
}
/**
 * Only the vertical offset is kept and x is ignored; the panel repaints immediately when it has a
 * Graphics.
 */
public void scroll(int x, int y)  {
	localY = y;
	Graphics g = getGraphics();
    if (g != null) {
    	paint(g);
       	g.dispose();
	}
}

public void paint(Graphics saveG) {
Graphics g;
getOffScreen();
g = offscreen.getGraphics();
if (g == null)
	return;
super.paint(g);
    copyOffScreen(saveG);
       	g.dispose();
    }

public void update(Graphics g)  {
    paint(g);
}

public void copyOffScreen(Graphics g) {
	if(offscreen != null) {
   		g.drawImage(offscreen, 0,-localY, this);
	}
}

/**
 * The image is created once at the size the panel has on the first call and is not replaced when
 * the panel is resized.
 */
public Image getOffScreen() {
if (offscreen == null)
	offscreen = createImage(getSize().width, getSize().height);
return offscreen;
}


} // end of BufferScrollPanel class
