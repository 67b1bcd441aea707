/*
 * Base for a Runnable worker steered by public flags. reStart and exit set their flag and call
 * notify while holding this object's lock, so they wake one thread waiting on it;
 * waitForThreadStart polls started until another thread sets it.
 */
package com.zenvinor.util;

/**
 * Used to give a base class that contains enable and disable stop/start
 * methods
 *
 */
public abstract class ThreadItem implements Runnable {
    public boolean halt = true;
    public volatile boolean started = false;
    public boolean exitThread = false;
    protected long sleepTime;

    public void setSleepTime(long time) { sleepTime = time; }

    public void waitForThreadStart()
    {
        // Checks every 500 ms and ignores interrupts, so it never returns while started stays
        // false.
        while (!started)
        {
            try { Thread.sleep(500); } catch(InterruptedException ie) { }
        }
    }

    public synchronized void reStart()
    {
        halt = false;
        notify();
    }

    public void halt()
    {
        halt = true;
    }

    public synchronized void exit()
    {
        exitThread = true;
        notify();
    }

    public boolean getHalt(){ return halt; }

    public synchronized void run() {
    }
}
