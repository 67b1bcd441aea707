/*
 * Builds the pages shown between course content: a plain text page, plus helpers that assemble
 * transition pages from page items. Layout rectangles live in shared static fields.
 * adjustRes(false) fills them from the player's resource settings and adjustRes(true) clears them,
 * so it must run with false before createBackgroundItems or any caller uses them. The item
 * builders set type and visibility on each PageItem, and createTransitionPage wraps the finished
 * item and behavior arrays into a Page flagged as a transition page.
 */
package com.zenvinor.io;

import com.zenvinor.io.course.HyperlinkTextPageItem;
import com.zenvinor.io.course.IOConstants;
import com.zenvinor.io.course.ItemBehavior;
import com.zenvinor.io.course.Page;
import com.zenvinor.io.course.PageItem;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

public class TransitionPages implements IOConstants {

	protected static final int NOP = 0;

	/**
	 * Shared by all callers and every page built afterward; each stays null until adjustRes(false)
	 * runs.
	 */
	protected static Rectangle TitleRect = null;
	protected static Rectangle HeaderRect = null;
	protected static Rectangle GraphicRect = null;
	protected static Rectangle MainTextRect = null;
	protected static Rectangle SubTextRect = null;
	protected static Rectangle CustomizeRect = null;
	protected static Rectangle PrevTextRect1 = null;
	protected static Rectangle PrevTextRect2 = null;
	protected static Rectangle SubTextRect2 = null;
	protected static Rectangle HotTextRect = null;
	protected static Rectangle SubTextRect1ForBG1 = null;
	protected static Rectangle SubTextRect1ForBG2 = null;
	protected static Rectangle SubTextRect2ForBG1 = null;
	protected static Rectangle ClickToStartRect1 = null;
	protected static Rectangle ButtonRect1ForBG1 = null;
	protected static Rectangle ButtonRect2ForBG1 = null;
	protected static Rectangle MiddleImage = null;
	protected static Rectangle BackTanBox = null;
	protected static Rectangle BackgroundDarkTanBox = null;
	protected static Rectangle BackBlueBox = null;
	protected static Rectangle UnderLineWelcome = null;
	protected static Rectangle NASBARect = null;
	protected static String resStrPrefix = null;

