/*
 * Action listener behavior that, on each action event, tells the inherited page handler to run its
 * reviewPage step.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReviewBehavior extends ItemBehavior implements ActionListener 
{    
    public ReviewBehavior() 
    {
       
    } //ReviewBehavior()
    
    public void actionPerformed(ActionEvent evt) 
    {
        pibHandler.reviewPage();
    } //actionPerformed()
} //ReviewBehavior
