package com.zenvinor.sim.util;

import java.util.Vector;

/**
 * Pre-Fetcher for Sim pages
 *
 */
public class Prefetcher
{
    private static final String NAME = "__PRE_FETCHER";

    private PrefetchTask preFetchTask;
    private Thread   preFetchThread;

    public Prefetcher(){}

    /**
     * Does nothing before start(). Otherwise it waits until the task reaches its first wait().
     */
    public void loadPages(Vector psids) {
      if(preFetchTask != null) {
         //wait for the thread to wait the first time through
         waitForStart();
         preFetchTask.lockAndLoad(psids);
         System.out.println("loading pages");
      }
    }


    /**
     * stop the thread
     */
    public void freeResources() {

      if(preFetchThread != null && preFetchThread.isAlive()){
        // Wait for the first wait(), reset so the current pass stops, then halt, then poll
        // every 250 ms until the thread ends.
        waitForStart();
        preFetchTask.reset();
        preFetchTask.halt();
      while(preFetchThread.isAlive())
       {
         try{ Thread.sleep(250);}catch(Exception e){}
       }
      }
      preFetchThread = null;
      preFetchTask = null;
    }


    public void resetLoadPages() {
      if(preFetchTask != null) {
         waitForStart();
         preFetchTask.reset();
         while(!preFetchTask.isPaused()){
            try{
              Thread.sleep(250);
            }catch(InterruptedException ie){}
         }
      }
    }

    public void start() {
        if (preFetchThread == null) {
            preFetchTask   = new PrefetchTask(this);
            preFetchThread = new Thread(preFetchTask, NAME);

	        preFetchThread.setPriority(Thread.MIN_PRIORITY);

            preFetchThread.start();
        }
    }

    /**
     * Polls every 200 ms with no time limit. It needs preFetchTask to be set, so call it only
     * after start().
     */
    public void waitForStart(){
      while(!preFetchTask.started) //wait for the thread to wait the first time through
      {
         try{ Thread.sleep(200); }catch(InterruptedException ie){}
      }
    }
}
