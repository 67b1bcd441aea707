/*
 * Builds the AWT pages for a topic or a lesson assessment and hands them out by index to the
 * display. When prefetching is enabled, a low-priority PrefetchTask thread fills a PrefetchResult,
 * and readers poll until the page they want is marked valid. When it is disabled, pages are read
 * on the calling thread with retries. State is kept as an encoded lesson/topic key plus two
 * results: the one in use and one preloaded in advance. Call init before start, and start before
 * waitForStart or preLoadPages whenever prefetching is enabled; freeResources stops the thread.
 */
package com.zenvinor.player;

import com.zenvinor.awt.Page;
import com.zenvinor.io.SSMVersionException;
import com.zenvinor.io.TopicLoadException;
import com.zenvinor.io.TransitionPages;
import com.zenvinor.io.course.ArrayPageEnumeration;
import com.zenvinor.io.course.AssessmentPage;
import com.zenvinor.io.course.IOConstants;
import com.zenvinor.io.course.PageEnumeration;
import com.zenvinor.util.SSProperties;

import java.io.IOException;
import java.io.UTFDataFormatException;

public class Prefetcher implements IOConstants 
{
	/**
	 * Prefixed to exception text on every generated error page.
	 */
	static final String internalErrorPreamble = PlayerContext.getInstance().getString("M_ZenvinorApologizes");

	/**
	 * Name given to the worker thread; isPrefetchThread compares the current thread's name with
	 * it.
	 */
	private static final String    NAME = "__PRE_FETCHER";

	/**
	 * Shared by all instances; only init changes it, and init can only turn it off.
	 */
	private static boolean			ENABLE = true;

	/**
	 * Key from encode for the pages held in result or _result; -1 means nothing loaded, so the
	 * next loadPages always reloads.
	 */
	private int                     preFetchLessonAndTopic;

	private Thread                  preFetchThread;
	private PrefetchTask            preFetchTask;
	private NavigationState         navState;
	/**
	 * Pages currently shown; getPageAndMaybeBlock reads from it.
	 */
	private PrefetchResult          result;
	/**
	 * Pages queued by preLoadPages, promoted to result when loadPages asks for the same key.
	 */
	private PrefetchResult          _result;


	/**
	 * The properties are checked in order, and any one that matches disables prefetching for the
	 * whole player.
	 */
	public static void init(PlayerContext context) {
		SSProperties ssProps = SSProperties.getProps();
		if(ssProps.isEnabled("DISABLE_PREFETCHER")) {
			ENABLE = false;
		}
		else if(ssProps.isEnabled("LOCALLY_DISABLE_PREFETCHER") && context.isContentLocal()) {
			ENABLE = false;
		} 
		else if(ssProps.isOSMember("NON_PREFETCHER_OS")) {
			ENABLE = false;
		}
		if(SSProperties.getProps().isEnabled("DEBUG")) {
			System.out.println("Prefetcher enabled=" + ENABLE);
		}
	}

	public Prefetcher(NavigationState navState) 
	{
		this.navState = navState;
		preFetchLessonAndTopic = -1;
	}

	/**
	 * The thread is created only once, so repeated calls do nothing.
	 */
	public void start() 
	{
		if (ENABLE) 
		{
			if(preFetchThread == null)
			{
				preFetchTask   = new PrefetchTask(this);
				preFetchThread = new Thread(preFetchTask,NAME);

				preFetchThread.setPriority(Thread.MIN_PRIORITY);
				preFetchThread.start();
			}
		}
	}

	/**
	 * Polls every 200 ms; when enabled it assumes start has already created preFetchTask.
	 */
	public void waitForStart() {
		if(ENABLE) {
			while(!preFetchTask.started) {
				try {
					Thread.sleep(200);
				} catch(InterruptedException e) {}
			}
		}
	}

