/*
 * Builds and caches the player's pre-defined transition pages: a welcome page, a welcome-back
 * page, two end-of-section pages whose text comes from the lesson-end and topic-end message keys,
 * and a guided-tour start page. Each getter fills a PageItem array from localized strings and
 * inherited layout rectangles, and pairs it with page-level behaviors and background items. It
 * passes them to the inherited createTransitionPage and converts the result to an AWT Page using
 * the controller's topic display handler. Results are kept in static fields, so each page is built
 * once until adjustRes clears them all. Two properties read at build time, the demo interval and
 * NASBA certification, change how many items the two welcome pages hold.
 */
package com.zenvinor.io;

import com.zenvinor.awt.Page;
import com.zenvinor.io.course.ItemBehavior;
import com.zenvinor.io.course.PageItem;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;
import com.zenvinor.util.SSProperties;

/**
* A holder for various pre-defined transition pages
*
*/
public class TransitionPagesA extends TransitionPages implements PlayerConstants {
    
    /**
     * Each field caches one built page, and null means not built yet. The matching getter builds
     * and stores the page on its next call. The fields are static, so one cached page is shared by
     * all callers and all controllers.
     */
    public static Page pageNUS0 = null; // cached page
    public static Page pagePSS1 = null; // cached page
    protected static Page pageNUS1 = null; // cached page
    protected static Page pageTPS1 = null; // cached page
    protected static Page pageLPS1 = null; // cached page

    /**
     * Clears every cached page before delegating to the superclass, so each getter rebuilds on its
     * next call. Static methods are hidden rather than overridden, so calling
     * TransitionPages.adjustRes directly would skip this clearing and leave pages built before the
     * change in the caches.
     */
    public static void adjustRes(boolean isAlternativeRes) {
		// Release cached info
		pageNUS0 = null;
		pagePSS1 = null;
		pageNUS1 = null;
		pageTPS1 = null;
		pageLPS1 = null;
		TransitionPages.adjustRes(isAlternativeRes);
	}    
    
