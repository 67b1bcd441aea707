package com.zenvinor.awt;

import com.zenvinor.awt.image.ImageItem;
import com.zenvinor.data.ImageDataObj;

/**
 * Control utility for a work in progress ticker bar which displays when the UI
 * is locked for processing.
 * <p>
 * This component contains an instance of itself as a member so that only one of
 * the item can be created at a time and all invokers will operate from the same
 * item. There are methods to initialize the item and to display it, change its
 * state and free resources.
 */

public class Wip extends ImageItem {

    /**
     * All state is static, so every caller shares one indicator, one nav panel and one task
     * thread.
     */
    private static Wip wip;
    private static NavPanel navPanel;
    private static WipTask wipTask;
    private static Thread wipThread;
    
    /**
     * Create a ImageItem for the work in progress item.
     * 
     */
    static Wip initializeWIP(NavPanel navPanel) {
    	// Fixed 100x24 area at x 480, hidden until enableWip is called.
    	ImageDataObj wipIDobj = new ImageDataObj(
    		480, 0, 100, 24, true, "wip.gif", true);
    	wipIDobj.setFilePrefix("assets/sim/");
    	wipIDobj.setVisible(false);
    	wip = new Wip(wipIDobj, navPanel);
    	Wip.navPanel = navPanel;
    	return wip;
    } // end of initializeWIP()
    
    /**
     * initializeWIP must have run first, because wip is used without a check.
     */
    public static void enableWip() {
    	wip.setVisible(true);
    }
    
    public static void flash() {
    	if(navPanel != null) {
    		navPanel.paintWip();
    	}
    }
    
    public static void disableWip() {
    	if(navPanel != null) {
    		wip.setVisible(false);
    	}
    }
    
    public static void startIndicatorThread() {
    	if (wipTask == null) {
    		wipTask = new WipTask();
    		wipThread = new Thread(wipTask, "__WIP_TASK");
    		wipThread.setPriority(Thread.MAX_PRIORITY);
            wipThread.start();
            // run() holds the task's monitor until it calls wait(), and reStart() needs the same
            // monitor. So the restart takes effect only once the thread is waiting.
            wipTask.waitForThreadStart();
    		wipTask.reStart(); 
        } else {
            wipTask.reStart();
        }
    } // end of startIndicatorThread()
    
    public static void stopIndicatorThread() {
    	if (wipTask != null) {
            wipTask.halt();
            try {
                // Polls every 100 ms until the task reports halted. By then disableWip has run, so
                // the indicator is hidden when this returns. An interrupt ends the wait early.
                while(wipTask != null && !wipTask.halted) {
                    Thread.sleep(100);
                }
            }
            catch(InterruptedException ie){
            }
        }
    } // end of stopIndicatorThread()

    /**
     * Free all of the resources for the wip and wip thread.
     * 
     */
    public static void freeWipResources()
    {
    	// After this call, wip and navPanel are null, so initializeWIP must run again before
    	// enableWip.
    	if (wipTask != null) {
    		wipTask.exitThread();
    		wipTask = null;
    	}
    	navPanel = null;
    	wipThread = null;
    	wip = null;
    }

	/**
	 * Use the factory to get an instance
	 * 
	 */
	private Wip(ImageDataObj iobj, NavPanel navPanel) {
		super(iobj, navPanel);
    } // end of Wip
    
} // end of class Wip
