/*
 * Behavior that, on any action event, asks the inherited page handler to display its assessment
 * items via showAssessItems.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAssessItems extends ItemBehavior implements ActionListener 
{    
	public ShowAssessItems() 
	{
       
    } //ShowAssessItems()

    public void actionPerformed(ActionEvent evt) 
    {
        pibHandler.showAssessItems();
    }
    
} //ShowAssessItems
