package com.zenvinor.awt;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;

import java.awt.Rectangle;

/**
 *  Bookmark button. Will handle all states for the button.
 */

public class BookmarkButtonItem extends ButtonFilteredItem {

  public BookmarkButtonItem(Rectangle rUpdate, int normalIcon, int activeIcon) {
     super(rUpdate,normalIcon,activeIcon, false, ".jpg");
  }
  public BookmarkButtonItem(Rectangle rUpdate, int normalIcon, int activeIcon, String imgDir) {
    super(rUpdate,normalIcon,activeIcon, false, ".jpg", imgDir);
    //  For screen reader
    winRunnerTag = "Go to Bookmark";
  }

  public void update(PlayerController ctrl, int state) {

    NavigationState navState = ctrl.navigationLogic.getNavigationState();

    // Shown only in playback engine state 3 with mastery review off; in every other case it is
    // hidden and disabled.
    if ((NavigationState.getPlaybackEngineState() == 3 && !ctrl.isMasteryReviewEnabled)) {

      Bookmark lastVisitedPage = PlayerContext.getInstance().getLastVisitedPage();

      if (lastVisitedPage != null) {//not the first visit

        int currLessonNum = navState.getCurrentLessonNumber();

        // After a lesson mastery bookmark, enabled only while more lessons follow.
        if (lastVisitedPage.isLessonMasteryType()) {//its a lesson mastery

          if (!navState.hasMoreLessons()) { //its the last lesson
             setEnabled(false);
          }
          else {
                setEnabled(true);
          }
        }
        else if (currLessonNum == -1 || navState.getLesson(currLessonNum).getAssessmentsDefined()) { //there is a lesson assessment
                setEnabled(true);
        }
        else { //no assessment at the lesson  level so disable last page.

            // Disabled only on the final page of the last topic of the last lesson.
            if (navState.getCurrentPageNumber() == navState.getNumberOfPages() - 1  && !navState.hasMoreLessons() && navState.isLastTopicInLesson()) { //its the last topic and lesson and last page
                setEnabled(false);
            }
        	else
        		setEnabled(true);

        }


      }
      else { //first visit to course - no bookmarks

         setEnabled(false);
      }


      setVisible(true);
    }
    else { //not visible and disabled under all other cases

      setVisible(false);

      setEnabled(false);
    }
  }

}