	public void loadPages(int pageType, int lessonIndex, int topicIndex,TopicDisplayHandler frame) {
		int encodedTopic = encode(lessonIndex, topicIndex, pageType);
	
		// Same key as the last load or preload, so no reload is needed; a pending preload is
		// swapped in.
		if( preFetchLessonAndTopic == encodedTopic ) 
		{
			// if a preloaded result is pending, make it the current one
			if( _result!=null ){
				// The old pages' AWT resources are released before their result is dropped.
				freeAwtPages();
				result  = _result;
				_result = null;
			}
		} 
		else 
		{
			// Synchronous path. readInPages rethrows IOException only while retries is above zero,
			// so at zero it builds error pages instead and the loop ends. For example, RETRY_COUNT
			// 2 gives attempts with 2, 1 and 0, three in all.
			if(!ENABLE) {
				// cache may not serve similarly named (older) SSM right away.
				// if IOException then page successfully "unloaded" the current lesson...
				// up to RETRY_COUNT times attempt to read the new SSM again
				int retries = SSProperties.getProps().getIntProp("RETRY_COUNT");
				while (true) {
					try { 
						readInPages(pageType, lessonIndex, topicIndex, frame, retries);
						break; //we got the right one, so exit the while()
					} catch	(IOException e) {
						System.out.println("Retrying loadPages for lesson: "+ lessonIndex+" topic: "+ topicIndex);
						// An interrupt abandons the retries, leaving whatever result the last
						// attempt built.
						try {Thread.sleep(SSProperties.getProps().getIntProp("RETRY_DURATION")); retries--;} catch (InterruptedException exc) {exc.printStackTrace();break;}
					}
				}
				return;
			}

			// otherwise, wait for prefetch to be paused, and read in the new pages
			preFetchTask.reset(); // NOTE: sets pause flag
			
			// IMPORTANT: frees resources before re-prefetching a new one
			freeAwtPages();

			// the prefetch thread should also have been paused
			preFetchLessonAndTopic = encodedTopic;
			// _result is cleared so an older preload cannot be promoted over this load later.
			result        = new PrefetchResult();
			_result       = null;
			preFetchTask.lockAndLoad(result, pageType, lessonIndex, topicIndex, frame, 0); //start the new prefetch
		}
	}

	/**
	 * Frees only the pages of result; pages held in _result are left alone.
	 */
	private void freeAwtPages()
	{
		Page pages[] = null;

		if(result!=null)
			pages = result.awtPages;

		if(pages!=null)
		{
			for(int i=0;i<pages.length;i++)
			{
				if(pages[i]!=null)
					pages[i].freeAwtResources();
			}
		}
	}

	private void readInPages(int pageType, int lessonIndex, int topicIndex, TopicDisplayHandler frame, int retries) throws IOException {
		freeAwtPages();

		// the prefetch thread should also have been paused
		result        = new PrefetchResult();
		_result       = null;

		PageEnumeration pages = getPageEnumeration(pageType,lessonIndex,topicIndex, retries);

		// Every slot starts invalid, so readers polling validPages wait until each page is built.
		result.awtPages = new Page[pages.numberOfPages()];
		int countAssessCycle = 0;
		result.validPages = new boolean[pages.numberOfPages()];
		for (int x=0; x<pages.numberOfPages(); x++)
			result.validPages[x] = false;

		for (int i = 0; pages.hasMorePages(); i++) {
			try {
				com.zenvinor.io.course.Page page = pages.nextPage();
				// If is an assessment and a topic request count the assessment cycle
				if (page instanceof AssessmentPage && topicIndex != -1)
					countAssessCycle = ((AssessmentPage)page).setAssessmentCycle(countAssessCycle);

				result.awtPages[i] = page.asAWTObject(frame);
				this.storeImageObj(lessonIndex, topicIndex, result.awtPages[i]);
				result.awtPages[i].loadAWTBranches(frame);
			} catch (IOException e) {
				e.printStackTrace();
				//intercept and rethrow, if we will be retrying
				if (retries > 0) {
					throw e;
				}
				//no retrying left, so just display the error and move on
				for (int j = i; j < result.awtPages.length; j++) {
					result.awtPages[j] = TransitionPages.getTextPage(internalErrorPreamble+e,"Internal Error",-1).asAWTObject(frame);
				}
				result.lastValidIndex = result.awtPages.length-1;
				return;
			} catch (Exception e) {
				// Any other failure replaces just this page, and the loop continues with the next.
				e.printStackTrace();
				result.awtPages[i] = TransitionPages.getTextPage(internalErrorPreamble+e,"Internal Error",-1).asAWTObject(frame);
			} 
			result.lastValidIndex = i;
			result.validPages[i] = true;
		}
	}

	/**
	 * Starts a background load into _result without touching result, so the current pages stay
	 * usable until loadPages promotes the preload.
	 */
	public void preLoadPages(int pageType, int lessonIndex, int topicIndex, TopicDisplayHandler frame, int numPages) {
		if(ENABLE)
		{
			preFetchTask.reset(); // NOTE: sets pause flag
			preFetchLessonAndTopic = encode(lessonIndex, topicIndex, pageType);
			_result = new PrefetchResult();
			preFetchTask.lockAndLoad(_result, pageType, lessonIndex, topicIndex, frame, numPages); //start the new prefetch
		}
	}

