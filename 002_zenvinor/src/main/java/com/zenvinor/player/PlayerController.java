package com.zenvinor.player;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.awt.AnimatedImageItem;
import com.zenvinor.awt.ButtonManager;
import com.zenvinor.awt.FadeImageItem;
import com.zenvinor.awt.FadeText;
import com.zenvinor.awt.ItemInspector;
import com.zenvinor.awt.LockUITask;
import com.zenvinor.awt.MainPanel;
import com.zenvinor.awt.NoTabsContainer;
import com.zenvinor.awt.PlayerDialog;
import com.zenvinor.awt.WorkInProgress;
import com.zenvinor.awt.cmap.DrawableMapItem;
import com.zenvinor.awt.mastery.MasteryReviewContainer;
import com.zenvinor.awt.tree.DrawableTreeItem;
import com.zenvinor.io.CDSReader;
import com.zenvinor.io.CourseLoadException;
import com.zenvinor.io.StyleSheets;
import com.zenvinor.io.TransitionPagesA;
import com.zenvinor.io.TransitionPagesB;
import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.util.SSProperties;

import java.awt.Container;
import java.io.IOException;

/**
 * This class is the controller that handles the logic between the
 * player's components.
 *
 */
public class PlayerController implements PlayerConstants, Runnable {
	/** handles the navigational logic */
	public NavigationLogic navigationLogic;
	/** the main panel that houses components */
	public MainPanel mainPanel;
	/** the course object */
	public Course course;
  
	/** the container the player's components are added to */
  Container container;
  /** the context wrapper, set on construction */
  public PlayerContext playerContext;
	/** flag which indicates whether mastery review is enabled */
	public boolean isMasteryReviewEnabled;
	/** flag which indicates whether topic direct access is enabled */
	public boolean isDirectTopicAccessEnabled;
	/** flag which indicates whether lesson direct access is enabled */
	public boolean isDirectLessonAccessEnabled;

	/*
	 * int containing the current player behavior
	 */
	int mode = PLAYER_UNDEFINED;
	  
	/*
	 * int containing the mode from which user accessed the course
	 */
	int userMode = PLAYER_COURSE_MAP;

	/**
	 * Constructor takes over the Container provided by the context.
	 * 
	 * @param context
	 *            the context providing the container to add components to
	 */
	public PlayerController(PlayerContext context) {
		// The main panel is not built here but in init, which loadCourse calls, so mainPanel stays
		// null until a course is loaded.
		this.navigationLogic = new NavigationLogic(this);
    this.container = context.getContainer();
    playerContext = context;
		StyleSheets.init();
	}

  /*
   * shows a dialog with the player version, course version and course locator ID
   */
  public void displayVersionPopup() {
    // A null course or bookmark raises NullPointerException, which is caught and replaced by a
    // fallback line, so the dialog can open before a course is loaded.
    StringBuffer version = new StringBuffer("ZenviNor Business Skills Player\n");

    version.append("version ").append(VERSION);

    try {
      String courseVersion = course.getCourseVersion();

      version.append("\n"+"\n"+"Course version:\n").append(courseVersion);
    } catch (NullPointerException nulle) {
      version.append("\nUnable to retrieve Course version information.");
    }

    try {
      Bookmark bookmark = PlayerContext.getInstance().getLastVisitedPage();

      String locatorID = (bookmark != null) ? null : course.getBookmark().getLocatorID();

      // The last visited page's locator takes precedence over the course bookmark's.
      if (bookmark != null) {

        version.append("\n"+"\n"+"Course locator ID:\n").append(bookmark.getLocatorID());

      } else {

        version.append("\n"+"\n"+"Course locator ID:\n").append(locatorID);
      }
    } catch (NullPointerException nulle) {
      version.append("\nUnable to retrieve Bookmark.");

    }

    PlayerDialog dialog = new PlayerDialog(container, "Version Info", version.toString(), 0);
    dialog.showDialog();
  }

  public TopicDisplayHandler getTopicDisplayHandler() {
    return mainPanel.pageHandler;
  }

	/**
	 * This is the method that creates the components of the main panel that then hook together after these events are created
	 */
	private void init() {
		mainPanel = new MainPanel(this, navigationLogic);
		mainPanel.setBounds(0, 0, MainPanel.WIDTH, MainPanel.HEIGHT);
		container.add(mainPanel);
		mainPanel.setVisible(true);
		ButtonManager.setRepaintContainer(mainPanel.generalContent);
	}

	/**
	 * The call that loads the course into memory.
	 * 
	 * @exception IOException -
	 *                passed through from the Course Loading process.
	 */
	public void loadCourse() throws IOException
	{
		course = CDSReader.loadCourse();

		// The panel is built before the lesson check, so the UI exists even when
		// CourseLoadException is thrown. The navigation state only receives a course that has
		// lessons.
		init();
        
        // Throw a CourseLoadException if data retrieved is null
  		if (course.lessons == null){
        throw new CourseLoadException("No Course Lessons Found!");
      }
		navigationLogic.getNavigationState().setCourse(course);        
	}

