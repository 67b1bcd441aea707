/*
 * Builds, caches and hands out the transition pages a course player shows between stages:
 * preassessment start and results, mastery start and results, accelerated-path choices, a
 * bookmarked-topic notice and the course-end page. Each builder calls init() to load this class's
 * layout rectangles once, then fills a PageItem array with localized text, graphics, buttons and
 * their ItemBehavior targets. It passes that array with a page-level behavior to
 * createTransitionPage(...).asAWTObject(...). Most public getters keep the built Page in a static
 * field and return it on later calls. adjustRes clears every cache, the rectangles and the init
 * flag, so the next getter rebuilds from freshly read resources.
 */
package com.zenvinor.io;

import com.zenvinor.awt.Page;
import com.zenvinor.io.course.ItemBehavior;
import com.zenvinor.io.course.PageItem;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;
import com.zenvinor.util.SSProperties;

import java.awt.Rectangle;

/**
 * Collection of predefined transition pages.
 */
public class TransitionPagesB extends TransitionPages implements PlayerConstants {
  /**
   * Guard for init(); it is set to true at the end of loading the rectangles and is only reset to
   * false by adjustRes.
   */
  static private boolean initialized=false;
	
  /**
   * Layout rectangles used only by the pages of this class; init() fills each one from four
   * resource keys (X, Y, Width and Height), and they stay null until then.
   */
  protected static Rectangle
    UnderLineMastery,
    SubTextRect2ForBG2,
    ButtonRect1ForBG2,
    ButtonRect2ForBG2,
    ButtonRect3ForBG2,
    MiddleImage2;

  /**
   * Loads the resource string prefix and this class's rectangles once; every page builder calls it
   * first because the PageItems read these static fields directly.
   */
  private static void init() {
    // After a successful first run this returns at once, so the rectangles are read again only
    // after adjustRes has reset the flag.
    if (initialized)
      return;
    // The OS name picks which resource prefix later keys are built on: on "HP-UX" a key such as
    // "WelcomeTextMacro" becomes "M_HP8x6WelcomeTextMacro", otherwise "M_8x6WelcomeTextMacro".
    String sysName = null;
    sysName = System.getProperty("os.name");
    if (sysName.equals(new String("HP-UX"))) { // HP specific resString
      resStrPrefix = "M_HP8x6";
    } else {
      resStrPrefix = "M_8x6";
    }

    // Each rectangle comes from four numeric resources looked up by key; these assignments run on
    // every init pass, so after adjustRes all six are replaced, including any that were not nulled
    // there.
    UnderLineMastery = PlayerContext.getInstance().getResRectangle(
      "LineMasteryX", "LineMasteryY", "LineMasteryWidth", "LineMasteryHeight");
    
    ButtonRect1ForBG2 = PlayerContext.getInstance().getResRectangle(
    		"ButtonRect1ForBG2X", "ButtonRect1ForBG2Y", "ButtonRect1ForBG2Width", "ButtonRect1ForBG2Height");
    
    ButtonRect2ForBG2 = PlayerContext.getInstance().getResRectangle(
    		"ButtonRect2ForBG2X", "ButtonRect2ForBG2Y", "ButtonRect2ForBG2Width", "ButtonRect2ForBG2Height");
    
    ButtonRect3ForBG2 = PlayerContext.getInstance().getResRectangle(
    		"ButtonRect3ForBG2X", "ButtonRect3ForBG2Y", "ButtonRect3ForBG2Width", "ButtonRect3ForBG2Height");
    
    SubTextRect2ForBG2 = PlayerContext.getInstance().getResRectangle(
        "SubTextRect2ForBG2X", "SubTextRect2ForBG2Y", "SubTextRect2ForBG2Width", "SubTextRect2ForBG2Height");
    
    MiddleImage2 = PlayerContext.getInstance().getResRectangle(
    		"MiddleImage2X", "MiddleImage2Y", "MiddleImage2Width", "MiddleImage2Height");
  }

  /**
   * Lazy caches for the pages built by the public getters; each holds the first Page built and is
   * cleared only by adjustRes.
   */
  protected static Page pagePPS1_CM,
         pagePPS1_AS1,
         pagePPS1_AS2,
         pagePPS1_AP1,
         pagePPS1_AP2,
         pagePPS1_AP3,

         pagePPS2_PASSED_AS1,
         pagePPS2_PASSED_AS2,
         pagePPS2_PASSED_AP1,
         pagePPS2_PASSED_AP2,
         pagePPS2_PASSED_CM1,
         pagePPS2_PASSED_CM2,
         pagePPS2_FAILED_AP1,
         pagePPS2_FAILED_AP2,
         pagePPS2_FAILED_AP3,
         pagePPS2_FAILED_CM1,
         pagePPS2_FAILED_AS1,
         pagePPS2_FAILED_AS2,

         pageMPS1_CM1,
         pageMPS1_CM2, 
         pageMPS1_AP1,
         pageMPS1_AP2,
         
         
         pageMPS3_AP1,
         pageMPS3_AP2,
         pageMPS1_AS1,
         pageMPS1_AS2,
         pageMPS3_AS1,
         pageMPS3_AS2,
         pageMPS2_AP1,
         pageMPS2_AP2,
         pageMPS2_CM1,
         pageMPS2_CM2,
         pageMPS2_AS1,
         pageMPS3_CM1,
         pageMPS3_CM2;
  /**
   * Caches for the four accelerated-path pages; they differ from the others only in being private.
   */
  private static Page pageAP_PASS,
         pageAP_FAIL,
         pageAPL_PASS,
         pageAPL_FAIL;
  /**
   * Caches for the mastery-results and course-end pages, which adjustRes also clears.
   */
  protected static Page pageMPS2_AS2,
         pageMPS2_END,
         pageCOURSE_END;
	