	/**
	 * With true, sets every layout rectangle and the prefix back to null; with false, reads most
	 * of them from PlayerContext resource keys built from the field name plus X, Y, Width and
	 * Height.
	 */
	public static void adjustRes(boolean toNull) {
		if (toNull) {
			TitleRect = null;
			HeaderRect = null;
			GraphicRect = null;
			MainTextRect = null;
			SubTextRect = null;
			CustomizeRect = null;
			PrevTextRect1 = null;
			PrevTextRect2 = null;
			SubTextRect2 = null;
			HotTextRect = null;
			SubTextRect1ForBG1 = null;
			SubTextRect1ForBG2 = null;
			SubTextRect2ForBG1 = null;
			ClickToStartRect1 = null;
			ButtonRect1ForBG1 = null;
			ButtonRect2ForBG1 = null;
			MiddleImage = null;
			BackTanBox = null;
			BackgroundDarkTanBox = null;
			BackBlueBox = null;
			UnderLineWelcome = null;
			resStrPrefix = null;
			NASBARect = null;
		} else {

			// The prefix depends only on an exact match of the os.name system property against
			// HP-UX; any other system gets M_8x6.
			if (System.getProperty("os.name").equals(new String("HP-UX")))
				resStrPrefix = "M_HP8x6";
			else
				resStrPrefix = "M_8x6";
			PlayerContext cfg = PlayerContext.getInstance();
			TitleRect = cfg.getResRectangle("TitleRectX", "TitleRectY",
					"TitleRectWidth", "TitleRectHeight");
			HeaderRect = cfg.getResRectangle("HeaderRectX", "HeaderRectY",
					"HeaderRectWidth", "HeaderRectHeight");
			GraphicRect = cfg.getResRectangle("GraphicRectX", "GraphicRectY",
					"GraphicRectWidth", "GraphicRectHeight");
			MainTextRect = cfg.getResRectangle("MainTextRectX",
					"MainTextRectY", "MainTextRectWidth", "MainTextRectHeight");
			SubTextRect = cfg.getResRectangle("SubTextRectX", "SubTextRectY",
					"SubTextRectWidth", "SubTextRectHeight");
			CustomizeRect = cfg.getResRectangle("CustomizeRectX",
					"CustomizeRectY", "CustomizeRectWidth", "CustomizeRectHeight");
			PrevTextRect1 = cfg.getResRectangle("PrevTextRect1X",
					"PrevTextRect1Y", "PrevTextRect1Width", "PrevTextRect1Height");
			PrevTextRect2 = cfg.getResRectangle("PrevTextRect2X",
					"PrevTextRect2Y", "PrevTextRect2Width", "PrevTextRect2Height");
			SubTextRect2 = cfg.getResRectangle("SubTextRect2X", "SubTextRect2Y",
					"SubTextRect2Width", "SubTextRect2Height");
			HotTextRect = cfg.getResRectangle("HotTextRectX", "HotTextRectY",
					"HotTextRectWidth", "HotTextRectHeight");
			SubTextRect1ForBG1 = cfg.getResRectangle("SubTextRect1ForBG1X",
					"SubTextRect1ForBG1Y", "SubTextRect1ForBG1Width",
					"SubTextRect1ForBG1Height");
			SubTextRect1ForBG2 = cfg.getResRectangle("SubTextRect1ForBG2X",
					"SubTextRect1ForBG2Y", "SubTextRect1ForBG2Width",
					"SubTextRect1ForBG2Height");
			ClickToStartRect1 = cfg.getResRectangle("ClickToStartRect1X",
					"ButtonRect1ForBG1Y", "ClickToStartRect1Width",
					"ClickToStartRect1Height");
			SubTextRect2ForBG1 = cfg.getResRectangle("SubTextRect2ForBG1X",
					"SubTextRect2ForBG1Y", "SubTextRect2ForBG1Width",
					"SubTextRect2ForBG1Height");
			ButtonRect1ForBG1 = cfg.getResRectangle("ButtonRect1ForBG1X",
					"ButtonRect1ForBG1Y", "ButtonRect1ForBG1Width",
					"ButtonRect1ForBG1Height");
			ButtonRect2ForBG1 = cfg.getResRectangle("ButtonRect2ForBG1X",
					"ButtonRect2ForBG1Y", "ButtonRect2ForBG1Width",
					"ButtonRect2ForBG1Height");
			MiddleImage = cfg.getResRectangle("MiddleImageX", "MiddleImageY",
					"MiddleImageWidth", "MiddleImageHeight");
			NASBARect = cfg.getResRectangle("NASBARectX", "NASBARectY",
					"NASBARectWidth", "NASBARectHeight");
			BackTanBox = cfg.getResRectangle("BackTanBoxX", "BackTanBoxY",
					"BackTanBoxWidth", "BackTanBoxHeight");
			// Reuses the blue box keys, offset two pixels right and two down, with the same size.
			// A blue box at (10, 20) gives a dark tan box at (12, 22); this box has no keys of its
			// own.
			BackgroundDarkTanBox = new Rectangle(cfg.getResInt("BackBlueBoxX")+2,cfg.getResInt("BackBlueBoxY")+2,cfg.getResInt("BackBlueBoxWidth"),cfg.getResInt("BackBlueBoxHeight"));        
			BackBlueBox = cfg.getResRectangle("BackBlueBoxX", "BackBlueBoxY",
					"BackBlueBoxWidth", "BackBlueBoxHeight");
			UnderLineWelcome = cfg.getResRectangle("LineWelcomeX",
					"LineWelcomeY", "LineWelcomeWidth", "LineWelcomeHeight");
		}
	} /* adjustRes */

	public static Page getTextPage(String message, String curLocationText,
			int onShowPrev) {
		// The single text item uses a fixed rectangle at (126, 134) sized 291 by 350, so this page
		// does not depend on adjustRes.
		Page page = new Page();

		PageItem coreItems[] = new PageItem[1];
		coreItems[0] = buildItem(20, true, new Rectangle(126, 134,
				291, 350), message);

		ItemBehavior[] itemBehaviors = null;
		// -1 means no behavior, so the page gets a null behavior array; any other value becomes
		// the argument of one type 26 behavior.
		if (onShowPrev != -1) {
			itemBehaviors = new ItemBehavior[1];
			itemBehaviors[0] = new ItemBehavior(26,
					onShowPrev);
		}

		page.initPage(coreItems, itemBehaviors, null);

		// A text page only moves forward: Next is enabled and Previous is disabled.
		page.isTransitionPage = false;
		page.isNextButtonEnabled = true;
		page.isPrevButtonEnabled = false;
		page.locationText = curLocationText;

		return page;
	} /* getTextPage */

