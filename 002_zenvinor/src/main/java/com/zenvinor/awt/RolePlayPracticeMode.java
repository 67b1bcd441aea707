/*
 * Switches the page handler out of show mode: the action event wraps this object in a LockUITask,
 * whose run then calls setShowMode(false).
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RolePlayPracticeMode extends ItemBehavior implements Runnable, ActionListener
{    
    public RolePlayPracticeMode() 
    {		
    } 

    public void actionPerformed(ActionEvent evt) 
    {   
    	LockUITask.createLockUITask(this).start();
    }
    
    public void run()
    {
		pibHandler.setShowMode(false);
	} //run()
}