	/**
	 * Blocks until the task reports paused, then forgets the key so the next loadPages reads fresh
	 * pages.
	 */
	public void resetLoadPages()
	{
		if(preFetchTask!=null){
			preFetchTask.reset(); // NOTE: sets pause flag		
			while(!preFetchTask.isPaused()) {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {}
			} 
		}
		preFetchLessonAndTopic = -1;
	}

	/**
	 * Polls every 200 ms until the requested page is valid. It returns null if the thread is dead
	 * or interrupted or no result exists. An index past the end is clamped: with 3 pages, index 5
	 * becomes 2. With prefetching disabled there is no thread, so the synchronously built page is
	 * returned at once.
	 */
	public Page getPageAndMaybeBlock(int index) 
	{
		boolean sane = true;

		while((preFetchThread != null) && sane) 
		{
			try 
			{
				if(!preFetchThread.isAlive()) 
				{
					System.out.println("n> DEADLOCK: prefetch thread is dead");
					sane = false;
				} 
				else if(preFetchThread.isInterrupted())
				{
					System.out.println("n> DEADLOCK: prefetch thread is interrupted");
					sane = false;
				} 
				else {
					if(result==null) 
					{
						System.out.println("n> No prefetch in progress");
						sane = false;
					}
					else 
					{
						if(result.awtPages != null)
						{
							// result of: assessCycle -- which to load
							if ((result.awtPages.length-1)<index)
							{
								System.out.println("n> prefetch thread could not read upto page "+index);
								index = result.awtPages.length-1;
							}
							if (result.validPages[index])
								break;
						}
					
						Thread.sleep(200);
					}
				}
			} catch (InterruptedException e) {}
		}

		if(!sane || result==null || result.awtPages==null)
			return null;
		if((result.awtPages.length-1)<index)
			index = result.awtPages.length-1;
		return result.awtPages[index];
	}

	/**
	 * Does not block; it returns a copy of the page array, and result must already be set.
	 */
	public Page[] getPagesAndMaybeBlock() 
	{
		Page[] pages = null;
	
		if(result.awtPages != null)
		{
			pages = new Page[result.awtPages.length];
			System.arraycopy(result.awtPages,0,pages,0,result.awtPages.length);
		} 
		return pages;
	}

