/*
 * Base for runnable items whose worker waits on this object's monitor. halt, reStart, exit and
 * exitThread each change a flag while holding the lock and call notify to wake that worker. run is
 * empty here.
 */
package com.zenvinor.awt;

/**
* This abstract class must be extended by view items that can execute threads.
**/

public abstract class ThreadItem implements Runnable {
    public boolean halt = true;
    public volatile boolean started = false;
    public boolean exitThread = false;
    protected long sleepTime;

    public ThreadItem(){}

    public void setSleepTime( long t ) {
        // Seconds become milliseconds, e.g. 3 gives 3000.
        sleepTime = t * 1000L;
    }

    public void waitForThreadStart() {
        // Polls every 250 ms until started is set; an interrupt does not end the wait.
        while( !started ) {
            try{ Thread.sleep(250L);
        }
        catch( InterruptedException e){};
       }
    }

    public synchronized void reStart() {
        halt = false;
        this.notify();
    }

    public synchronized void halt() {
    	halt = true;
    	this.notify();
    }

    public synchronized void exit() {
    	exitThread = true;
        this.notify();
    }

    public boolean getHalt() {
    		return halt;
    }

    public synchronized void exitThread() {
    		exitThread = true;
        this.notify();
    }

    public synchronized void run() {
    }
}