	public void setMode(int newMode) {
		if (mode == newMode) return; // do nothing if setting to same state
		
		// Tear down the mode being left. Leaving scores hides print again. Leaving playback sets
		// the engine state to 3 and broadcasts the change.
		switch (mode) {
                case PLAYER_SCORES:
                        navigationLogic.getNavigationState().navPanel.panelMenu.hidePrint(true);
                        break;
	            case PLAYER_COURSE_PLAYBACK:
	    			navigationLogic.getNavigationState().setPlaybackEngineState(3);
	    			navigationLogic.getNavigationState().broadcastChange();
                default:
                        break;
		}
		boolean resetNavigationLogic = false;
		// Mastery review and playback only switch the displayed container and keep userMode. Map,
		// learning path and scores reset the loaded pages, clear the mastery and direct-access
		// flags, and become the new userMode. Any other mode changes only the mode field.
		switch(newMode){
		  case PLAYER_MASTERY_REVIEW:
		  case PLAYER_COURSE_PLAYBACK:
		    mainPanel.generalContent.setMode(newMode);
		    break;
		  case PLAYER_LEARNING_PATH:
		  case PLAYER_COURSE_MAP:
		    resetNavigationLogic = true;
		    break;
                  case PLAYER_SCORES:
                        // Scores is the only mode that shows the print button.
                        navigationLogic.getNavigationState().navPanel.panelMenu.hidePrint(false);
                        resetNavigationLogic = true;
                        break;
		  default:
		    break;
		}
		
		if(resetNavigationLogic){
			navigationLogic.getNavigationState().resetLoadPages();
			isMasteryReviewEnabled = false;
			isDirectTopicAccessEnabled = false;
			isDirectLessonAccessEnabled = false;
			userMode = newMode;
			mainPanel.generalContent.setMode(newMode);

			navigationLogic.getNavigationState().flipBookmarkButton();
		}
		mode = newMode;
                // The debug dump is skipped during playback.
                if (newMode != PLAYER_COURSE_PLAYBACK) {
                    debugDumpGeneralContent();
                }

		setFocus();
	}

	public void debugDumpGeneralContent() {
		if (SSProperties.getProps().isEnabled("ITEM_DEBUG"))
			ItemInspector.dumpTree(mainPanel.generalContent);
	}

	public void setFocus() {
		navigationLogic.getNavigationState().navPanel.setFocus(mainPanel.generalContent);
	}

	/**
	 * repaints the main panel once everything is loaded
	 */
	public void FirstTimeShow() {
		mainPanel.update(mainPanel.getGraphics());
	}

	/**
	 * Actions other than those listed are ignored. Print and exit pass the course to the context
	 * first.
	 */
	public void activate(int action) {
      Object object = null;
		switch (action) {
		case PLAYER_PRINT:
                playerContext.setCourseObject(course);
                playerContext.print();
                break;
		case PLAYER_REFERENCE:
			stopCurrentAudio();
			playerContext.showReferences();
			break;
		case PLAYER_JOBAIDS:
			stopCurrentAudio();
			playerContext.showJobaids();
			break;
		case PLAYER_SKILLBRIEFS:
			stopCurrentAudio();
			playerContext.showSkillBriefs();
			break;
		case PLAYER_HELP:
			stopCurrentAudio();
			playerContext.showHelp();
			break;
		// audio is stopped by the exit logic in run()
		case PLAYER_EXIT:
			playerContext.setCourseObject(course);
            // Exit goes through a LockUITask given this Runnable, so stopping audio and exiting
            // happen in run() rather than here.
            LockUITask exitLockUITask = LockUITask.createLockUITask(this,true);
            exitLockUITask.start();
			break;
		}
	}
	

	/**
	 * This is the exit logic
	 */
	public void run() {
        stopCurrentAudio();		
        playerContext.exit();
	}

	public void setMasteryReview(int topicIndex, Lesson lesson, int lessonIndex) {
		((MasteryReviewContainer)mainPanel.generalContent.getContainer(PLAYER_MASTERY_REVIEW)).setLesson(
			topicIndex,
			lesson,
			lessonIndex);
		((NoTabsContainer)mainPanel.generalContent.getContainer2(1)).setTitle(lesson.getName());
		// This flag is cleared again whenever setMode enters the map, learning path or scores.
		isMasteryReviewEnabled = true;
	}
	
  /*
   * Returns the value of userMode which is set on course initialization.
   * This allows the navigation modules to know whether they should be in learning path mode
   * or not.
   */
	public int getUserMode()
	{
		return userMode ;
	}

    public void stopCurrentAudio() {
        // this is handled in the static StopCurrentAudioStat method 
        SSAudio.StopCurrentAudioStat();
    }

    /**
     * The prefetcher is reached through the navigation state, so it is freed first and before
     * navigationLogic is set to null. After this call the controller's fields are null and it
     * cannot be used again.
     */
    public void freeResources() {
        navigationLogic.getNavigationState()._preFetcher.freeResources();
        navigationLogic.getNavigationState().freeResources();
        navigationLogic.freeResources();
        navigationLogic = null;

        mainPanel.freeResources();
        mainPanel = null;

        playerContext.freeResources();
        playerContext = null;

        course = null;

        // The remaining calls release static state and stop helper threads shared across the
        // player.
        TransitionPagesA.adjustRes(true);
        TransitionPagesB.adjustRes(true);

        CDSReader.freeResources();

        AnimatedImageItem.stopAnimation();
        FadeText.exitThread();
        FadeImageItem.exitThread();
        LockUITask.freeResources();
        WorkInProgress.exitIndicatorThread();
        DrawableTreeItem.freeResources();
        DrawableMapItem.freeResources();
    }

 }
