/*
 * Numeric codes shared by player classes: int badge kinds from 0 to 6 and byte course image codes
 * from 0 to 78. Nothing here acts on the codes. Their meaning lies in whatever code maps a code to
 * a badge or an image, so changing a value changes what every holder of that value refers to.
 */
package com.zenvinor.player;

/**
 * Fields of an interface are implicitly public, static and final, so the written modifiers change
 * nothing, and a class that implements this interface can use the names unqualified.
 */
public interface CourseConstants {

  // badge constants
  public static final int BADGE_ASSESSMENT = 0;

  /**
   * Badge codes are ints that count up by one from BADGE_ASSESSMENT, while the image codes below
   * are bytes. The two groups overlap in value from 0 to 6, so a number alone does not say which
   * group it belongs to.
   */
  public static final int BADGE_OVERVIEW = 1;

  public static final int BADGE_SUMMARY = 2;

  public static final int BADGE_COURSEOVERVIEW = 3;

  public static final int BADGE_LESSONOVERVIEW = 4;

  public static final int BADGE_ROLEPLAY = 5;

  public static final int BADGE_FOLLOWON = 6;

  // course images constants
  public static final byte COURSE_BULLET = 0;

  /**
   * Image codes count up by one from COURSE_BULLET and all stay within byte range, at most 78
   * against a limit of 127. A literal above 127 would not compile as a byte constant without a
   * cast.
   */
  public static final byte COURSE_CHECKBOX = 1;

  public static final byte COURSE_CHECKBOX_SELECTED = 2;

  public static final byte COURSE_CHECKMARK = 3;

  public static final byte COURSE_CHECKMARK_SELECTED = 4;

  public static final byte COURSE_BUTTON_DONE = 5;

  public static final byte COURSE_BUTTON_AM_I_RIGHT = 6;

  public static final byte COURSE_BUTTON_EVALUATE = 7;

  public static final byte COURSE_CHECKLIST_BORDER = 8;

  public static final byte COURSE_INDICATOR_MASTERY = 9;

  public static final byte COURSE_INDICATOR_PREASSESSMENT = 10;

  public static final byte COURSE_INDICATOR_SUMMARY = 11;

  public static final byte COURSE_INDICATOR_OVERVIEW = 12;

  public static final byte COURSE_BUTTON_TRY_AGAIN = 13;

  public static final byte COURSE_RATE_BUTTON = 14;

  public static final byte COURSE_RATE_BUTTON_SELECTED = 15;

  public static final byte COURSE_RATE_BAR = 16;

  public static final byte COURSE_DIALOG_CLICK = 17;

  public static final byte COURSE_X_MARK = 18;

  public static final byte COURSE_X_MARK_SELECTED = 19;

  /**
   * No constant here takes the value 20; the codes resume at 21 after COURSE_X_MARK_SELECTED.
   */
  public static final byte COURSE_RATE_MULTI_REVEAL = 21;

  public static final byte COURSE_RATE_MULTI_LABEL = 22;

  public static final byte COURSE_RATE_MULTI_BAR = 23;

  public static final byte COURSE_RATE_MULTI_BUTTON = 24;

  public static final byte COURSE_REVIEW_BUTTON = 25;

  public static final byte COURSE_NEXT_CLICK = 26;

  public static final byte COURSE_QUESTION1_BUTTON = 27;

  public static final byte COURSE_QUESTION2_BUTTON = 28;

  public static final byte COURSE_QUESTION3_BUTTON = 29;

  public static final byte COURSE_QUESTION4_BUTTON = 30;

  public static final byte COURSE_QUESTION5_BUTTON = 31;

  public static final byte COURSE_INDICATOR_COVERVIEW = 32;

  public static final byte COURSE_INDICATOR_LOVERVIEW = 33;

  /**
   * Drag items A to E take 34 to 38 and items 1 to 5 take 39 to 43, each run in order, so an
   * item's code is the first code of its run plus its position in that run.
   */
  public static final byte COURSE_DRAG_ITEM_A = 34;

  public static final byte COURSE_DRAG_ITEM_B = 35;

  public static final byte COURSE_DRAG_ITEM_C = 36;

  public static final byte COURSE_DRAG_ITEM_D = 37;

  public static final byte COURSE_DRAG_ITEM_E = 38;

  public static final byte COURSE_DRAG_ITEM_1 = 39;

  public static final byte COURSE_DRAG_ITEM_2 = 40;

  public static final byte COURSE_DRAG_ITEM_3 = 41;

  public static final byte COURSE_DRAG_ITEM_4 = 42;

  public static final byte COURSE_DRAG_ITEM_5 = 43;

  /**
   * From 44 to 63, each of the ten drag items gets an _I code followed by a _C code one higher, in
   * the order A to E, then 1 to 5; for example, B_I is 44 + 2*1 = 46 and B_C is 47.
   */
  public static final byte COURSE_DRAG_ITEM_A_I = 44;

  public static final byte COURSE_DRAG_ITEM_A_C = 45;

  public static final byte COURSE_DRAG_ITEM_B_I = 46;

  public static final byte COURSE_DRAG_ITEM_B_C = 47;

  public static final byte COURSE_DRAG_ITEM_C_I = 48;

  public static final byte COURSE_DRAG_ITEM_C_C = 49;

  public static final byte COURSE_DRAG_ITEM_D_I = 50;

  public static final byte COURSE_DRAG_ITEM_D_C = 51;

  public static final byte COURSE_DRAG_ITEM_E_I = 52;

  public static final byte COURSE_DRAG_ITEM_E_C = 53;

  public static final byte COURSE_DRAG_ITEM_1_I = 54;

  public static final byte COURSE_DRAG_ITEM_1_C = 55;

  public static final byte COURSE_DRAG_ITEM_2_I = 56;

  public static final byte COURSE_DRAG_ITEM_2_C = 57;

  public static final byte COURSE_DRAG_ITEM_3_I = 58;

  public static final byte COURSE_DRAG_ITEM_3_C = 59;

  public static final byte COURSE_DRAG_ITEM_4_I = 60;

  public static final byte COURSE_DRAG_ITEM_4_C = 61;

  public static final byte COURSE_DRAG_ITEM_5_I = 62;

  public static final byte COURSE_DRAG_ITEM_5_C = 63;

  /**
   * Roleplay codes fill 64 to 73, followed by further indicator, exit, case study and rate codes
   * up to 78.
   */
  public static final byte COURSE_ROLEPLAY_PRACTICE = 64;

  public static final byte COURSE_ROLEPLAY_SHOW = 65;

  public static final byte COURSE_ROLEPLAY_PREV = 66;

  public static final byte COURSE_ROLEPLAY_EXIT = 67;

  public static final byte COURSE_ROLEPLAY_END = 68;

  public static final byte COURSE_ROLEPLAY_ICON = 69;

  public static final byte COURSE_ROLEPLAY_NEXT = 70;

  public static final byte COURSE_ROLEPLAY_DONE = 71;

  public static final byte COURSE_ROLEPLAY_EVAL = 72;

  public static final byte COURSE_ROLEPLAY_ENTER = 73;

  public static final byte COURSE_INDICATOR_ROLEPLAY = 74;

  public static final byte COURSE_SELF_ASSESS_EXIT = 75;

  public static final byte COURSE_CASESTUDY_ENTER = 76;

  public static final byte COURSE_CASESTUDY_RETURN = 77;

  /**
   * COURSE_RATE_INDICATOR, at 78, is the highest code in this interface.
   */
  public static final byte COURSE_RATE_INDICATOR = 78;
}