  /**
   * Preassessment start page. The primary button and the default behavior
   * go to index, the secondary button goes to altIndex.
   */
  protected static Page getPPS1( PlayerController playCntrl, String mastLinkText, int index, int altIndex) {
    // Must run before any item is built, since SubTextRect2ForBG2, the button rectangles,
    // UnderLineMastery and MiddleImage2 are read below and are null until init() fills them.
    init();

    // Thirteen slots, of which this method fills 4 through 12; slots 0 to 3 are left null by this
    // code.
    PageItem[] pItems = new PageItem[13];

    pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
    pItems[5] = buildItem( 0, true, HeaderRect,
      PlayerContext.getInstance().getString(resStrPrefix+"WelcomeTextMacro")
      + " " +
      PlayerContext.getInstance().getString("M_TransitPreassess"));

    // BG2 Image - Preassessment
    pItems[6] = buildItem( 24, true, GraphicRect, 4);
    
    // Resource text here and below is the prefix-specific macro string followed by a space and the
    // message string, so each text item carries its own macro in front.
    pItems[7] = buildItem(0, true, MainTextRect, 
      PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")+
      " " +
      PlayerContext.getInstance().getString("M_MainTextPPS1"));

    // The caller's link text goes last, after the preassessment option text, so this line differs
    // between the six PPS1 variants only by mastLinkText.
    pItems[8] = buildItem(0, true, SubTextRect2ForBG2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1")+
      " " +
      PlayerContext.getInstance().getString("M_TransitPreOpt")+
      " " +
      mastLinkText);
    
    pItems[9] = buildItem(0, true, SubTextRect2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")+
      " " +
      PlayerContext.getInstance().getString("M_SubText2"));

    // The buttons are built with the values 1 and 0, and buildItem gives them no behaviors, so
    // each gets a one-element behavior array assigned afterwards.
    pItems[10] = buildItem(23, true, ButtonRect1ForBG2, 1);
    pItems[10].behaviors = new ItemBehavior[1];
    pItems[10].behaviors[0]  = new ItemBehavior(26,     index);
    pItems[11] = buildItem(23, true, ButtonRect2ForBG2, 0);
    pItems[11].behaviors = new ItemBehavior[1];
    pItems[11].behaviors[0]  = new ItemBehavior(26,     altIndex);
    
    pItems[12]  = buildItem( 9, true, UnderLineMastery, null);

    // The page-level behavior reuses index, so the default action and the button built with 1 lead
    // to the same target.
    ItemBehavior[] behaviors = new ItemBehavior[1];
    behaviors[0] = new ItemBehavior(26, index);

    // Passes true for CertTest and false for CertLesson; the result is converted with the
    // controller's topic display handler, so the cached Page is tied to the controller of the
    // first call.
    return createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_PreassessmentStartLabel")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
  }
  
  /**
   * Built once with primary target 0 and secondary target 6; e.g. a second call with another
   * controller still returns the Page made with the first controller's display handler.
   */
  public static Page getPPS1_CM(PlayerController playCntrl) {
    if (pagePPS1_CM==null) {
      pagePPS1_CM = getPPS1(playCntrl,
    		PlayerContext.getInstance().getString("M_TransitTopicStart"),
    		0, 
    		6);
    }
    return pagePPS1_CM;
  }
  /**
   * Same primary target 0; the secondary button goes to 1 and the link text comes from
   * M_TransitNextPre.
   */
  public static Page getPPS1_AS1(PlayerController playCntrl) {
    if (pagePPS1_AS1==null)
      pagePPS1_AS1 = getPPS1(playCntrl,
    		PlayerContext.getInstance().getString("M_TransitNextPre"),
        0, 
        1);
    return pagePPS1_AS1;
  }
  /**
   * Secondary target 8, with the M_TransitRetAssess link text.
   */
  public static Page getPPS1_AS2(PlayerController playCntrl) {
    if (pagePPS1_AS2==null)
      pagePPS1_AS2 = getPPS1(playCntrl,
    		PlayerContext.getInstance().getString("M_TransitRetAssess"),
        0, 
        8);
    return pagePPS1_AS2;
  }
  /**
   * Secondary target 7; shares its link text M_TransitGoToNext with getPPS1_AP2 and differs from
   * it only in that target.
   */
  public static Page getPPS1_AP1(PlayerController playCntrl) {
    if (pagePPS1_AP1==null)
      pagePPS1_AP1 = getPPS1(playCntrl,
        PlayerContext.getInstance().getString("M_TransitGoToNext"),
        0, 
        7);
    return pagePPS1_AP1;
  }
  /**
   * Secondary target 5, same text as getPPS1_AP1 but kept in its own cache field.
   */
  public static Page getPPS1_AP2(PlayerController playCntrl) {
    if (pagePPS1_AP2==null)
      pagePPS1_AP2 = getPPS1(playCntrl,
        PlayerContext.getInstance().getString("M_TransitGoToNext"),
        0, 
        5);
    return pagePPS1_AP2;
  }
  /**
   * Secondary target 8, like getPPS1_AS2, but with the M_TransitAccelReturn link text.
   */
  public static Page getPPS1_AP3(PlayerController playCntrl) {
    if (pagePPS1_AP3==null)
      pagePPS1_AP3 = getPPS1(playCntrl,
        PlayerContext.getInstance().getString("M_TransitAccelReturn"),
        0, 
        8);
    return pagePPS1_AP3;
  }

