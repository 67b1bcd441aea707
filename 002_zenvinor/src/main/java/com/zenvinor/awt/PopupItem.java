/*
 * A fading text item drawn on top of the page, with its own background colour, a painted title
 * strip and drag listeners. Its modal flag, read from the course popup data, decides in setVisible
 * whether the popup is enabled and registered with its ItemContainer. hideForDrag and showForDrag
 * toggle visibility without touching that registration or the fade task.
 */
package com.zenvinor.awt;

import com.zenvinor.player.PlayerContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

public class PopupItem extends FadeText {

	private boolean isModal = false;
	private TextItem dragItem;
	private DragPopupItemListener listener;
	
	public PopupItem(){}
	
	public boolean getModal(){ 
		return this.isModal;
	
	}
	
	public PopupItem(Rectangle rect, com.zenvinor.io.course.PageItem itemData) throws IOException {
		super(rect, (String)itemData.getMedia(), itemData.visible, true);
		
		// The cast requires itemData to be a course PopupItem.
		this.isModal = ((com.zenvinor.io.course.PopupItem)itemData).isModal;
		
		setData(itemData);
		// use a separate background colour to differentiate Popups from the rest of the page
		setBackground(new Color(PlayerContext.getInteger("M_PopupBG_R"),PlayerContext.getInteger("M_PopupBG_G"), PlayerContext.getInteger("M_PopupBG_B")));
		// A blank TextItem with the same bounds and background, handed out by getDragItem.
		dragItem = new TextItem(rect, "", true, true);
		dragItem.setBackground(getBackground());
		// add listeners for dragging the popup
		listener = new DragPopupItemListener(this);		
		addMouseListener(listener);
		addMouseMotionListener(listener);
		addKeyListener(listener);
		
	}
	
	public void hideForDrag() {
		super.setVisible(false);
	}
	
	public void showForDrag() {
		super.setVisible(true);
	}
	
	public void setVisible(boolean showing) {
		if (showing) {
			// A modal popup is enabled and registered with its parent, which must be an
			// ItemContainer. A non-modal popup is shown disabled.
			if (isModal) {
				setEnabled(true);
				((ItemContainer)getParent()).setModalItem(this);
			}
			else {
				setEnabled(false);
			}
			
			super.setVisible(true);
		}
		else {
			super.setVisible(false);
			
			if (isModal) {
				setEnabled(false);
				((ItemContainer)getParent()).setModalItem(null);
			}
				
			if (localFadeTask != null) 						
				localFadeTask.reset();			
		}		
	}
	
	public boolean isDisplayedOnTop() {
		return true;
	}
	
	public boolean resizeHeight() {
		return true;
	}
	
	
	public int getMargin() {
		return 7;
	}

    protected void requestFadeTask() {
		// Points the shared static fadeTask3 at this popup, so the popup that requested it most
		// recently becomes its fade object.
		localFadeTask = FadeText.fadeTask3;
		if (localFadeTask != null) {
			localFadeTask.setFadeObject(this);		
		}
	}	
	
	public String getFormatString() {
		return PlayerContext.getInstance().resbundle.getString("M_8x6BodyText");
	}
	
	public TextItem getDragItem() {
		return dragItem;
	}
	
	public DragPopupItemListener getListener() {
		return listener;
	}
	
	// This paint method draw the "title bar" for the popup.
		public void paint(Graphics g) {
			super.paint(g);
			Color color = TextPainter.innerBorderColor;
			Rectangle bounds = getBounds();
			
			g.setColor(color);
			// Draws a 4-pixel strip inset by one pixel. For a 200-pixel-wide popup it covers x 1
			// to 198 and y 1 to 4.
			g.fillRect(1, 1, bounds.width-2, 4);
			
		}
}
