/*
 * Byte codes in three groups: course map images (CMAP, 0 to 10), control tabs (CTRL) and score
 * buttons (SCORES). Each group starts again at 0, so values repeat across groups and a code only
 * has meaning together with its group.
 */
package com.zenvinor.player;

// course map, control tab and score button constants

public interface CourseMapConstants {

  // course map images...
  public final static byte CMAP_COMPLETED_INDICATOR = 0;

  public final static byte CMAP_ELIDE_BUTTON = 1;

  public final static byte CMAP_EXPAND_BUTTON = 2;

  public final static byte CMAP_LASTVISITED_INDICATOR = 3;

  public final static byte CMAP_MASTERED_INDICATOR = 4;

  public final static byte CMAP_SCROLLDOWN_BUTTON = 5;

  public final static byte CMAP_SCROLLUP_BUTTON = 6;

  public final static byte CMAP_STARTED_INDICATOR = 7;

  public final static byte CMAP_SCROLL_BAR = 8;

  public final static byte CMAP_SCROLL_SLIDER = 9;

  public final static byte CMAP_SHORT_SCROLL_BAR = 10;

  public final static byte CTRL_ASSESSMENT_TAB = 0;

  public final static byte CTRL_COURSEMAP_TAB = 1;

  public final static byte CTRL_LEARNINGPATH_TAB = 2;

  /**
   * No tab takes the value 3; the overview tab is 4.
   */
  public final static byte CTRL_OVERVIEW_TAB = 4;

  public final static byte SCORES_PREASSESSMENT_BUTTON = 0;

  public final static byte SCORES_MASTERY_BUTTON = 1;
}
