package com.zenvinor.awt;

import com.zenvinor.io.TextParser;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.course.Topic;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.TopicDisplayHandler;

import java.util.Hashtable;

/**
 * A Page object that represents reflective questions. It is necessary to have a
 * special page class for reflective questions to make the collected input data
 * available.
 */

public abstract class ReflectivePage extends Page {

	/**
	 * This is static and keyed by reflective ID. It is null until initHashtable runs, and
	 * freeResources on any page nulls it again.
	 */
	static private Hashtable pagesWithEntries;

	TextAreaItem enteredTextItem;
	String lessonName;
	String topicName;

	String defaultAudioText;
	String enteredText;

	int lessonIndex;
	int topicIndex;

	/**
	 * Constructor
	 * 
	 * @param tdh
	 *            The TopicDisplayHandler that constructs this page
	 * @param lp
	 *            The page data returned by the loader to construct this page
	 */
	public ReflectivePage(TopicDisplayHandler tdh, com.zenvinor.io.course.Page lp) {
		super(tdh, lp, null);

		// The entry item index must point at a TextAreaItem, or this cast throws.
		enteredTextItem = (TextAreaItem) items[((com.zenvinor.io.course.ReflectivePage) lp).getEntryItemIndex()];

		// replace the default audiotext (which could include formatting
		// characters )
		defaultAudioText = TextParser.stripFormatting(((com.zenvinor.io.course.ReflectivePage) data)
				.getAudioText());

		// get any text already in the item box
		String text = fetchEnteredText(((com.zenvinor.io.course.ReflectivePage) lp).getReflectiveID());

		if (text != null) {
			enteredTextItem.setText(text);
		}
	}

	/**
	 * this is the list of pages this player session encounters which are
	 * ReflectivePages
	 */

	public static void initHashtable() {
		pagesWithEntries = new Hashtable();
	}

	/**
	 * Add a reflective page to the list of entered pages
	 */
	public void addPage() {

		com.zenvinor.io.course.ReflectivePage reflectingTrainingPage = (com.zenvinor.io.course.ReflectivePage) data;
		// A later page with the same reflective ID replaces the earlier one.
		pagesWithEntries.put(reflectingTrainingPage.getReflectiveID(), this);
	}

	/**
	 * Disable editing when the page is done.
	 */
	public void donePage() {
		enteredTextItem.setEditable(false);
	}

	/**
	 * get all the pages.
	 */

	public static Hashtable getPagesWithEntries() {
		return pagesWithEntries;
	}

	/**
	 * get the entered text for pageID pageID
	 */

	public static String fetchEnteredText(String pageID) {
		ReflectivePage reflectingPage = (ReflectivePage) pagesWithEntries.get(pageID);

		if (reflectingPage != null)
			return reflectingPage.enteredText;

		return null;
	}

	/**
	 * Special post processsing.
	 */
	public void finishPage(NavigationState ns) {

		// Empty or null entries are not recorded. Any page stored earlier for this ID stays in the
		// table.
		if (enteredTextItem.getText() == null || enteredTextItem.getText().equals(""))
			return;

		Topic t = ns.getTopicNoLoadPages();
		topicIndex = ns.getCurrentTopicNumber();

		if (t != null) {
			topicName = t.getName();
		}

		Lesson l = ns.getLesson();
		
		if (l != null) {
            lessonName = l.getName();
		}

        lessonIndex = ns.getCurrentLessonNumber();
		
		((com.zenvinor.io.course.ReflectivePage) data).setEnteredText(enteredTextItem.getText());

		// fetchEnteredText returns this copy, not the live text item.
		enteredText = enteredTextItem.getText();

		addPage();
	}

	/**
	 * Frees resources used by this class.
	 */
	public void freeResources() {
		super.freeResources();

		// This clears the table for every reflective page. initHashtable must run before such
		// pages are built or finished again.
		pagesWithEntries.clear();
		pagesWithEntries = null;
	}

	public String getLessonName() {
		return lessonName;
	}

	public String getTopicName() {
		return topicName;
	}

	public int getLessonIndex() {
		return lessonIndex;
	}

	public int getTopicIndex() {
		return topicIndex;
	}

	public String getEnteredText() {
		return enteredText;
	}

	public String getAudioText() {
		return defaultAudioText;
	}

}
