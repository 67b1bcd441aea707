/*
 * Defines the integer codes shared by the course reader: page types, text styles, item actions,
 * sub-actions, page item types, badge parts, rating and review descriptions, and topic attributes.
 * Interface fields are implicitly public, static and final, so classes that implement the
 * interface can use the names unqualified. The groups reuse the same numbers; 0, for example,
 * appears in each. A value therefore means something only together with the field it is stored in,
 * such as an ItemBehavior type or a page item type.
 */
package com.zenvinor.io.course;

public interface IOConstants {
	/**
	 * Marker for no valid position; it has the same value, -1, as SUBACTION_NOP.
	 */
	int INVALID_INDEX = -1;

    /********************************************************************
     * enum PageType
     ********************************************************************/
    int ASSESS_PAGE_SEQUENCE                 = 0;
    /**
     * Page types run without gaps from 0 to 18, so a new one would take 19.
     */
    int ASSESS_PAGE_MULTICHOICE              = 1;
    int ASSESS_PAGE_SHORTANSWER              = 2;
    int ASSESS_PAGE_CHECKLIST                = 3;
    int ASSESS_PAGE_RATING                   = 4;
    int ASSESS_PAGE_RATING_MULTI             = 5;
    int ASSESS_PAGE_CASESTUDY                = 6;
    int ASSESS_PAGE_MATCHING                 = 7;
    int ASSESS_PAGE_MULTI_SUMMARY            = 8;
    int ASSESS_PAGE_ROLE_PLAY_BRANCH         = 9;
    int ASSESS_PAGE_SINGLE_SUMMARY           = 10;
    int ASSESS_PAGE_ROLE_PLAY_SINGLE_BRANCH  = 11;
    int ASSESS_PAGE_QUADRANT_SUMMARY         = 12;
    int ASSESS_PAGE_QUADRANT_BRANCH          = 13;
    int ASSESS_PAGE_ATTRIBUTE_SUMMARY        = 14;
    int ASSESS_PAGE_ATTRIBUTE_BRANCH         = 15;
    int ASSESS_PAGE_PARALLEL_SUMMARY         = 16;
    int ASSESS_PAGE_PARALLEL_FIRST_BRANCH    = 17;
    int ASSESS_PAGE_PARALLEL_BRANCH          = 18;

    /********************************************************************
     * enum TextStyles
     ********************************************************************/
	int STYLE_BODY = 0;
	/**
	 * Text style values run from 0 to 10, skip 11, and continue with 12 and 13.
	 */
	int STYLE_TITLE = 1;
	int STYLE_SIM_DIALOG1 = 2;
	int STYLE_SIM_DIALOG2 = 3;
	int STYLE_SIM_DIALOG3 = 4;
	int STYLE_SIM_DIALOG4 = 5;
	int STYLE_CHECKLIST = 6;
	int STYLE_FEEDBACK = 7;
	int STYLE_NAV_LESSON = 8;
	int STYLE_NAV_PAGE = 9;
	int STYLE_ASSESS_TEXT = 10;

	int STYLE_BODY_BOLD = 12;
	int STYLE_ASSESSMENT_CENTERED = 13;



	/**
	 * Action codes form one numbering from 0 to 64, with each value used exactly once. They are
	 * not declared in numeric order, though: 22 to 27 and 54 to 64 appear further down. A new
	 * action therefore needs a number checked against the whole block; 65 is the next unused one.
	 */
	int ACTION_NEXT_PAGE_SHOW = 0;
	int ACTION_PREV_PAGE_SHOW = 1;
	int ACTION_CORRECT1_SHOW = 2;
	int ACTION_CORRECT2_SHOW = 3;
	int ACTION_CORRECT3_SHOW = 4;
	int ACTION_WRONG1_SHOW = 5;
	int ACTION_WRONG2_SHOW = 6;
	int ACTION_WRONG3_SHOW = 7;
	int ACTION_WRONG_PREASSESSMENT_SHOW = 8;
	int ACTION_WRONG_MASTERY_SHOW = 9;