	public boolean isPrefetchThread() 
	{
		return Thread.currentThread().getName().equals(NAME);
	}

	
	/**
	 * Pauses then halts the task, and waits for the thread to end before dropping every reference.
	 */
	public void freeResources() 
	{
		// if the prefetcher had been started, do freeing stuff only
		if( preFetchThread!=null && preFetchThread.isAlive() )
		{
			preFetchTask.reset(); // NOTE: sets pause flag
			preFetchTask.halt();	// NOTE: sets halting flag
			while(preFetchThread.isAlive()) 
			{
				try {
					Thread.sleep(250);
				} catch(Exception e) {}
			}
		}

		preFetchThread      = null;
		preFetchTask        = null;
		navState            = null;

		if( result!=null ) 
		{
			freeAwtPages() ;
			result.awtPages = null;
		}
		
		if( _result!=null ) 
			_result.awtPages = null;

		result              = null;
		_result             = null;
	}

		
	/**
	 * Page type 0 is a topic, 1 a preassessment and 2 a mastery; any other value yields an error
	 * page. Every failure becomes a one-page error enumeration, except IOException while retries
	 * remain.
	 */
	PageEnumeration getPageEnumeration(int pageType, int lessonIndex, int topicIndex, int retries) throws IOException {
		PageEnumeration pages = null;

		String problemDescription = null;
		// The description is built before loading so each catch below can name the item that
		// failed.
		switch(pageType) {
		case 0:
			problemDescription = PlayerContext.getInstance().getString("M_TheTopic") + " " + navState.getTopicNoLoadPages(lessonIndex, topicIndex).getName() + " |p ";
			break;
		case 1:
			problemDescription = PlayerContext.getInstance().getString("M_ThePreassessment") + " " + navState.getLesson(lessonIndex).getName() + " |p ";
			break;
		case 2:
			problemDescription = PlayerContext.getInstance().getString("M_TheMastery") + " " + navState.getLesson(lessonIndex).getName() + " |p ";
			break;
		}
		try {
			switch(pageType) {
			case 0:
				// Frees older topic pages before this topic is fetched.
				_freeTopicPages(lessonIndex,topicIndex);
				pages = navState.getTopicNoLoadPages(lessonIndex, topicIndex).getPageEnumeration();
				break;
			case 1:
				// fall through
			case 2:
				pages = navState.getLesson(lessonIndex).getPageEnumeration(NavigationState.unorderedPlayback);
				_freeAssessPages(lessonIndex);
				break;
			default:
				pages = errorPage(PlayerContext.getInstance().getString("M_ContentNotLoaded") + " " + internalErrorPreamble + PlayerContext.getInstance().getString("M_InvalidEngineState") + pageType,"Internal Error");
				break;
			}
		} catch(TopicLoadException e) {
			// UTFDataFormatException is a subclass of IOException, so its catch must stay ahead of
			// the IOException catch.
			pages = errorPage(PlayerContext.getInstance().getString("M_ContentFor") + " " +  problemDescription + PlayerContext.getInstance().getString("M_IsNotAvailable"),"No Content");
		} catch (java.io.UTFDataFormatException udfe) {
			// An obsolete SSM format has been identified.
			pages = errorPage(PlayerContext.getInstance().getString("M_ContentFor") + " " +  problemDescription + PlayerContext.getInstance().getString("M_ObsoleteSSM") + " " + udfe + PlayerContext.getInstance().getString("M_ShowThisMessage"),"Load Error");
		} catch (SSMVersionException sve) {
			// A mismatch between formats has been identified.
			pages = errorPage(PlayerContext.getInstance().getString("M_ContentFor") + " " +  problemDescription + PlayerContext.getInstance().getString("M_VersionMismatch") + " " + sve + PlayerContext.getInstance().getString("M_ShowThisMessage"),"Load Error");
		} catch(IOException e) {
			e.printStackTrace();
			//rethrow while retries remain, otherwise issue error message
			if (retries > 0) {
				throw e;
			}
			pages = errorPage(PlayerContext.getInstance().getString("M_ContentFor") + " " +  problemDescription + PlayerContext.getInstance().getString("M_CouldNotBeLoaded") + e,"Load Error");
		} catch(Exception e) {
			e.printStackTrace();
			pages = errorPage(PlayerContext.getInstance().getString("M_ContentFor") + " " +  problemDescription + " could not be loaded. " + internalErrorPreamble + e,"Internal Error");
		}
		return pages;
	}

	/**
	 * Wraps one text page so callers can treat errors like ordinary content.
	 */
	private PageEnumeration errorPage(String txt, String name) 
	{
		com.zenvinor.io.course.Page[] array = new com.zenvinor.io.course.Page[1];
		array[0] = TransitionPages.getTextPage(txt,name,8);
		return new ArrayPageEnumeration(array);
	}


	// Frees the pages of the topic two positions before the given one,
	// continuing into the previous lesson when needed.
	private void _freeTopicPages(int lessonIndex, int topicIndex) {
		int nextTopicIdx = topicIndex - 2;
		int nextLesIdx   = 0;

		nextLesIdx = lessonIndex - 1;
		if(nextTopicIdx >= 0) {
			navState.freeTopicPages(lessonIndex, nextTopicIdx);
		} else if(nextLesIdx >= 0) {
			// Counts back from the end of the previous lesson. For example, lesson 3 topic 1 gives
			// -1, and with 5 topics in lesson 2 it frees lesson 2 topic 4.
			nextTopicIdx = navState.getLessonTopicLength(nextLesIdx) + nextTopicIdx;
			if(nextTopicIdx >= 0) {
				navState.freeTopicPages(nextLesIdx, nextTopicIdx);
			}
		}
	}

	/**
	 * Frees the assessment pages of the lesson two before this one.
	 */
	private void _freeAssessPages(int lessonIndex) {
		int nextLesIdx;
		nextLesIdx  = lessonIndex - 2;
		if (nextLesIdx >= 0) {
			navState.freeAssessPages(nextLesIdx);
		}
	}

	public void storeImageObj(int lesson, int topic, Page thePage) {
		thePage.storeImageObj(lesson, topic, navState);
	}

	/**
	 * Lesson goes in the upper 16 bits; the lower bits hold the topic for type 0, or 65535 for
	 * either assessment type. For example, lesson 2 topic 3 gives 131075, and any lesson 2
	 * assessment gives 196607.
	 */
	private int encode(int lessonIdx, int topicIdx, int type) {
		return ( (lessonIdx<<16) | (type==0 ? topicIdx : 65535 ) );
	}
}
