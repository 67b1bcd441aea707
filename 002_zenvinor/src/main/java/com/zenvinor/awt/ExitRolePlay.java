/*
 * On an action, marks the role play as exited and then starts a UI-locking task with this object,
 * whose run advances to the next page.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitRolePlay extends ItemBehavior implements ActionListener, Runnable { 
  
  public ExitRolePlay() {
    super();
  }
  
  public void actionPerformed( ActionEvent event ) { 
    pibHandler.setExitRolePlay( true );
    LockUITask.createLockUITask(this).start(); 
  }
  
  public void run() {
  	tdHandler.getNavigationLogic().nextPage();
  }  
}
