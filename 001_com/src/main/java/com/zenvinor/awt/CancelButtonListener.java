package com.zenvinor.awt;

import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.util.LockUITask;

import java.awt.event.MouseEvent;

class CancelButtonListener extends ActiveTextListener {

public CancelButtonListener(IActiveText item) {
	  super(item);
}

public void mouseReleased(MouseEvent event) {
// run only while the UI is not locked
	  if((!BufferPanel.LOCK_UI)) {
        	// run is handed to a LockUITask, which is started here.
        	LockUITask.createLockUITask(this).start();
	  }
}

public void run() {
	PageManager.showPrevPage();
}


   
} // end of CancelButtonListener class