	// --------------------------
	// *** General functions
	// --------------------------

	protected static Page createTransitionPage(PageItem[] xCoreItems,
			ItemBehavior[] xItemBehaviors, PageItem[] xSmartGraphics,
			boolean xNextButtonEnabled, boolean xPrevButtonEnabled,
			String xLocationText) {
		// The caller supplies every item and both button states; only the transition flag is fixed
		// here.
		Page page = new Page();

		page.initPage(xCoreItems, xItemBehaviors, xSmartGraphics);
		page.isTransitionPage = true;
		page.isNextButtonEnabled = xNextButtonEnabled;
		page.isPrevButtonEnabled = xPrevButtonEnabled;
		page.locationText = xLocationText;

		return page;
	} /* createTransitionPage */

	/**
	 * Chosen when the content is an int id, and also for byte arguments, since Java prefers
	 * widening to boxing; the border color in createBackgroundItems lands here that way.
	 */
	protected static PageItem buildItem(int type, boolean visible,
			Rectangle rect, int contentFile) {
		PageItem item = new PageItem(rect, contentFile);
		item.type = type;
		item.visible = visible;
		return item;
	} /* buildItem */

	/**
	 * Wraps any object, including a String message or null, in a DummyFileID instead of a content
	 * file id. A null argument always selects this overload, because an int cannot be null.
	 */
	protected static PageItem buildItem(int type, boolean visible,
			Rectangle rect, Object content) {
		PageItem item = new PageItem(rect);
		item.media = new DummyFileID(content);
		item.type = type;
		item.visible = visible;

		return item;
	} /* buildItem */

	protected static HyperlinkTextPageItem buildHyperlinkItem(int type,
			boolean visible, Rectangle rect, Object text, String[] idList) {
		HyperlinkTextPageItem item = new HyperlinkTextPageItem(rect);
		item.setLinks(idList);

		// Text and links keep their default colors when the screen reader setting is on; otherwise
		// both are forced to white.
		if (!SSProperties.getProps().isScreenReaderEnabled()) {
			item.setDefaultLinksColor(Color.white);
			item.setDefaultTextColor(Color.white);
		}
		item.media = new DummyFileID(text);
		item.type = type;
		item.visible = visible;

		return item;
	} /* buildHyperlinkItem */

	protected static PageItem[] createBackgroundItems(Rectangle border,
			byte borderColor) {

		// Returns four items in a fixed order: tan box, dark tan box, blue box, then the type 24
		// border, whose byte color goes to the int overload of buildItem. The three boxes use the
		// static rectangles, so adjustRes(false) must have run first.
		PageItem items[] = new PageItem[4];

		// background box #1 (tan)
		items[0] = buildItem(16, true, BackTanBox, null);
		items[0].setBackgroundColor(PlayerContext.getTanColor());

		// background box #2 (dark tan)
		items[1] = buildItem(16, true, BackgroundDarkTanBox, null);
		items[1].setBackgroundColor(PlayerContext.getDarkTanColor());

		// background box #3 (blue)
		items[2] = buildItem(16, true, BackBlueBox, null);
		items[2].setBackgroundColor(PlayerContext.getBlueColor());

		// border
		items[3] = buildItem(24, true, border, borderColor);

		return items;
	} /* createBackgroundItems */

	protected static void resetHyperlinkItemInPage(
			com.zenvinor.awt.Page awtPage) {

		// The loop walks the array taken once before any change, so removing and re-adding
		// children does not disturb it. Each hyperlink item is appended at index -1, after every
		// other child, and hyperlink items keep their order among themselves.
		for (Component comp : awtPage.getComponents()) {
			if (comp instanceof com.zenvinor.awt.HyperlinkTextPageItem) {
				awtPage.remove(comp);
				awtPage.add(comp, -1);
			}
		}

	} /* resetHyperlinkItemInPage */

}
