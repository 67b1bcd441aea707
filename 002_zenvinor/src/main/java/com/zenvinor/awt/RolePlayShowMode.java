/*
 * Switches the page handler into show mode: the action event starts a LockUITask built around this
 * object, and its run calls setShowMode(true).
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RolePlayShowMode extends ItemBehavior implements Runnable, ActionListener 
{    
    public RolePlayShowMode() 
    {		
    } 

    public void actionPerformed(ActionEvent evt)
    {      	
        LockUITask.createLockUITask(this).start();
    } //actionPerformed()
    
    public void run()
    {
		pibHandler.setShowMode(true);
	} //run()
}
