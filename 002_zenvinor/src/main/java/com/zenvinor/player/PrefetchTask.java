package com.zenvinor.player;

import com.zenvinor.awt.Page;
import com.zenvinor.awt.assess.MultiPathSummaryPage;
import com.zenvinor.io.TransitionPages;
import com.zenvinor.io.course.AssessmentPage;
import com.zenvinor.io.course.PageEnumeration;
import com.zenvinor.util.SSProperties;

// background task that converts the pages of a topic into AWT pages
class PrefetchTask implements Runnable
{
	private Prefetcher prefetcher;
	private PrefetchResult result;
	private int engineState;
	private int lesson;
	private int topic;
	private int pageIndex;
    private TopicDisplayHandler displayHandler;
	private volatile boolean resetFlag; // true if prefetch task should reset progress.
	private boolean haltFlag; //true if the prefetch task is halted
	private boolean pauseFlag; //true if the prefetch task is paused
	private int psCounter; // next roleplay root ID within the current topic
	boolean started; //true once the prefetch task has started

	public PrefetchTask(Prefetcher prefetcher)
	{
		this.prefetcher = prefetcher;
		started = false;
	}
	
	/**
	 * resetFlag is set outside the lock so a running fetch sees it and stops after its current
	 * page. _reset then waits for the monitor, which run holds until it returns to wait().
	 */
	public void reset(){
		resetFlag = true;
		_reset();
	}
	
	public synchronized boolean isPaused(){
		return pauseFlag;
	}
	
	public synchronized void halt(){
		haltFlag = true;
		notify();
	}

	private synchronized void _reset(){
		resetFlag = false;
		result = null;
	}
	
	public synchronized void lockAndLoad(
		PrefetchResult result,
		int engineState,
		int lesson,
		int topic,
		TopicDisplayHandler displayHandler,
		int pageIndex)
	{
		this.result = result;
		this.engineState = engineState;
		this.lesson = lesson;
		this.topic = topic;
		this.displayHandler = displayHandler;
		this.pageIndex = pageIndex;
		// Because run holds the monitor except while waiting, this call blocks during a fetch, and
		// its notify then reaches the waiting worker. Before started is set, a notify can go
		// unheard.
		notify();
	}

	public synchronized void run()
	{
		try
		{
			pauseFlag = true;
			while (true){
				pauseFlag = true;
				started = true;
				// A wake-up with result null, such as after a reset, just loops back to waiting.
				wait();
				pauseFlag = false;
				if(haltFlag) return;
				PageEnumeration e;
				if(result != null){
					e = prefetcher.getPageEnumeration(engineState, lesson, topic, 0);
					result.validPages = new boolean[e.numberOfPages()];
					result.awtPages = new Page[e.numberOfPages()];
   				// Start one page before the requested one, then wrap. For pageIndex 3 of 8 pages,
   				// pages 2 to 7 are fetched first, then 0 and 1.
   				if(pageIndex > 0) pageIndex--; // used to wrap the prefetch around
					for (int i = 0; i < e.numberOfPages(); i++) result.validPages[i] = false;
					for (int i = 0; i < pageIndex; i++) e.nextPage();
					psCounter = 1;
					fetchPages(pageIndex, e.numberOfPages(), e);
					// deal with wrapping around, handles this in second pass
   				if(pageIndex != 0 && !resetFlag){
						e = prefetcher.getPageEnumeration(engineState, lesson, topic, 0);
						fetchPages(0, pageIndex, e);
					}
				}
			}
		} catch (Exception e)
		{
		  // Any exception here ends the loop, so the task accepts no further work.
		  System.out.println("p> failed");
			e.printStackTrace();
		}
	}
	
	private void fetchPages(int start, int end, PageEnumeration e)
	{
	  // The assessment cycle is carried through consecutive assessment pages. Pages are left
	  // unchanged when topic is -1.
	  int pageCycle = start;
		for (int i = start; i < end; i++)
		{
			try
			{
			  com.zenvinor.io.course.Page thisPage = e.nextPage();
			  if(thisPage instanceof AssessmentPage && topic != -1){
			    pageCycle = ((AssessmentPage)thisPage).setAssessmentCycle(pageCycle);
			  }
				result.awtPages[i] = thisPage.asAWTObject(displayHandler);
				
				//cache images
				prefetcher.storeImageObj(lesson, topic, result.awtPages[i]);
			} catch (Exception ex)
			{
        ex.printStackTrace();
				// A page that fails to convert is replaced by an error text page, so its slot
				// still counts as valid.
				result.awtPages[i] =
          TransitionPages.getTextPage(Prefetcher.internalErrorPreamble+ex, "Internal Error", -1).asAWTObject(displayHandler);
			}
			result.awtPages[i].loadAWTBranches(displayHandler); // may be redundant, but it is needed to
				// populate the map and to behave as expected with
				// multipath/summary pages.
			
		    if(SSProperties.getProps().isEnabled("DISPLAY_ROLEPLAY_BRANCH_ID",false)){
			    if(result.awtPages[i] instanceof MultiPathSummaryPage){
			        Page po = result.awtPages[i];
			        ((MultiPathSummaryPage)po).roleplayRootID = String.valueOf(psCounter++);
			    	((MultiPathSummaryPage)po).getBranchPage().generateBranchID(0);
			    }
		    }
			result.lastValidIndex = i;
			result.validPages[i] = true;
			// The flag is checked after each page, so after a reset at most the page in progress
			// is finished.
			if(resetFlag){
				e.invalidate();
				pauseFlag = true;
				break;
			}
		}
	}
}