	int ACTION_ROLLOVER_SHOW = 10;
	int ACTION_CLICKON_SHOW =  11;
	int ACTION_CLICKON_GOTO =  12;
	int ACTION_CLICKON_GRADE =  13;
	int ACTION_CLICKON_TRYAGAIN =  14;
	int ACTION_CLICKON_HIDE =  15;
	int ACTION_CLICKON_PUSH_BRANCH =  16;
	int ACTION_CLICKON_POP_BRANCH =  17;
	int ACTION_CLICKON_MUTEX_SHOW =  18;
	int ACTION_CLICKON_PLAY =  19;
	int ACTION_ROLLOVER_PLAY =  20;

	int ACTION_CLICKON_HIGHLIGHT  = 21;

	/**
	 * These four follow 55 numerically, not the 21 just above.
	 */
	int ACTION_CLICKON_REVIEW = 56;
	int ACTION_CLICKON_RETURN = 57;
	int ACTION_CLICKON_NEXTCLONE = 58;
	int ACTION_CLICKON_NEXTCHILD = 59;

	int ACTION_CLICKON_MULTI_FEEDBACK = 28;
	int ACTION_SHOW_MULTI_A = 29;
	int ACTION_SHOW_MULTI_B = 30;
	int ACTION_SHOW_MULTI_C = 31;
	int ACTION_SHOW_MULTI_D = 32;
	int ACTION_SHOW_MULTI_E = 33;

	int ACTION_HIDEON_POP = 34;
	int ACTION_SHOWON_POP = 35;

	int ACTION_SHOW_MODE = 36;
	int ACTION_PRACTICE_MODE = 37;
	int ACTION_HIDEON_SHOW_MODE = 38;

	int ACTION_DISABLE = 39;
	int ACTION_ENABLE = 40;

	int ACTION_EXIT_ROLE_PLAY = 41;

	int ACTION_HIDE = 42;
	int ACTION_SHOW_THRESHOLD = 43;

	int ACTION_PLAY_MULTI_A = 44;
	int ACTION_PLAY_MULTI_B = 45;
	int ACTION_PLAY_MULTI_C = 46;
	int ACTION_PLAY_MULTI_D = 47;
	int ACTION_PLAY_MULTI_E = 48;
	int ACTION_PLAY_THRESHOLD = 49;

	int ACTION_SHOW_QUADRANT_1 = 50;
	int ACTION_SHOW_QUADRANT_2 = 51;
	int ACTION_SHOW_QUADRANT_3 = 52;
	int ACTION_SHOW_QUADRANT_4 = 53;

 	int ACTION_CLICKON_GOTO_BOOKMARK = 22;
  	int ACTION_POPUP_STOP = 23;
  	int ACTION_HIDE_ASSESS_ITEMS = 24;
  	int ACTION_SHOW_ASSESS_ITEMS = 25;

	int ACTION_SHOW_URL = 54;
	/**
	 * HyperlinkTextPageItem uses this type for the single behavior it creates when no behaviors
	 * were read.
	 */
	int ACTION_NOP = 55;
	int ACTION_EXIT = 60;
	int ACTION_PARTIAL_CORRECT_SHOW = 61;
	int ACTION_DONE_REFLECTIVE = 62;
	int ACTION_SHOW_REFLECTIVE = 63;
	int ACTION_SHOW_ASSESSMENT_FEEDBACK_MUTEX_ITEM = 64;


	int ACTION_NEXT_OVERRIDE = 26;
	int ACTION_ROLLOVER_HIGHLIGHT = 27;
    /********************************************************************
     * enum SubActions
     *
     ********************************************************************/
	int SUBACTION_NOP = -1;
	/**
	 * Sub-actions run from 0 to 17 without gaps, with SUBACTION_NOP at -1 outside that range.
	 */
	int SUBACTION_START_PREASSESSMENT = 0;
	int SUBACTION_NEXT_PREASSESSMENT = 1;
	int SUBACTION_START_MASTERY = 2;
	int SUBACTION_NEXT_MASTERY = 3;
	int SUBACTION_NEXT_LESSON = 4;
	int SUBACTION_NEXT_UNMASTERED_LESSON = 5;
	int SUBACTION_NEXT_TOPIC = 6;
	int SUBACTION_NEXT_UNMASTERED_TOPIC = 7;
	int SUBACTION_RETURN_CURRENT_MODE = 8;

