/*
 * Holds the formatting prefix strings that a |y n command in TextParser expands into, read from
 * PlayerContext resource strings. init fills a 14-slot row for each of two resolutions; the second
 * row uses HP-UX-specific keys when the JVM reports that OS. Until init runs, every slot is null.
 * expandStyleSheet picks the resolution row from the RESOLUTION_8X6 property on every call, so
 * that property can change between calls without running init again.
 */
package com.zenvinor.io;

import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

public class StyleSheets {

	
	/**
	 * Evaluated once when the class loads; only an exact, case-sensitive match on the os.name
	 * property selects the HP-UX keys in init.
	 */
	private static boolean flag_hp = System.getProperty("os.name").equals(new String("HP-UX"));
	
	/**
	 * Indexed [0][resolution][slot]: resolution 0 is the 6x4 set and 1 is the 8x6 set, while slots
	 * 0 to 13 follow the order that init fills; the outer dimension only has index 0.
	 */
	public static String[][][] styleSheets = new String[1][2][14];
	
	/**
	 * Builds a stylesheet reference, for example format(3, "Hello") gives "|y 3 Hello"; the spaces
	 * make y, 3 and Hello separate tokens for the parser.
	 */
	public static final String format(int i, String s) {
		return "|y "+i+" "+s;
	}

  public static void init()
  {
        // Reallocates the table, so a second call to init rereads every resource string.
        styleSheets = new String[1][2][14];
       
        // Slots 0 to 5 hold body text, title text and four simulation dialog styles, in the same
        // order in both resolution rows.
        styleSheets[0][0][0] =
            PlayerContext.getInstance().getString("M_6x4BodyText");
        styleSheets[0][0][1] =
            PlayerContext.getInstance().getString("M_6x4TitleText");

        styleSheets[0][0][2] =
            PlayerContext.getInstance().getString("M_6x4SimDialog1");
        styleSheets[0][0][3] =
            PlayerContext.getInstance().getString("M_6x4SimDialog2");
        styleSheets[0][0][4] =
            PlayerContext.getInstance().getString("M_6x4SimDialog3");
        styleSheets[0][0][5] =
            PlayerContext.getInstance().getString("M_6x4SimDialog4");

	// Check list, Feedback, Lesson Indicator, Page Indicator
	styleSheets[0][0][6] =
            PlayerContext.getInstance().getString("M_6x4CheckList");
	styleSheets[0][0][7] =
            PlayerContext.getInstance().getString("M_6x4Feedback");
	styleSheets[0][0][8] =
            PlayerContext.getInstance().getString("M_6x4LessonIndicator");
	styleSheets[0][0][9] =
            PlayerContext.getInstance().getString("M_6x4PageIndicator");

	// Assessment Text, Mastery Review Title, Body Bold Text, Assessment Center Text
	styleSheets[0][0][10] =
            PlayerContext.getInstance().getString("M_6x4AssessmentText");
	styleSheets[0][0][11] =
            PlayerContext.getInstance().getString("M_6x4MasteryReviewTitle");
	styleSheets[0][0][12] =
            PlayerContext.getInstance().getString("M_6x4BodyBoldText");
	styleSheets[0][0][13] =
            PlayerContext.getInstance().getString("M_6x4AssessmentCenterText");

        /////////////////////////////////////////////////////////////////////////

	// 8x6 stylesheets, with HP-UX specific variants
        styleSheets[0][1][0] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_HP8x6BodyText") :
	      PlayerContext.getInstance().getString("M_8x6BodyText"));
        // Each 8x6 slot reads its HP key when flag_hp is true and the plain key otherwise.
        styleSheets[0][1][1] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_HP8x6TitleText") :
	      PlayerContext.getInstance().getString("M_8x6TitleText"));

        styleSheets[0][1][2] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPSimDialog1") :
	      PlayerContext.getInstance().getString("M_8x6SimDialog1"));
        styleSheets[0][1][3] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPSimDialog2") :
	      PlayerContext.getInstance().getString("M_8x6SimDialog2"));
        styleSheets[0][1][4] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPSimDialog3") :
	      PlayerContext.getInstance().getString("M_8x6SimDialog3"));
        styleSheets[0][1][5] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPSimDialog4") :
	      PlayerContext.getInstance().getString("M_8x6SimDialog4"));

	// Check list, Feedback, Lesson Indicator, Page Indicator
	styleSheets[0][1][6] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPCheckList") :
	      PlayerContext.getInstance().getString("M_8x6CheckList"));
	styleSheets[0][1][7] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPFeedback") :
	      PlayerContext.getInstance().getString("M_8x6Feedback"));
	styleSheets[0][1][8] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPLessonIndicator") :
	      PlayerContext.getInstance().getString("M_8x6LessonIndicator"));
	styleSheets[0][1][9] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPPageIndicator") :
	      PlayerContext.getInstance().getString("M_8x6PageIndicator"));

	// Assessment Text, Mastery Review Title, Body Bold Text, Assessment Center Text
	styleSheets[0][1][10] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPAssessmentText") :
	      PlayerContext.getInstance().getString("M_8x6AssessmentText"));
	styleSheets[0][1][11] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPMasteryReviewTitle") :
	      PlayerContext.getInstance().getString("M_8x6MasteryReviewTitle"));
	styleSheets[0][1][12] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPBodyBoldText") :
	      PlayerContext.getInstance().getString("M_8x6BodyBoldText"));
	styleSheets[0][1][13] =
            (flag_hp ?
              PlayerContext.getInstance().getString("M_8x6HPAssessmentCenterText") :
	      PlayerContext.getInstance().getString("M_8x6AssessmentCenterText"));



  }

	/**
	 * The caller must have run init and must pass i from 0 to 13; any other i throws
	 * ArrayIndexOutOfBoundsException, which TextParser catches and reports as a bad stylesheet
	 * number.
	 */
	public static final String expandStyleSheet(int i) {
	  // With RESOLUTION_8X6 disabled, j stays 0, so expandStyleSheet(1) returns the M_6x4TitleText
	  // string; with it enabled, the 8x6 title string is returned instead.
	  int j = 0;
	  if (SSProperties.getProps().isEnabled("RESOLUTION_8X6"))
	    j = 1;
	  return styleSheets[0][j][i];
	}
}