    // Welcome page
    public static Page getNUS0(PlayerController p) {
        // Built only on the first call after a reset. Later calls return the cached page and
        // ignore p, so the page keeps the display handler of whichever controller was passed when
        // it was built.
        if ( pageNUS0 == null ) {
            PageItem[] items = null;
            // 7 normal items + 2 demo mode items (if demo mode is going)
            int iItemCount = 11;
            // The array size depends on two properties read now. The base of 11 holds slots 4 to
            // 10, a positive DEMO_MODE_INTERVAL adds slots 11 and 12, and NASBA certification adds
            // one final slot. Example: with both on there are 14 slots and the NASBA link sits at
            // index 13; with NASBA alone there are 12 and it sits at index 11.
            if (SSProperties.getProps().getIntProp("DEMO_MODE_INTERVAL") > 0 ) {
				iItemCount += 2;
            }

            if ( SSProperties.getProps().isNASBACertified() ) {
            	++iItemCount;
            }
    
            // Slots 0 to 3 are never assigned in this method and are still null when the array
            // reaches createTransitionPage.
            items = new PageItem[iItemCount];
            // Welcome Text
            items[4] = buildItem(0,
                                    true,
                                    HeaderRect,
									com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix + "WelcomeTextMacro") + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitWelcome"));

            // Underline
            items[5] = buildItem(9,
                                    true,
                                    UnderLineWelcome,
                                    null);

            // Main text
            items[6] = buildItem(20,
                                    true,
                                    MainTextRect,
                                    com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix + "MainTextMacro") + " |b |s 20 |C");
            items[7] = buildItem(0,
                                    true,
                                    ClickToStartRect1,
                                    com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix +
                                    "SubTextMacro1") +
                                    " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitClickToStart"));
                                    
            items[8] = buildItem(20,
	              				true,
	              				CustomizeRect,
	              				com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix +
	              				"SubTextMacro3") +
	              				" |Q");
	              				
            // Main button
            items[9] = buildItem(23,
                                    true,
                                    ButtonRect1ForBG1,
                                    1);  
            // The main button carries its own behavior list in addition to the page-level list
            // built below; on this page both use the pair (26, 11).
            items[9].behaviors = new ItemBehavior[1];
            items[9].behaviors[0] = new ItemBehavior(26,
                                                     11);
            // Transit page graphic
            items[10] = TransitionPages.buildItem(24, true, GraphicRect, 5);
            // This is the same test that grew the array by two above, so slots 11 and 12 exist
            // whenever this branch runs.
            if (SSProperties.getProps().getIntProp("DEMO_MODE_INTERVAL") > 0 ) {
                // Preview mode messages
                int mode = SSProperties.getProps().getIntProp("DEMO_MODE_INTERVAL");
				if ( mode > 0 ) {
                   // Integer division drops the remainder, so an interval of 150 is shown as 2,
                   // and any value from 1 to 59 is shown as 0.
                   mode = mode/60;      
				}//in minutes
                StringBuffer demoModeStr = new StringBuffer(com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitPrevMode1"));
                demoModeStr.append(" ");
                demoModeStr.append(mode);
                demoModeStr.append(" ");
                demoModeStr.append(com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitPrevMode2"));
                // Two preview lines are added: a fixed heading, then the sentence assembled above
                // with the interval in minutes between the two message parts.
                items[11] = buildItem(0,
                                        true,
                                        PrevTextRect1,
                                        com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitCoursePrev"));
                items[12] = buildItem(0,
                                        true,
                                        PrevTextRect2,
                                        demoModeStr.toString());
                                        
            }
            // Page-level behaviors handed to createTransitionPage; they belong to the page as a
            // whole, not to a single item.
            ItemBehavior[] behaves = new ItemBehavior[1];
            behaves[0] = new ItemBehavior(26, 11);

			// NASBA Related info
            if ( SSProperties.getProps().isNASBACertified() ) {
                // The NASBA text is the prefix macro and the message joined with a space, the same
                // way the other text items on this page are composed.
                StringBuffer nStr = new StringBuffer(com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix + "NASBATextMacro") + " " +
                		com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitNASBAText"));
				String[] paramArray = new String[1];
                paramArray[0] = com.zenvinor.player.PlayerContext.getInstance().getNASBAInformationLink();
                // Writing to the last index rather than a fixed one keeps the link in the final
                // slot whether or not the demo slots were added. The single parameter carries the
                // NASBA information link from PlayerContext.
                items[items.length -1] = buildHyperlinkItem(31, 
                		true, 
                		NASBARect,
						 nStr.toString(),
                           paramArray);
            }
            

            // Every page in this class uses the same background, built from the inherited
            // MiddleImage with the value 6.
            PageItem[] arrBacks = createBackgroundItems( MiddleImage, (byte) 6 );
            // The title passed here is the plain welcome message, without the resStrPrefix macro
            // used in the visible header. asAWTObject needs p's topic display handler, so p must
            // be non-null on this first build.
            pageNUS0 = createTransitionPage(items, behaves, arrBacks,true,false,PlayerContext.getInstance().getString("M_TransitWelcome") ).asAWTObject(p.getTopicDisplayHandler(), null);
            // The hyperlink reset works on the finished AWT page, so it must run after asAWTObject
            // returns. It is skipped when no link item was added.
            if ( SSProperties.getProps().isNASBACertified() ) {
                resetHyperlinkItemInPage( pageNUS0 );
            }
        }
        // The same object is returned on every call until adjustRes sets the field back to null.
        return pageNUS0;
    }


    // Welcome back page
    public static Page getPSS1(PlayerController p) {
      // Follows the same lazy-build pattern as the welcome page, with one NASBA-dependent slot but
      // no demo slots.
      if ( pagePSS1 == null ) {
          PageItem[] items = null;
          // 13 slots cover indices 4 to 12. Certification raises the count to 14 and puts the link
          // at index 13.
          int iItemCount = 13;

          if ( SSProperties.getProps().isNASBACertified() )
             ++iItemCount;

          items = new PageItem[iItemCount];
          // Title
          items[4] = buildItem(20,
                                  true,
                                  TitleRect,
                                   "|y 1 |C");
          // Welcome text
          items[5] = buildItem(0,
                                  true,
                                  HeaderRect,
                                  com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix +
                                  "WelcomeTextMacro") +
                                  " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitWelcomeBack") + "!");
          // Underline
          items[6] = buildItem(9,
                                  true,
                                  UnderLineWelcome,
                                  null);
         // Transit page graphic
         items[7] = TransitionPages.buildItem(24, true, GraphicRect, 5);
         // Main text
         items[8] = buildItem(0,
                                  true,
                                  MainTextRect,
                                  com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix
                                  + "MainTextMacro")
                                  + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitBkMk"));
         items[9] = buildItem(0,
                                  true,
                                  SubTextRect2ForBG1,
                                  com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix
                                  + "SubTextMacro1")
                                  + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitBkMkOpt"));
         items[10] = buildItem(0,
                                  true,
                                  SubTextRect2,
                                  com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix
					              +
					              "SubTextMacro2")
					              +
					              " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_SubText2"));
   
         items[11] = buildItem(20,
	              				true,
	              				CustomizeRect,
	              				com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix +
	              				"SubTextMacro3") +
	              				" |Q");
	              
        // Main button
        items[12] = buildItem(23,
                                    true,
                                    ButtonRect1ForBG1,
                                    2);
        // This button's own behavior is (22, 0), while the page-level list below uses (26, 9).
        items[12].behaviors = new ItemBehavior[1];
        items[12].behaviors[0] = new ItemBehavior(22,
                                           0);
         ItemBehavior[] behaves = new ItemBehavior[1];
         behaves[0] = new ItemBehavior(26, 9);
         // NASBA Information
         if ( SSProperties.getProps().isNASBACertified() ) {
            String nText = com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix +
                         "NASBATextMacro") +
                         " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitNASBAText");
            String[] paramArray = new String[1];
            paramArray[0] = com.zenvinor.player.PlayerContext.getInstance().getNASBAInformationLink();
            // Placed at the last index, which is 13 here because only certification grew the
            // array.
            items[items.length -1] = buildHyperlinkItem(31, 
            												  true, 
												              NASBARect,
												              nText,
												              paramArray);
            }
            
          PageItem[] arrBacks = createBackgroundItems( MiddleImage, (byte) 6 );
          pagePSS1 = createTransitionPage(items, behaves, arrBacks,true,false,PlayerContext.getInstance().getString("M_TransitWelcomeBack") ).asAWTObject(p.getTopicDisplayHandler(), null);
          // Skipped when not certified, because the page then has no hyperlink item to reset.
          if ( SSProperties.getProps().isNASBACertified() )
             resetHyperlinkItemInPage( pagePSS1 );


      }
      return pagePSS1;

    }
    
    public static Page getLPS1(PlayerController p) {
        
      // A fixed size of 10 covers indices 4 to 9. No property changes this page's layout, and it
      // has no button or hyperlink items.
      if ( pageLPS1 == null ) {
          PageItem[] items = null;

          items = new PageItem[10];
          // Title
          items[4] = buildItem(33,
                                  true,
                                  TitleRect,
                                   "|y 1 |L");
          // Welcome text
          items[5] = buildItem(0,
                                  true,
                                  HeaderRect,
					com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix + "WelcomeTextMacro") + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitLessonEndHeader"));
                                  
          // Transit page graphic
          items[6] = TransitionPages.buildItem(24, true, GraphicRect, 5);
          
          // Main Text
          items[7] = buildItem(0,
                                  true,
                                  MainTextRect,
                                  com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix + "MainTextMacro") + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitLessonEnd"));
                                  
          items[8] = buildItem(0,
                                  true,
                                  SubTextRect1ForBG1,
                                  com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix +
                                  "SubTextMacro1") + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitLessonOptions"));

          items[9] = buildItem(9,
                                  true,
                                  UnderLineWelcome,
                                  null);
          
         
         // This single page-level behavior, (26, 10), is the same pair getTPS1 uses.
         ItemBehavior[] behaves = new ItemBehavior[1];
         behaves[0] = new ItemBehavior(26, 10);
        
          PageItem[] arrBacks = createBackgroundItems( MiddleImage, (byte) 6 );
          // The page title reuses the M_TransitTopicOnly string, the same one getTPS1 passes.
          pageLPS1 = createTransitionPage(items, behaves, arrBacks,true,false,PlayerContext.getInstance().getString("M_TransitTopicOnly") ).asAWTObject(p.getTopicDisplayHandler(), null);
      }
      return pageLPS1;

    }
    
    public static Page getTPS1(PlayerController p) {
        // Matches getLPS1 item for item, differing only in the title item's first argument (34
        // instead of 33), its format string and the topic-end message keys.
        if ( pageTPS1 == null ) {
          PageItem[] items = null;
          items = new PageItem[10];
          // Title
         items[4] = buildItem(34,
                                   true,
                                   TitleRect,
                                   "|y 1 |T");
         // Welcome text
         items[5] = buildItem(0,
                                  true,
                                  HeaderRect,
                                  com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix + "WelcomeTextMacro") + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitTopicEndHeader"));
                                  
         // Transit page graphic
         items[6] = TransitionPages.buildItem(24, true, GraphicRect, 5);
          // Main Text
         items[7] = buildItem(0,
                                  true,
                                  MainTextRect,
                                  com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix + "MainTextMacro") + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitTopicEnd"));
                                  
         items[8] = buildItem(0,
                                  true,
                                  SubTextRect1ForBG1,
                                  com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix + "SubTextMacro1")
                                  + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitTopicOptions"));
                                  
         items[9] = buildItem(9,
                                  true,
                                  UnderLineWelcome,
                                  null);
         
        ItemBehavior[] behaves = new ItemBehavior[1];
        behaves[0] = new ItemBehavior(26, 10);
        PageItem[] arrBacks = createBackgroundItems( MiddleImage, (byte) 6 );
        // A single instance is cached in pageTPS1 and returned until adjustRes clears it.
        pageTPS1 = createTransitionPage(items, behaves, arrBacks,true,false,PlayerContext.getInstance().getString("M_TransitTopicOnly") ).asAWTObject(p.getTopicDisplayHandler(), null);
      }
      return pageTPS1;

    }
    
    
    // Guided tour start page
    public static Page getNUS1(PlayerController p) {
        // Uses a fixed 12 slots, indices 4 to 11, and is the only page here with two buttons, each
        // with its own behavior.
        if ( pageNUS1 == null ) {
            PageItem[] items = null;
            items = new PageItem[12];
            items[4] = buildItem(0,
                                    true,
                                    TitleRect,
                                    com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitGuideTourTitle"));

            // The graphic here passes 2 as its last argument, where every other page's graphic
            // passes 5.
            items[5] = buildItem(24,
                                    true,
                                    GraphicRect,
                                    2);
                                    
            items[6] = buildItem(0,
                                    true,
                                    MainTextRect,
                                          com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix +
                                          "MainTextMacro") + " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitGuideTourExp"));
                                          
            items[7] = buildItem(0,
                                    true,
                                    SubTextRect1ForBG1,
                                    com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix +
                                    "SubTextMacro1") +
                                    " " + com.zenvinor.player.PlayerContext.getInstance().getString("M_TransitGuideTourStart"));
            
            items[8] = buildItem(0,
                                         true,
                                         SubTextRect2,
                                         com.zenvinor.player.PlayerContext.getInstance().getString(resStrPrefix
              							+
              							"SubTextMacro2")
              							+
              							" " + com.zenvinor.player.PlayerContext.getInstance().getString("M_SubText2"));
              	
            // Main button
            items[9] = buildItem(23,
                                    true,
                                    ButtonRect1ForBG1,
                                    1);  
            // The first button's behavior is (26, 6), the second button's below is (26, 4), and
            // the page-level list uses (26, 9).
            items[9].behaviors = new ItemBehavior[1];
            items[9].behaviors[0] = new ItemBehavior(26,
                                             6);
            // Second button
            items[10] = buildItem(23,
										  true,
						                  ButtonRect2ForBG1,
					            		  0);
            items[10].behaviors = new ItemBehavior[1];
            items[10].behaviors[0] = new ItemBehavior(26,
			                                             4);

           // The underline is placed last in this array, after both buttons, unlike the welcome
           // pages where it follows the header.
           items[11] = buildItem(9,
                                     true,
                                     UnderLineWelcome,
                                     null);
              
            ItemBehavior[] behaves = new ItemBehavior[1];
            behaves[0] = new ItemBehavior(26, 9);
            

			PageItem[] arrBacks = createBackgroundItems( MiddleImage, (byte) 6 );
            // The title uses M_TransitGuideTourStart, the same message shown after the prefix in
            // the first sub-text line.
            pageNUS1 = createTransitionPage(items,behaves, arrBacks ,true,false,PlayerContext.getInstance().getString("M_TransitGuideTourStart")).asAWTObject(p.getTopicDisplayHandler() ,null);
     	}
        return pageNUS1;
    }
}
