package com.zenvinor.awt;

import com.zenvinor.data.TextObj;
import com.zenvinor.sim.PageManager;

import java.awt.Graphics;
import java.awt.PopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*
**  This handles the user mouse clicking on the Menu Bar and the Navigation Items
*/
class MenuListener extends MouseAdapter {

    PopupMenu menu;
    ContentPanel parent;
    TextView menuLabel;
    /**
     * setShowState also updates BufferPanel's shared flag. mousePressed decides on
     * BufferPanel.MENU_SHOW, not on this field.
     */
    boolean showState;

    /*
    ** MenuListener Constructor
    */
    public MenuListener(PopupMenu thePopupMenu, ContentPanel theContentPanel, TextView menuLabel) {
        this.menu = thePopupMenu;
        this.parent = theContentPanel;
        this.menuLabel = menuLabel;
        this.showState = false;
    }
    
    public void setShowState(boolean menuShow) {
    	this.showState = menuShow;
    	BufferPanel.setMenuShow(menuShow);
    }
    
    public boolean getShowState() {
    	return this.showState;
    }

    /*
    ** Change the color of the Menu Labels on the mouse entering
    */
    public void mouseEntered(MouseEvent theMouseEvent) {
    	if (menuLabel != null 
    		&& menuLabel.isEnabled() 
    		&& menuLabel.isVisible()) {
   		
   			menuLabel.setForeground(((TextObj) menuLabel.getDataObj()).getActiveForeground());
   			// On Mac OS only the label is repainted. Elsewhere the enclosing panel is painted
   			// directly in the label's colour.
   			if(System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) {
   				menuLabel.repaint();
   			}  else  {   
      			
   				// Repaint the enclosing Navigation Menu with the label color.
   				menuLabel.getParent().setForeground(menuLabel.getForeground());
      			Graphics tmpGraphics = menuLabel.getParent().getGraphics();
      			if (tmpGraphics != null) { 
         			tmpGraphics.setColor(menuLabel.getForeground());
         			menuLabel.getParent().paint(tmpGraphics);
         			tmpGraphics.dispose();
   				}
      		}
      	}
    }

    /*
    ** Restore the color of the Menu Labels on the mouse exiting
    */
    public void mouseExited(MouseEvent theMouseEvent) {
    	if (menuLabel != null 
    		&& menuLabel.isEnabled() 
    		&& menuLabel.isVisible()) {
   		
    		menuLabel.setForeground(((TextObj) menuLabel.getDataObj()).getForeground());
        	if(System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) {
   				menuLabel.repaint();
   			}  else  {
   			
   				// Repaint the label and the enclosing Navigation Menu.
   				menuLabel.getParent().setForeground(menuLabel.getForeground());
    	    	// The label and its parent are redrawn only when the label has a Graphics.
    	    	Graphics tmpGraphics = menuLabel.getGraphics();
        		if (tmpGraphics != null) { 
            		menuLabel.paint(tmpGraphics);
            		Graphics pGraphics = menuLabel.getParent().getGraphics();            
            		menuLabel.getParent().paint(pGraphics);
            		pGraphics.dispose();
            		tmpGraphics.dispose();
       			}
        	}
        }
    }

    /*
    ** This pops up the Menu Sub-items.  If the Show Menu is already up this will close it
    **
    ** @param MouseEvent theMouseEvent
    */
    public void mousePressed(MouseEvent theMouseEvent) {
        if (!BufferPanel.LOCK_UI) {
           try {
              Thread.sleep(100);
           } catch(Exception e) {
              // Sleep interrupted
           }

           // The content panel is cleared to the background and repainted, followed by the nav
           // labels and the current page, before the popup opens or closes.
           Graphics mainGraphics = this.parent.getGraphics();
           if (mainGraphics != null) {
               Graphics tmpGraphics = mainGraphics.create();
               if (tmpGraphics != null) {
                   tmpGraphics.setColor(MainView.backgroundColor);
                   tmpGraphics.fillRect(0, 0, this.parent.getSize().width, this.parent.getSize().height);
                   this.parent.paint(tmpGraphics);
                   tmpGraphics.dispose();
                   mainGraphics.dispose();
               }
           }
           PageManager.getNavPanel().repaintLabels();
           PageManager.getNavPanel().repaint();
           PageManager.getCurrentPage().repaintChildren();

           // Pressing while the menu is marked shown only resets the state. Otherwise the popup
           // opens at (635, 0) relative to the content panel.
           if (!BufferPanel.MENU_SHOW && menu != null) {
              setShowState(true);
              menuLabel.getParent().requestFocus();
              menu.show(parent, 635, 0);
           } else {
              setShowState(false);
           }
        }
    }

}