  /**
   * Preassessment page shown for a bookmarked topic.
   */
  public static Page getPPS_BOOKMARKED(PlayerController playCntrl, String topicName) {
    // Not cached: the page embeds topicName, so every call builds a new Page after init().
    init();

    // Only slots 4 to 8 are filled, and there are no buttons on this page.
    PageItem[] pItems = new PageItem[9];

    // The topic name is inserted into the title markup, and this title uses type 20 where the
    // other start pages use 33.
    pItems[4] = buildItem( 20, true, TitleRect, "|y 1 "+topicName+"");
    pItems[5] = buildItem( 0, true, HeaderRect,
      PlayerContext.getInstance().getString(resStrPrefix+"WelcomeTextMacro")
      + " " +
      PlayerContext.getInstance().getString("M_TransitPreassess"));

    // BG2 Image - Preassessment
    pItems[6] = buildItem( 24, true, GraphicRect, 4);
    
    // The topic name sits between two message strings, e.g. topicName "Basics" gives
    // "<M_TransitPreBkMk1> Basics <M_TransitPreBkMk2>"; no prefix macro is put in front here.
    pItems[7] = buildItem( 20, true, MainTextRect,
      PlayerContext.getInstance().getString("M_TransitPreBkMk1")
      + " " +
      topicName
      + " " +
      PlayerContext.getInstance().getString("M_TransitPreBkMk2"));

    pItems[8]  = buildItem(9, true, UnderLineMastery, null);

    // Passes null for the page-level behaviors, false for both cert flags and an empty label,
    // unlike every other page in this class.
    return createTransitionPage(
             pItems,
             null,
             createBackgroundItems(MiddleImage2, (byte)7),
             false,
             false,
             ""
        ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
  }


  /**
   * show the preassessment completion page.
   */
  protected static Page getPPS2_SHORT(
      PlayerController playCntrl, 
      String mainText, 
      String mastLink,
      int index) {
    // Shared builder for the button-less results pages; callers differ only in main text, link
    // text and the single target reached through the page-level behavior.
    init();

    // Eleven slots with 4 through 10 filled; no buttons, so navigation rests only on the
    // page-level behavior below.
    PageItem[] pItems = new PageItem[11];

    pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
    pItems[5] = buildItem( 0, true, HeaderRect,
      PlayerContext.getInstance().getString(resStrPrefix+"WelcomeTextMacro")
      + " " +
      PlayerContext.getInstance().getString("M_TransitPreassessResults"));

    // BG2 Image - Preassessment results
    pItems[6] = buildItem( 24, true, GraphicRect, 4);
    
    // The caller's mainText (passed or failed message) follows the main-text macro, which is how
    // one builder serves both outcomes.
    pItems[7] = buildItem( 20, true, MainTextRect,
      PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")
      + " " +
      mainText);

    // line 1
    pItems[8] = buildItem(0, true, SubTextRect1ForBG2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1")
      + " " +
      PlayerContext.getInstance().getString("M_TransitPFOpt")
      + " " +
      mastLink);

    // line 2
    pItems[9] = buildItem(0, true, SubTextRect2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")
      + " " +
      PlayerContext.getInstance().getString("M_SubText2"));

    pItems[10]  = buildItem(9, true, UnderLineMastery, null);

    // The only navigation on this page; e.g. getPPS2_PASSED_AS1 passes 1, so the default action
    // goes to 1.
    ItemBehavior[] behaviors = new ItemBehavior[1];
    behaviors[0] = new ItemBehavior(26, index);

    return createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_PreassessmentEndLabel")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
  }

  /**
   * Preassessment results pages for a passed preassessment.
   */

  public static Page getPPS2_PASSED_AS1(PlayerController playCntrl) { // pre_PASSED
    // Passed result whose default action goes to 1.
    if (pagePPS2_PASSED_AS1==null)
      pagePPS2_PASSED_AS1 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Passed"),
        PlayerContext.getInstance().getString("M_TransitStartNextPre"),
        1);  // post- nav to next preassessment
    return pagePPS2_PASSED_AS1;
  }
  public static Page getPPS2_PASSED_AS2(PlayerController playCntrl) { // pre_PASSED
    // Passed result going to 8 with the M_TransitRetAssess link text.
    if (pagePPS2_PASSED_AS2==null)
      pagePPS2_PASSED_AS2 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Passed"),
        PlayerContext.getInstance().getString("M_TransitRetAssess"),
        8);  // post-return to cert assessment
    return pagePPS2_PASSED_AS2;
  }
  public static Page getPPS2_PASSED_AP1(PlayerController playCntrl) { // pre_PASSED
    // Passed result going to 5 with M_TransitContAccel.
    if (pagePPS2_PASSED_AP1==null)
      pagePPS2_PASSED_AP1 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Passed"),
        PlayerContext.getInstance().getString("M_TransitContAccel"),
        5);  // post-nav to next lecture in accel mode
    return pagePPS2_PASSED_AP1;
  }
  public static Page getPPS2_PASSED_AP2(PlayerController playCntrl) { // pre_PASSED
    // Also goes to 8, like getPPS2_PASSED_AS2, but with the M_TransitAccelReturn link text.
    if (pagePPS2_PASSED_AP2==null)
      pagePPS2_PASSED_AP2 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Passed"),
        PlayerContext.getInstance().getString("M_TransitAccelReturn"),
        8);  // post-return to cert assessment
    return pagePPS2_PASSED_AP2;
  }
 
  /**
   * Built inline rather than through getPPS2_SHORT because this page needs two buttons; init()
   * runs before the cache check, which is harmless when the page is cached.
   */
  public static Page getPPS2_PASSED_CM1(PlayerController playCntrl) { // pre_PASSED
    init();
    if (pagePPS2_PASSED_CM1!=null)
      return pagePPS2_PASSED_CM1;

    // Same 13-slot layout as getPPS1, with slots 4 to 12 filled.
    PageItem[] pItems = new PageItem[13];

    pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
    pItems[5] = buildItem( 0, true, HeaderRect,
      PlayerContext.getInstance().getString(resStrPrefix+"WelcomeTextMacro")
      + " " +
      PlayerContext.getInstance().getString("M_TransitPreassessResults"));

    // BG2 Image - Preassessment results
    pItems[6] = buildItem( 24, true, GraphicRect, 4);

    pItems[7] = buildItem( 0, true, MainTextRect,
      PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")
      +
      " " +
      PlayerContext.getInstance().getString("M_MainTextPPS2Passed"));
    
    // No link text is appended here; the option line is complete in M_TransitStartTopOpt.
    pItems[8] = buildItem( 0, true, SubTextRect2ForBG2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1")
      + " " +
      PlayerContext.getInstance().getString("M_TransitStartTopOpt"));
      
    pItems[9] = buildItem(0, true, SubTextRect2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")
      + " " +
      PlayerContext.getInstance().getString("M_SubText2"));

    // The button built with 1 goes to 6 and the one built with 0 goes to 4; the page-level
    // behavior below repeats 6 so the default matches the first button.
    pItems[10]  = buildItem( 23, true, ButtonRect1ForBG2, 1);
    pItems[10].behaviors    = new ItemBehavior[1];
    pItems[10].behaviors[0] = new ItemBehavior(26, 6);
    pItems[11]  = buildItem( 23, true, ButtonRect2ForBG2, 0);
    pItems[11].behaviors    = new ItemBehavior[1];
    pItems[11].behaviors[0] = new ItemBehavior(26, 4);
    pItems[12]  = buildItem( 9, true, UnderLineMastery, null);

    ItemBehavior[] behaviors = new ItemBehavior[1];
    behaviors[0] = new ItemBehavior(26, 6);

    pagePPS2_PASSED_CM1 =
        createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_PreassessmentEndLabel")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
    return pagePPS2_PASSED_CM1;
  }

  /**
   * Preassessment passed page whose secondary button returns to the assessment.
   */
  public static Page getPPS2_PASSED_CM2(PlayerController playCntrl) { // pre_PASSED
    // Same layout as getPPS2_PASSED_CM1; only the option text key and the second button's target
    // (8 instead of 4) differ.
    init();
    if (pagePPS2_PASSED_CM2!=null)
      return pagePPS2_PASSED_CM2;

    PageItem[] pItems = new PageItem[13];

    pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
    pItems[5] =
        buildItem( 0, true, HeaderRect,
          PlayerContext.getInstance().getString(resStrPrefix+"WelcomeTextMacro")
          +
          " " +
          PlayerContext.getInstance().getString("M_TransitPreassessResults"));

    // BG2 Image - Preassessment results
    pItems[6] = buildItem( 24, true, GraphicRect, 4);
    
    pItems[7] = buildItem( 0, true, MainTextRect,
        PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")
        +
        " " +
        PlayerContext.getInstance().getString("M_MainTextPPS2Passed"));

    // Uses M_TransitStartTopOptRet in place of the CM1 option text.
    pItems[8] = buildItem(0, true, SubTextRect2ForBG2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1")
      + " " +
      PlayerContext.getInstance().getString("M_TransitStartTopOptRet"));
    
    // line 2
    pItems[9] = buildItem(0, true, SubTextRect2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")
      + " " +
      PlayerContext.getInstance().getString("M_SubText2"));
    
    // First button and default both go to 6, as in CM1.
    pItems[10]  = buildItem(23, true, ButtonRect1ForBG2, 1);
    pItems[10].behaviors    = new ItemBehavior[1];
    pItems[10].behaviors[0] = new ItemBehavior(26, 6);
    pItems[11]  = buildItem(23, true, ButtonRect2ForBG2, 0);
    pItems[11].behaviors    = new ItemBehavior[1];
    pItems[11].behaviors[0] = new ItemBehavior(26, 8); // cert
    pItems[12]  = buildItem( 9, true, UnderLineMastery, null);

    ItemBehavior[] behaviors = new ItemBehavior[1];
    behaviors[0] = new ItemBehavior(26, 6);

    pagePPS2_PASSED_CM2 =
      createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_PreassessmentEndLabel")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
    return pagePPS2_PASSED_CM2;
  }

  /**
   * Preassessment results pages for a failed preassessment.
   */

  public static Page getPPS2_FAILED_AP1(PlayerController playCntrl) { // pre_FAILED
    // Failed result whose default action goes to 7 with the M_TransitContAccel link text.
    if (pagePPS2_FAILED_AP1==null)
      pagePPS2_FAILED_AP1 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Failed"),
        PlayerContext.getInstance().getString("M_TransitContAccel"),
        7);  // post-nav to next lecture in accel mode
    return pagePPS2_FAILED_AP1;
  }
  public static Page getPPS2_FAILED_AP2(PlayerController playCntrl) { // pre_FAILED
    // Same texts as getPPS2_FAILED_AP1 but the default action goes to 5.
    if (pagePPS2_FAILED_AP2==null)
      pagePPS2_FAILED_AP2 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Failed"),
        PlayerContext.getInstance().getString("M_TransitContAccel"),
        5);  // post-nav to next lecture in accel mode
    return pagePPS2_FAILED_AP2;
  }
  public static Page getPPS2_FAILED_AP3(PlayerController playCntrl) { // pre_FAILED
    // Failed result going to 8 with the M_TransitAccelReturn link text.
    if (pagePPS2_FAILED_AP3==null)
      pagePPS2_FAILED_AP3 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Failed"),
        PlayerContext.getInstance().getString("M_TransitAccelReturn"),
        8);  // post-return to cert assessment
    return pagePPS2_FAILED_AP3;
  }
  public static Page getPPS2_FAILED_CM1(PlayerController playCntrl) { // pre_FAILED
    // Failed result going to 6 with the M_TransitTopicStart link text.
    if (pagePPS2_FAILED_CM1==null)
      pagePPS2_FAILED_CM1 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Failed"),
        PlayerContext.getInstance().getString("M_TransitTopicStart"),
        6);  // post-nav to the first lesson in course
    return pagePPS2_FAILED_CM1;
  }
  public static Page getPPS2_FAILED_AS1(PlayerController playCntrl) { // pre_FAILED
    // Failed result going to 1, matching the target of getPPS2_PASSED_AS1.
    if (pagePPS2_FAILED_AS1==null)
      pagePPS2_FAILED_AS1 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Failed"),
        PlayerContext.getInstance().getString("M_TransitStartNextPre"),
        1);
    return pagePPS2_FAILED_AS1;
  }
  public static Page getPPS2_FAILED_AS2(PlayerController playCntrl) { // pre_FAILED
    // Failed result going to 8 with M_TransitReturnAssess, a different key from the
    // M_TransitRetAssess used by getPPS2_PASSED_AS2.
    if (pagePPS2_FAILED_AS2==null)
      pagePPS2_FAILED_AS2 = getPPS2_SHORT(
        playCntrl,
        PlayerContext.getInstance().getString("M_MainTextPPS2Failed"),
        PlayerContext.getInstance().getString("M_TransitReturnAssess"),
        8);  // post-nav to cert assessment
    return pagePPS2_FAILED_AS2;
  }


  /**
   * Mastery assessment start page. The secondary button goes to index.
   */

  protected static Page getMPS1(PlayerController playCntrl,
        String nextText,
        int index) {

    // Loads the rectangles before the items below read them; the button built with 1 and the page
    // default are fixed at 2, and only the other button takes index.
    init();

    // Same 13-slot, two-button layout as getPPS1, but the graphic item uses 3 instead of 4.
    PageItem[] pItems = new PageItem[13];

    pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
    pItems[5] =
        buildItem( 0, true, HeaderRect,
          PlayerContext.getInstance().getString(resStrPrefix+"WelcomeTextMacro")
          + " " +
          PlayerContext.getInstance().getString("M_TransitMastery"));

    // BG2 Image - mastery assessment
    pItems[6] = buildItem( 24, true, GraphicRect, 3);
    
    pItems[7] = buildItem( 0, true, MainTextRect,
        PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")+
        " " +
        PlayerContext.getInstance().getString("M_MainTextMPS1"));
      
    // The option text is fixed to M_TransitNextMastery here, so nextText does not appear in the
    // items this method builds.
    pItems[8] = buildItem( 0, true, SubTextRect2ForBG2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1")+
      " " +
      PlayerContext.getInstance().getString("M_TransitNextMastery"));
    
    pItems[9] = buildItem(0, true, SubTextRect2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")+
      " " +
      PlayerContext.getInstance().getString("M_SubText2"));
    
    // The first button and the page-level behavior below both go to 2 for every MPS1 variant.
    pItems[10]  = buildItem( 23, true, ButtonRect1ForBG2, 1);
    pItems[10].behaviors    = new ItemBehavior[1];
    pItems[10].behaviors[0] = new ItemBehavior(26, 2);
    pItems[11]  = buildItem( 23, true, ButtonRect2ForBG2, 0);
    pItems[11].behaviors    = new ItemBehavior[1];
    pItems[11].behaviors[0] = new ItemBehavior(26, index); // varies
    pItems[12]  = buildItem( 9, true, UnderLineMastery, null);

    ItemBehavior[] behaviors = new ItemBehavior[1];
    behaviors[0] = new ItemBehavior(26, 2);

    return createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_MasteryStartLabel")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
  }

  /**
   * Second button goes to 4.
   */
  public static Page getMPS1_CM1(PlayerController playCntrl) {
    if (pageMPS1_CM1==null)
      pageMPS1_CM1 = getMPS1(playCntrl,
              PlayerContext.getInstance().getString("M_TransitStartLesson"),
              4);
    return pageMPS1_CM1;
  }
  /**
   * Second button goes to 16.
   */
  public static Page getMPS1_CM2(PlayerController playCntrl) {
    if (pageMPS1_CM2==null)
      pageMPS1_CM2 = getMPS1(playCntrl,
              PlayerContext.getInstance().getString("M_TransitReturnCourseMenu"),
              16);
    return pageMPS1_CM2;
  }
  /**
   * Second button goes to 13.
   */
  public static Page getMPS1_AP1(PlayerController playCntrl) {
    if (pageMPS1_AP1==null)
      pageMPS1_AP1 = getMPS1(playCntrl,
              PlayerContext.getInstance().getString("M_TransitStartLesson"),
              13);
    return pageMPS1_AP1;
  }
  /**
   * Second button goes to 16, like getMPS1_CM2, with its own cache field.
   */
  public static Page getMPS1_AP2(PlayerController playCntrl) {
    if (pageMPS1_AP2==null)
      pageMPS1_AP2 = getMPS1(playCntrl,
              PlayerContext.getInstance().getString("M_TransitAccelReturn"),
              16);
    return pageMPS1_AP2;
  }
  /**
   * Builds from getMPS3, not getMPS1, so it shows the repeat-mastery texts; second button goes to
   * 13.
   */
  public static Page getMPS3_AP1(PlayerController playCntrl) {
    if (pageMPS3_AP1==null)
      pageMPS3_AP1 = getMPS3(playCntrl,
    		  PlayerContext.getInstance().getString("M_TransitStartLesson"),
              13);
    return pageMPS3_AP1;
  }
  /**
   * Also built by getMPS3; second button goes to 16.
   */
  public static Page getMPS3_AP2(PlayerController playCntrl) {
    if (pageMPS3_AP2==null)
      pageMPS3_AP2 = getMPS3(playCntrl,
    		  PlayerContext.getInstance().getString("M_TransitAccelReturn"),
              16);
    return pageMPS3_AP2;
  }
  /**
   * Second button goes to 3.
   */
  public static Page getMPS1_AS1(PlayerController playCntrl) {
    if (pageMPS1_AS1==null)
      pageMPS1_AS1 = getMPS1(playCntrl,
              PlayerContext.getInstance().getString("M_TransitNextMastery"),
              3);
    return pageMPS1_AS1;
  }
  /**
   * Second button goes to 16.
   */
  public static Page getMPS1_AS2(PlayerController playCntrl) {
    if (pageMPS1_AS2==null)
      pageMPS1_AS2 = getMPS1(playCntrl,
              PlayerContext.getInstance().getString("M_TransitReturnAssess"),
              16);
    return pageMPS1_AS2;
  }
  /**
   * getMPS3 variant whose second button goes to 3.
   */
  public static Page getMPS3_AS1(PlayerController playCntrl) {
    if (pageMPS3_AS1==null)
      pageMPS3_AS1 = getMPS3(playCntrl,
    		  PlayerContext.getInstance().getString("M_TransitNextMastery"),
              3);
    return pageMPS3_AS1;
  }
  /**
   * getMPS3 variant whose second button goes to 16.
   */
  public static Page getMPS3_AS2(PlayerController playCntrl) {
    if (pageMPS3_AS2==null)
      pageMPS3_AS2 = getMPS3(playCntrl,
    		  PlayerContext.getInstance().getString("M_TransitReturnAssess"),
              16);
    return pageMPS3_AS2;
  }


  /**
   * Show the mastery assessment results page.
   */

  protected static Page getMPS2(PlayerController playCntrl, String nextText, int index) {
    // Button-less results page like getPPS2_SHORT, but with the mastery header, graphic 3 and the
    // M_MainTextMPS2 main text.
    init();

    // Slots 4 to 10 are filled; navigation is only through the page-level behavior.
    PageItem[] pItems = new PageItem[11];

    pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
    pItems[5] = buildItem( 0, true, HeaderRect,
      PlayerContext.getInstance().getString(resStrPrefix+"WelcomeTextMacro")+
      " " +
      PlayerContext.getInstance().getString("M_TransitMasteryResults"));

    // BG2 Image - mastery assessment
    pItems[6] = buildItem( 24, true, GraphicRect, 3);
    
    pItems[7] = buildItem( 0, true, MainTextRect,
      PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")+
      " " +
      PlayerContext.getInstance().getString("M_MainTextMPS2"));

    // Here the caller's nextText is appended after M_TransitPFOpt, so it is the only text that
    // differs between the getMPS2 variants.
    pItems[8] = buildItem(0, true, SubTextRect1ForBG2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1")+
      " " +
      PlayerContext.getInstance().getString("M_TransitPFOpt")+
      " " +
      nextText);
    
    pItems[9] = buildItem(0, true, SubTextRect2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")+
      " " +
      PlayerContext.getInstance().getString("M_SubText2"));
    
    pItems[10]  = buildItem( 9, true, UnderLineMastery, null);

    // The single target reached from this page, e.g. 13 for getMPS2_AP1 and 16 for getMPS2_CM2.
    ItemBehavior[] behaviors = new ItemBehavior[1];
    behaviors[0] = new ItemBehavior(26, index);

    return createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_MasteryEndLabel")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
  }

  /**
   * Default action goes to 13.
   */
  public static Page getMPS2_AP1(PlayerController playCntrl) {
    if (pageMPS2_AP1==null)
      pageMPS2_AP1 = getMPS2(playCntrl,
              PlayerContext.getInstance().getString("M_TransitContAccel"),
              13);
    return pageMPS2_AP1;
  }
  /**
   * Default action goes to 8.
   */
  public static Page getMPS2_AP2(PlayerController playCntrl) {
    if (pageMPS2_AP2==null)
      pageMPS2_AP2 = getMPS2(playCntrl,
              PlayerContext.getInstance().getString("M_TransitAccelReturn"),
              8);
    return pageMPS2_AP2;
  }
  /**
   * Default action goes to 4.
   */
  public static Page getMPS2_CM1(PlayerController playCntrl) {
    if (pageMPS2_CM1==null)
      pageMPS2_CM1 = getMPS2(playCntrl,
              PlayerContext.getInstance().getString("M_TransitStartLesson"),
              4);
    return pageMPS2_CM1;
  }
  /**
   * Default action goes to 16.
   */
  public static Page getMPS2_CM2(PlayerController playCntrl) {
    if (pageMPS2_CM2==null)
      pageMPS2_CM2 = getMPS2(playCntrl,
              PlayerContext.getInstance().getString("M_TransitNextEnd"),
              16);
    return pageMPS2_CM2;
  }
  /**
   * Default action goes to 3.
   */
  public static Page getMPS2_AS1(PlayerController playCntrl) {
    if (pageMPS2_AS1==null)
      pageMPS2_AS1 = getMPS2(playCntrl,
              PlayerContext.getInstance().getString("M_TransitStartMastery"),
              3);
    return pageMPS2_AS1;
  }

  /**
   * Like the first mastery page, but with the repeat mastery text.
   */
  protected static Page getMPS3(PlayerController playCntrl, String nextText, int index) {
    // Same structure and fixed targets as getMPS1: the first button and the default go to 2, the
    // second goes to index.
    init();

    PageItem[] pItems = new PageItem[13];

    pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
    pItems[5] = buildItem( 0, true, HeaderRect,
      PlayerContext.getInstance().getString(resStrPrefix+"WelcomeTextMacro")
      + " " +
      PlayerContext.getInstance().getString("M_TransitMastery"));

    // BG2 Image - mastery assessment
    pItems[6] = buildItem( 24, true, GraphicRect, 3);
   
    // M_MainTextMPS3 and, below, M_TransitRepeatMastery are the only texts that differ from
    // getMPS1.
    pItems[7] = buildItem( 0, true, MainTextRect,
      PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")
      + " " +
      PlayerContext.getInstance().getString("M_MainTextMPS3"));

    pItems[8] = buildItem(0, true, SubTextRect2ForBG2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1")
      + " " +
      PlayerContext.getInstance().getString("M_TransitRepeatMastery")
      );

    pItems[9] = buildItem(0, true, SubTextRect2,
      PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")+
      " " +
      PlayerContext.getInstance().getString("M_SubText2"));
    
    // The first button keeps target 2 so both mastery start layouts begin the same way.
    pItems[10]  = buildItem( 23, true, ButtonRect1ForBG2, 1);
    pItems[10].behaviors    = new ItemBehavior[1];
    pItems[10].behaviors[0] = new ItemBehavior(26, 2);
    pItems[11]  = buildItem( 23, true, ButtonRect2ForBG2, 0);
    pItems[11].behaviors    = new ItemBehavior[1];
    pItems[11].behaviors[0] = new ItemBehavior(26, index); // varies
    pItems[12]  = buildItem( 9, true, UnderLineMastery, null);

    ItemBehavior[] behaviors = new ItemBehavior[1];
    behaviors[0] = new ItemBehavior(26, 2);

    return createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_MasteryStartLabel")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
  }

  /**
   * Second button goes to 4.
   */
  public static Page getMPS3_CM1(PlayerController playCntrl) {
    if (pageMPS3_CM1==null)
      pageMPS3_CM1 = getMPS3(playCntrl,
              PlayerContext.getInstance().getString("M_TransitStartLesson"),
              4);
    return pageMPS3_CM1;
  }
  /**
   * Second button goes to 16.
   */
  public static Page getMPS3_CM2(PlayerController playCntrl) {
    if (pageMPS3_CM2==null)
      pageMPS3_CM2 = getMPS3(playCntrl,
              PlayerContext.getInstance().getString("M_TransitReturnCourseMenu"),
              16);
    return pageMPS3_CM2;
  }
  /**
   * Built once on first call; init() runs only inside the null check, so a cached page is returned
   * without touching resources.
   */
  public static Page getAP_PASS(PlayerController playCntrl) {
    if (pageAP_PASS == null) {
      init();

      // The hot-text item is added only when both the message string and the
      // ACCEL_PATH_TRANSITION_INFO_URL property are non-null and non-empty.
      String hotText = PlayerContext.getInstance().getString("M_Accel_Path_Transition_Hot_Text");
      String info_url = SSProperties.getProps().getProperty("ACCEL_PATH_TRANSITION_INFO_URL");
      // E.g. hot text "More info" with an empty URL property gives false, so the page has 13 items
      // and no hot-text link; only the URL's presence is checked here.
      boolean display_info_url = (hotText != null  && !hotText.equals("") &&
                                  info_url != null && !info_url.equals(""));

      // The array length records the choice: 14 reserves slot 13 for the hot text, 13 leaves it
      // out.
      PageItem[] pItems = null;
      if (display_info_url) {
        pItems = new PageItem[14];
      } else {
        pItems = new PageItem[13];
      }
      pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
      
      // The header uses type 20 with only the prefix-specific title macro, with no message string
      // appended.
      pItems[5] = buildItem( 20, true, HeaderRect,
        PlayerContext.getInstance().getString(resStrPrefix+"APTitleTextMacro"));
      
      // BG2 Image
      pItems[6] = buildItem( 24, true, GraphicRect, 8);
      
      pItems[7] = buildItem( 0, true, MainTextRect,
        PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro") + " "
         +
        PlayerContext.getInstance().getString("M_TransitSkipMastered"));

      pItems[8] = buildItem(0, true, SubTextRect2ForBG2,
        PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1") + " "
        +
        PlayerContext.getInstance().getString("M_TransitStartThisTopic"));

      pItems[9] = buildItem(0, true, SubTextRect2,
        PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")
        + " " +
        PlayerContext.getInstance().getString("M_SubText2"));

      // The first button goes to 14 and the second to 12; the page default below repeats 14.
      pItems[10]  =
      buildItem( 23, true, ButtonRect1ForBG2, 1);
      pItems[10].behaviors    = new ItemBehavior[1];
      pItems[10].behaviors[0] = new ItemBehavior(26, 14);
      pItems[11]  =
      buildItem( 23, true, ButtonRect2ForBG2, 0);
      pItems[11].behaviors    = new ItemBehavior[1];
      pItems[11].behaviors[0] = new ItemBehavior(26, 12);
      pItems[12]  =
      buildItem( 9, true, UnderLineMastery, null);

      // Equivalent to testing display_info_url, since the length is 14 only when that flag was
      // true.
      if (pItems.length == 14){
    	  
        // The hot-text item gets behavior 54 with argument 0, unlike the 26-based behaviors used
        // on every button here.
        pItems[13]  = buildItem( 0, true, HotTextRect, hotText);
        pItems[13].behaviors = new ItemBehavior[1];
        pItems[13].behaviors[0] = new ItemBehavior(54, 0);
      }

      ItemBehavior[] behaviors = new ItemBehavior[1];
      behaviors[0] = new ItemBehavior(26, 14);

      pageAP_PASS =
        createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_TransitStartTopic")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
    }
    return pageAP_PASS;
  }
  /**
   * Same layout and targets as getAP_PASS (first button and default 14, second 12); only the main
   * and option text keys differ.
   */
  public static Page getAP_FAIL(PlayerController playCntrl) {
    if (pageAP_FAIL == null) {
      init();

      // Same hot-text condition as getAP_PASS, checked again because each page is built on its
      // own.
      String hotText = PlayerContext.getInstance().getString("M_Accel_Path_Transition_Hot_Text");
      String info_url = SSProperties.getProps().getProperty("ACCEL_PATH_TRANSITION_INFO_URL");
      boolean display_info_url = (hotText != null  && !hotText.equals("") &&
                                  info_url != null && !info_url.equals(""));

      PageItem[] pItems = null;
      if (display_info_url) {
        pItems = new PageItem[14];
      } else {
        pItems = new PageItem[13];
      }
      pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
      pItems[5] = buildItem( 20, true, HeaderRect,
        PlayerContext.getInstance().getString(resStrPrefix+"APTitleTextMacro"));
      
      // BG2 Image
      pItems[6] = buildItem( 24, true, GraphicRect, 8);

      // M_TransitSkipUnmastered and, below, M_TransitStartUnmastered are the only texts that
      // differ from getAP_PASS.
      pItems[7] = buildItem( 0, true, MainTextRect,
        PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")  + " "
        +
        PlayerContext.getInstance().getString("M_TransitSkipUnmastered"));

      pItems[8] = buildItem(0, true, SubTextRect2ForBG2,
        PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1") + " "
        +
        PlayerContext.getInstance().getString("M_TransitStartUnmastered"));

      pItems[9] = buildItem(0, true, SubTextRect2,
        PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")
        + " " +
        PlayerContext.getInstance().getString("M_SubText2"));

      // Targets match getAP_PASS: 14 for the first button and the default, 12 for the second.
      pItems[10]  =
      buildItem( 23, true, ButtonRect1ForBG2, 1);
      pItems[10].behaviors    = new ItemBehavior[1];
      pItems[10].behaviors[0] = new ItemBehavior(26, 14);
      pItems[11]  =
      buildItem( 23, true, ButtonRect2ForBG2, 0);
      pItems[11].behaviors    = new ItemBehavior[1];
      pItems[11].behaviors[0] = new ItemBehavior(26, 12);
      pItems[12]  =
      buildItem( 9, true, UnderLineMastery, null);

      if (pItems.length == 14){
        pItems[13]  = buildItem( 0, true, HotTextRect, hotText);
        pItems[13].behaviors = new ItemBehavior[1];
        pItems[13].behaviors[0] = new ItemBehavior(54, 0);
      }

      ItemBehavior[] behaviors = new ItemBehavior[1];
      behaviors[0] = new ItemBehavior(26, 14);

      pageAP_FAIL =
        createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_TransitStartTopic")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
    }
    return pageAP_FAIL;
  }
  /**
   * Like getAP_PASS, but the first button and the default go to 15 instead of 14, and slot 3 is
   * filled.
   */
  public static Page getAPL_PASS(PlayerController playCntrl) {
    if (pageAPL_PASS == null) {
      init();

      // Same hot-text condition as the other accelerated-path pages.
      String hotText = PlayerContext.getInstance().getString("M_Accel_Path_Transition_Hot_Text");
      String info_url = SSProperties.getProps().getProperty("ACCEL_PATH_TRANSITION_INFO_URL");
      boolean display_info_url = (hotText != null  && !hotText.equals("") &&
                                  info_url != null && !info_url.equals(""));

      PageItem[] pItems = null;
      if (display_info_url) {
        pItems = new PageItem[14];
      } else {
        pItems = new PageItem[13];
      }
      
      // The only place in this class that fills slot 3: graphic 7 placed in MiddleImage2, the same
      // rectangle and value given to createBackgroundItems below.
      pItems[3] = buildItem( 24, true, MiddleImage2, 7);
      
      pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
      pItems[5] = buildItem( 20, true, HeaderRect,
        PlayerContext.getInstance().getString(resStrPrefix+"APTitleTextMacro"));

      // BG2 Image
      pItems[6] = buildItem( 24, true, GraphicRect, 8);
      pItems[7] = buildItem( 0, true, MainTextRect,
        PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")
          +
        " " +
        PlayerContext.getInstance().getString("M_TransitSkipMastered"));

      pItems[8] = buildItem(0, true, SubTextRect2ForBG2,
        PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1") + " "
        +
        PlayerContext.getInstance().getString("M_TransitStartThisTopic"));

      pItems[9] = buildItem(0, true, SubTextRect2,
        PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")
        + " " +
        PlayerContext.getInstance().getString("M_SubText2"));

      // First button and default go to 15; the second button still goes to 12.
      pItems[10]  = buildItem( 23, true, ButtonRect1ForBG2, 1);
      pItems[10].behaviors    = new ItemBehavior[1];
      pItems[10].behaviors[0] = new ItemBehavior(26, 15);
      pItems[11]  = buildItem( 23, true, ButtonRect2ForBG2, 0);
      pItems[11].behaviors    = new ItemBehavior[1];
      pItems[11].behaviors[0] = new ItemBehavior(26, 12);
      pItems[12]  = buildItem( 9, true, UnderLineMastery, null);

      if (pItems.length == 14){
        pItems[13]  = buildItem( 0, true, HotTextRect, hotText);
        pItems[13].behaviors = new ItemBehavior[1];
        pItems[13].behaviors[0] = new ItemBehavior(54, 0);
      }

      ItemBehavior[] behaviors = new ItemBehavior[1];
      behaviors[0] = new ItemBehavior(26, 15);

      pageAPL_PASS =
        createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_TransitStartTopic")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
    }
    return pageAPL_PASS;
  }
  /**
   * Like getAP_FAIL with targets 15 and 12, and unlike getAPL_PASS it leaves slot 3 empty.
   */
  public static Page getAPL_FAIL(PlayerController playCntrl) {
    if (pageAPL_FAIL == null) {
      init();

      // Same hot-text check; a missing or empty value for either key leaves the array at 13.
      String hotText = PlayerContext.getInstance().getString("M_Accel_Path_Transition_Hot_Text");
      String info_url = SSProperties.getProps().getProperty("ACCEL_PATH_TRANSITION_INFO_URL");
      boolean display_info_url = (hotText != null  && !hotText.equals("") &&
                                  info_url != null && !info_url.equals(""));

      PageItem[] pItems = null;
      if (display_info_url) {
        pItems = new PageItem[14];
      } else {
        pItems = new PageItem[13];
      }
      pItems[4] = buildItem( 33, true, TitleRect, "|y 1 |L");
      pItems[5] = buildItem( 20, true, HeaderRect,
        PlayerContext.getInstance().getString(resStrPrefix+"APTitleTextMacro"));

      // BG2 Image
      pItems[6] = buildItem( 24, true, GraphicRect, 8);
      pItems[7] = buildItem( 0, true, MainTextRect,
        PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")  + " " +
        PlayerContext.getInstance().getString("M_TransitSkipUnmastered"));

      pItems[8] = buildItem(0, true, SubTextRect2ForBG2,
        PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro1") + " " +
        PlayerContext.getInstance().getString("M_TransitStartUnmastered"));

      pItems[9] = buildItem(0, true, SubTextRect2,
        PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")
        + " " +
        PlayerContext.getInstance().getString("M_SubText2"));

      // First button and default go to 15, second to 12, as in getAPL_PASS.
      pItems[10]  = buildItem( 23, true, ButtonRect1ForBG2, 1);
      pItems[10].behaviors    = new ItemBehavior[1];
      pItems[10].behaviors[0] = new ItemBehavior(26, 15);
      pItems[11]  = buildItem( 23, true, ButtonRect2ForBG2, 0);
      pItems[11].behaviors    = new ItemBehavior[1];
      pItems[11].behaviors[0] = new ItemBehavior(26, 12);
      pItems[12]  = buildItem( 9, true, UnderLineMastery, null);

      if (pItems.length == 14){
        pItems[13]  = buildItem( 0, true, HotTextRect, hotText);
        pItems[13].behaviors = new ItemBehavior[1];
        pItems[13].behaviors[0] = new ItemBehavior(54, 0);
      }

      ItemBehavior[] behaviors = new ItemBehavior[1];
      behaviors[0] = new ItemBehavior(26, 15);

      pageAPL_FAIL =
        createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_TransitStartTopic")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);
    }
    return pageAPL_FAIL;
  }
  /**
   * Drops every cached page and rectangle so that the next getter rebuilds with resources read
   * again, then forwards sizeWasChanged unchanged to the superclass.
   */
  public static void adjustRes(boolean sizeWasChanged) {
    // Each cache must be nulled, or its getter would keep returning a Page laid out with the old
    // rectangles.
    pagePPS1_CM = null;
    pagePPS1_AS1 = null;
    pagePPS1_AS2 = null;
    pagePPS1_AP1 = null;
    pagePPS1_AP2 = null;
    pagePPS1_AP3 = null;

    pagePPS2_PASSED_AS1 = null;
    pagePPS2_PASSED_AS2 = null;
    pagePPS2_PASSED_AP1 = null;
    pagePPS2_PASSED_AP2 = null;
    pagePPS2_PASSED_CM1 = null;
    pagePPS2_PASSED_CM2 = null;
    pagePPS2_FAILED_AP1 = null;
    pagePPS2_FAILED_AP2 = null;
    pagePPS2_FAILED_AP3 = null;
    pagePPS2_FAILED_CM1 = null;
    pagePPS2_FAILED_AS1 = null;
    pagePPS2_FAILED_AS2 = null;

    pageMPS1_CM1 = null;
    pageMPS1_CM2 = null;
    pageMPS1_AP1 = null;
    pageMPS1_AP2 = null;
    
    // The MPS1 caches for the AS variants are cleared here with the other MPS1 pages.
    pageMPS1_AS1 = null;
    pageMPS1_AS2 = null;

    pageMPS2_AP1 = null;
    pageMPS2_AP2 = null;
    pageMPS2_CM1 = null;
    pageMPS2_CM2 = null;
    pageMPS2_AS1 = null;
    pageMPS2_AS2 = null;
    // pageMPS2_END is cleared along with the other results caches.
    pageMPS2_END = null;

    pageMPS3_CM1 = null;
    pageMPS3_CM2 = null;
    pageMPS3_AP1 = null;
    pageMPS3_AP2 = null;
    pageMPS3_AS1 = null;
    pageMPS3_AS2 = null;

    // The accelerated-path pages must be cleared too, since they also bake in the hot-text choice
    // made when they were built.
    pageAP_PASS = null;
    pageAP_FAIL = null;
    pageAPL_PASS = null;
    pageAPL_FAIL = null;

    pageCOURSE_END = null;

    // Without this reset init() would return at once and the nulled rectangles below would stay
    // null, so every later build would get null layouts.
    initialized=false;

    // init() reassigns all six of its rectangles on the next call, so each is refreshed whether or
    // not it is nulled here.
    MiddleImage2 = null;
    SubTextRect1ForBG2 = null;
    ButtonRect1ForBG2 = null;
    ButtonRect2ForBG2 = null;
    ButtonRect3ForBG2 = null;
    UnderLineMastery = null;
    
    // Runs after this class's caches are cleared; sizeWasChanged is only passed on and is not read
    // in this method.
    TransitionPages.adjustRes(sizeWasChanged);
    
  }

  /**
   * Mastery assessment results page that returns to the assessment.
   */

  public static Page getMPS2_AS2(PlayerController playCntrl) {
    // Default action goes to 8 with the M_TransitReturnAssess text.
    if (pageMPS2_AS2==null)
      pageMPS2_AS2 = getMPS2(playCntrl,
              PlayerContext.getInstance().getString("M_TransitReturnAssess"),
              8);
    return pageMPS2_AS2;
  }
  public static Page getMPS2_END(PlayerController playCntrl) {
    // Built with the same text and target (16) as getMPS2_CM2 but stored in its own field, so the
    // two getters return separate Page objects.
    if (pageMPS2_END==null)
      pageMPS2_END = getMPS2(playCntrl,
              PlayerContext.getInstance().getString("M_TransitNextEnd"),
              16);
    return pageMPS2_END;
  }
  /**
   * Show the course completed page.
   */
  public static Page getCOURSE_END(PlayerController playCntrl) {
    // init() runs before the cache check, so it is called on every request even when the page is
    // already built.
    init();
    if (pageCOURSE_END==null) {
      // Slots 4 to 10 are filled and there are no buttons.
      PageItem[] pItems = new PageItem[11];

      // This title uses "|y 1 |C" and type 20, unlike the "|y 1 |L" titles of the assessment
      // pages.
      pItems[4] = buildItem( 20, true, TitleRect, "|y 1 |C");
      pItems[5] =
        buildItem( 0, true, HeaderRect,
          PlayerContext.getInstance().getString(resStrPrefix+"WelcomeTextMacro")
          + " " +
          PlayerContext.getInstance().getString("M_TransitCongratulate"));

      // BG2 Image - Course End
      pItems[6] = buildItem( 24, true, GraphicRect, 3);
      
      pItems[7] = buildItem( 0, true, MainTextRect,
              PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")+
              " " +
              PlayerContext.getInstance().getString("M_TransitEndCourse"));
      // Uses the inherited UnderLineWelcome rectangle instead of UnderLineMastery.
      pItems[8] =  buildItem(9, true, UnderLineWelcome, null);

      // This line takes the main-text macro and SubTextRect rather than SubTextMacro1 and a BG2
      // rectangle.
      pItems[9] = buildItem(0, true, SubTextRect,
        PlayerContext.getInstance().getString(resStrPrefix+"MainTextMacro")+
        " " +
        PlayerContext.getInstance().getString("M_EndContinue"));

      pItems[10] = buildItem(0, true, SubTextRect2,
        PlayerContext.getInstance().getString(resStrPrefix+"SubTextMacro2")+
        " " +
        PlayerContext.getInstance().getString("M_SubText2"));

      // The only navigation from the course-end page: the default action goes to 8.
      ItemBehavior[] behaviors = new ItemBehavior[1];
      behaviors[0] = new ItemBehavior(26, 8);

      // The window label reuses M_TransitCongratulate, the same message shown in the header.
      pageCOURSE_END =
      createTransitionPage(
             pItems,
             behaviors,
             createBackgroundItems(MiddleImage2, (byte)7),
             true, /* CertTest */
             false, /* CertLesson */
             PlayerContext.getInstance().getString("M_TransitCongratulate")
           ).asAWTObject(playCntrl.getTopicDisplayHandler(), null);


    }
    return pageCOURSE_END;
  }
}