	int SUBACTION_GOTO_BOOKMARK = 9;
	int SUBACTION_EXIT_PLAYER = 10;

	int SUBACTION_FIRST_TOPIC = 11;

	int SUBACTION_SKIP_TOPIC = 12;
	int SUBACTION_AP_TRANSITION = 13;
	int SUBACTION_START_TOPIC = 14;
	int SUBACTION_START_LESSON = 15;
	int SUBACTION_END_COURSE = 16;
	int SUBACTION_EXIT = 17;

    /********************************************************************
     * enum PageItem
     ********************************************************************/
	int ITEM_TEXT = 0;
	/**
	 * Page item types run from 0 to 36 without gaps, so 37 is the next unused value.
	 */
	int ITEM_IMAGE = 1;
	int ITEM_AUDIO_AUTOPLAY = 2;
	int ITEM_AUDIO_CONTROL = 3;
	int ITEM_POPUP_TEXT = 4;
	int ITEM_BUTTON = 5;
	int ITEM_TEXT_BUTTON = 6;
	int ITEM_TEXT_BOX = 7;
	int ITEM_PLAYER_IMAGE = 8;
	int ITEM_BORDER = 9;
	int ITEM_TOGGLE_BUTTON = 10;
	int ITEM_BADGE = 11;
	int ITEM_DRAG_SOURCE = 12;
	int ITEM_DRAG_TARGET = 13;
	int ITEM_TEXT_ENTRY = 14;
	int ITEM_RATE_MULTI = 15;
	int ITEM_COLOR_BOX = 16;
	int ITEM_IMAGE_FILE = 17;
	int ITEM_GRIDBOX = 18;
	int ITEM_DISMISS_POPUP_BUTTON = 19;
	int ITEM_DYNAMIC_TEXT = 20;
	int ITEM_AUDIO_EXPLORE = 21;
	int ITEM_RESPONSE_BUTTON = 22;
	int ITEM_TRANSITION_BUTTON = 23;
	int ITEM_TRANSITION_IMAGE = 24;
        int ITEM_TOGGLE_BUTTON_LITE = 25;
        int ITEM_TEXT_BOX_COLOR1 = 26;
        int ITEM_TEXT_BOX_COLOR2 = 27;
        int ITEM_TEXT_BOX_COLOR3 = 28;

	int ITEM_ANIMATED_IMAGE = 29;
	int ITEM_AUTO_ANIMATED_IMAGE = 30;
	/**
	 * HyperlinkTextPageItem.readObject sets its type to this value, whatever type was read.
	 */
	int ITEM_HYPERLINK_TEXT_PAGE_ITEM = 31;

	int ITEM_TEXTAREA = 32;

	int ITEM_LESSON_TEXT = 33;
	int ITEM_TOPIC_TEXT = 34;

        int ITEM_FADE_IMAGE = 35;
        int ITEM_ASSESSMENT_FEEDBACK_TEXT_ITEM = 36;


	/********************************************************************
     * enum BadgePart
     ********************************************************************/
    int BADGE_ASSESSMENT = 0;
    int BADGE_OVERVIEW = 1;
    int BADGE_SUMMARY = 2;
	int BADGE_COURSEOVERVIEW = 3;
	int BADGE_LESSONOVERVIEW = 4;
	int BADGE_ROLEPLAY = 5;

    /********************************************************************
     * enum RateDescr
     ********************************************************************/
    int RATE_GOOD = 0;
    /**
     * Rating values 0 to 3 and review values 0 to 3 overlap, so the two must not share one field.
     */
    int RATE_FAIR = 1;
    int RATE_BAD = 2;
    int RATE_BOMB = 3;


    /********************************************************************
     * enum ReviewDescr
     ********************************************************************/
    int YOU_PASSED = 0;
    int YOU_FAILED = 1;
    int YOU_COVERED = 2;
	int YOU_COMPLETED = 3;

    /********************************************************************
     * enum TopicAttribute
     ********************************************************************/
    int FIRST_TITLE	= 0;
    /**
     * Topic attributes choose between two titles: 0 for the first and 1 for the second.
     */
    int SECOND_TITLE	= 1;
}
