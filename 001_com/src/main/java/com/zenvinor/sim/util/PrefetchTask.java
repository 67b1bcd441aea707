/*
 * Loads page views in the background for page ids handed over by Prefetcher. run holds this
 * object's lock except while inside wait(), so every other synchronized method here waits until
 * the thread is idle. Each notify starts one pass over the list, haltFlag ends the loop and
 * resetFlag cuts a pass short.
 */
package com.zenvinor.sim.util;

import com.zenvinor.data.InfluencerDataObj;
import com.zenvinor.data.InfluencerPageDataObj;
import com.zenvinor.data.PageObj;
import com.zenvinor.sim.PageManager;

import java.util.Vector;

/**
 * Pre-Fetcher for Sim pages
 *
 */

class PrefetchTask implements Runnable
{
	/**
	 * Set before each wait(); Prefetcher.waitForStart polls it so that no call is made before the
	 * thread first reaches wait().
	 */
	boolean started;
    private Vector pageIdVector;
    private Prefetcher prefetcher;
    private boolean resetFlag, haltFlag, pauseFlag;

    public PrefetchTask(Prefetcher prefetcher)
    {
        this.prefetcher = prefetcher;
        started = false;
   }

    /**
     * The flag is raised without the lock so a running pass sees it and breaks; _reset then blocks
     * until the thread is back in wait() before clearing it.
     */
    public void reset() {
       resetFlag = true;
       _reset();
    }

    public synchronized boolean isPaused() {
       return pauseFlag;
    }

    public synchronized void halt(){
       haltFlag = true;
       notify();
    }

     private synchronized void _reset(){
       resetFlag = false;
    }


    public synchronized void lockAndLoad(Vector psids)
    {
        pageIdVector = psids;
        notify();
    }

  public synchronized void run()
  {
   pauseFlag = true;

   try {
      do {

        pauseFlag = true;//we'll pause this thread unless wait is broken

        started = true;
	    if(SPProperties.getProps().isEnabled("DEBUG"))
        System.out.println("Prefetcher started");
                wait();

        pauseFlag = false;

          if (pageIdVector != null && haltFlag == false)
          {

            for (int i=0; i<pageIdVector.size(); i++)
            {

            String pageId = (String)pageIdVector.elementAt(i);

            PageObj pageObj = PageManager.getPageObj(pageId);

            // Pages already marked loaded are skipped, so a repeated list only fetches pages not
            // yet loaded.
            if(pageObj != null && !pageObj.loaded && haltFlag == false) {

              PageManager.getPageView(pageId, pageObj, true);

              pageObj.loaded = true;

            }

             if(resetFlag || haltFlag)
             break;

             // The fair and poor pages named by this page's influencer are fetched too, with a
             // stop check after each one.
             if(pageObj != null) {
               InfluencerPageDataObj influencerDataObj = pageObj.getInfluencer();

               if(influencerDataObj != null) {

               String fairPageId = influencerDataObj.getPageId(InfluencerDataObj.FAIR);
               String poorPageId = influencerDataObj.getPageId(InfluencerDataObj.POOR);

                if(fairPageId != null)
				{
                    PageManager.getPageView(fairPageId, PageManager.getPageObj(fairPageId), true);

                    if(resetFlag || haltFlag)
                    break;
				}

                if(poorPageId != null)
				{
                    PageManager.getPageView(poorPageId, PageManager.getPageObj(poorPageId), true);

                    if(resetFlag || haltFlag)
                    break;
				}
               }
             }

            }
          }
      } while(haltFlag == false);


  if(SPProperties.getProps().isEnabled("DEBUG"))
  System.out.println("Exiting the prefetcher");
 }
 catch(Exception e)
 {
    System.out.println("p> failed");
    e.printStackTrace();
 }
}
}
