/*
 * On each action event, shows the item whose ID is the inherited targetID and gives it focus,
 * through the page handler.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowItemClickOnBehavior extends ItemBehavior implements ActionListener 
{    
    public ShowItemClickOnBehavior() 
    {
    	
    } //ShowItemClickOnBehavior()

    public void actionPerformed(ActionEvent evt) 
    {       
        pibHandler.showAndFocusItemByID(targetID);
    } //actionPerformed()
}
