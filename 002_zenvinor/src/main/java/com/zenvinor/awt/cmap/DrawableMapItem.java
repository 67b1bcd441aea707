package com.zenvinor.awt.cmap;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.awt.tree.DrawableTreeItem;
import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.course.Topic;
import com.zenvinor.player.CourseConstants;
import com.zenvinor.player.CourseMapConstants;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Rectangle;

public class DrawableMapItem extends DrawableTreeItem implements
		PlayerConstants, CourseMapConstants, CourseConstants {

	protected static ImageObj masteredIcon;

	protected static ImageObj startedIcon;

	protected static ImageObj completedIcon;

	protected static ImageObj lastVisitedIcon;

	protected static ImageObj rolePlayIcon;

	protected boolean lessonRPAssess = false;
	
	public Lesson lesson;
	public Topic  topic;

	// Non-drawable characteristics /////////////////////////////////////////
	private int status; // status code of the item
	private boolean lastVisited; // whether last visited
	private boolean rolePlay; // whether the topic has role play pages/lesson
								// has role play assessment

	public static void initIcons() {
		// The icons are loaded once and shared by all items. masteredIcon stands for all five, and
		// all five are loaded together through one MediaTracker group.
		if (masteredIcon == null) {
			MediaTracker mt = PlayerAssetLoader.startImageObjGroup();

			masteredIcon = PlayerAssetLoader.addImageObjGroup(
					5, 4, mt);

			startedIcon = PlayerAssetLoader.addImageObjGroup(
					5, 7, mt);

			completedIcon = PlayerAssetLoader.addImageObjGroup(
					5, 0, mt);

			lastVisitedIcon = PlayerAssetLoader.addImageObjGroup(
					5, 3, mt);

			rolePlayIcon = PlayerAssetLoader.addImageObjGroup(
					2, 69, mt);

			PlayerAssetLoader.loadImageObjGroup(mt);
		}
	}

	/***
	 * Lower left 'mastered' icon image
	 * 
	 * @return ImageObj object.
	 */
	public static ImageObj getMasteredIcon() {
		return masteredIcon;
	}

	/***
	 * Lower left 'started' icon image
	 * 
	 * @return ImageObj object.
	 */
	public static ImageObj getStartedIcon() {
		return startedIcon;
	}

	/***
	 * Lower left 'completed' icon image
	 * 
	 * @return ImageObj object.
	 */
	public static ImageObj getCompletedIcon() {
		return completedIcon;
	}

	/***
	 * Lower left 'last visited' icon image
	 * 
	 * @return ImageObj object.
	 */
	public static ImageObj getLastVisitedIcon() {
		return lastVisitedIcon;
	}

	/***
	 * Role play icon image
	 * 
	 * @return ImageObj object.
	 */
	public static ImageObj getRolePlayIcon() {
		return rolePlayIcon;
	}

	/***
	 * Current status of this map item.
	 * 
	 * @return Status value.
	 */
	public int getStatus() {
		return status;
	}

	/***
	 * @return True if last visited map item, false otherwise.
	 */
	public boolean isLastVisited() {
		return lastVisited;
	}

	/***
	 * @return True if item has role play pages, false otherwise.
	 */
	public boolean hasRolePlay() {
		return rolePlay;
	}

	/***
	 * Constructor to add drawable objects. Note the arguments here conform to
	 * the super class constructor (DrawableTreeItem).
	 * 
	 * @param itemText
	 *            String text.
	 * @param isExpandable
	 *            false = leaf item, true = expandable item.
	 * @param isLessonType
	 *            true = lesson type item, false = topic type item.
	 * @param tag
	 *            An integer used to identify lesson or assessment items.
	 * @param l
	 *            Lesson object.
	 * @param t
	 *            Topic object.
	 */
	public DrawableMapItem(String itemText, boolean isExpandable,
			boolean isLessonType, int tag, Lesson l, Topic t) {

		this(itemText, isExpandable, isLessonType, tag, l, t, -1);

	}

	/***
	 * Constructor to add drawable objects. Note the arguments here conform to
	 * the super class constructor (DrawableTreeItem).
	 * 
	 * @param itemText
	 *            String text.
	 * @param isExpandable
	 *            false = leaf item, true = expandable item.
	 * @param isLessonType
	 *            true = lesson type item, false = topic type item.
	 * @param tag
	 *            An integer used to identify lesson or assessment items.
	 * @param l
	 *            Lesson object.
	 * @param t
	 *            Topic object.
	 * @param extraWidthPct
	 *            Extend the width of this drawable by the given percentage. This
	 *            is used to provide extra length within decorative frames.
	 */
	public DrawableMapItem(String itemText, boolean isExpandable,
			boolean isLessonType, int tag, Lesson l, Topic t,
			double extraWidthPct) {

		super(itemText, isExpandable, isLessonType, tag, extraWidthPct);

		lesson = l;
		topic = t;

		// A topic item is marked by its own role play pages. Lesson, preassessment and mastery
		// items carry no topic and are marked from the lesson. The course item has neither and is
		// never marked.
		if (t!=null) {
			if (t.hasRolePlayPages()) {
				setRolePlay();
			}
		}
		else if (l!=null) {
			if (l.hasRolePlayAssessments()) {
				setRolePlay();
				lessonRPAssess = true;
			}
			// A mastery item never takes the role play mark from the lesson's role play pages,
			// only from role play assessments.
			if (!lessonRPAssess && tag != CourseMapContainer.MASTERY_TYPE) {
				if (l.hasRolePlayPages()) {
					setRolePlay();
				}
			}
			
		}
	}

	/***
	 * Draw this item, indenting by 'xindent' and drawing the tree
	 * line/icon/text at 'yPosition'.
	 * 
	 * @param xIndent
	 *            Pixel value to indent current item.
	 * @param yPosition
	 *            Pixel value to position current item on the Y axis.
	 * @param g
	 *            Graphics object.
	 * @return Whether or not the item is being drawn.
	 */
	public boolean draw(Rectangle windowRect, int xIndent, int yPosition,
			Graphics g) {

		// Clear
		decorativeIcon1 = null;
		decorativeIcon2 = null;

		lastVisited = false;

		// Determine how to draw the bullet icon to the left of this item, using
		// both it's status and current state (expanded/collapsed)

		if (topic != null) {
			updateStatus(PlayerContext.getInstance().getResultsMgr().getTopicStatus(
					topic.getBookmark()));
			if (PlayerContext.getInstance().getResultsMgr().isLastVisitedTopic(
					topic.getBookmark())) {
				setLastVisited();
			}
		}
		else if (lesson!=null) {
			switch(getTag()) {
				case CourseMapContainer.MASTERY_TYPE:
					updateStatus(lesson.getMasteryStatus());
					// Unless the lesson has role play assessments, the mark set from lesson pages
					// at construction is removed on the first draw. An assessment item therefore
					// shows it only for role play assessments.
					if (!lessonRPAssess) {
						unsetRolePlay();
					}
					if (PlayerContext.getInstance().getResultsMgr().isLastVisitedMastery(
							lesson.getMasteryBookmark())) {
						setLastVisited();
					}
					break;
				case CourseMapContainer.PREASSESSMENT_TYPE:
					updateStatus(lesson.getPreassessmentStatus());
					if (!lessonRPAssess) {
						unsetRolePlay();
					}
					if (PlayerContext.getInstance().getResultsMgr().isLastVisitedPreassessment(
							lesson.getPreassessmentBookmark())) {
						setLastVisited();
					}
					break;
				default:
					updateStatus(lesson.getLessonStatus());
					// A lesson shows the last-visited icon only while its node is expanded.
					if (PlayerContext.getInstance().getResultsMgr().isLastVisitedLesson(lesson.getBookmark()) && getTreeIconExpanded()) {
						setLastVisited();
					}					
					break;
			}
		}
		
		// Let super decide
		return super.draw(windowRect, xIndent, yPosition, g);
	}

	/***
	 * Set the icon-related properties appropriately based upon the topic
	 * status
	 */
	public void updateStatus(int newStatus) {
		status = newStatus;
		// Codes other than 1, 2, 4 and 8 leave both slots as draw cleared them, so no status icon
		// is shown.
		switch (status) {
			case 1:
				// passed
				setMastered();
				break;
			case 2:
				// started
				setStarted();
				break;
			case 4:
				// completed
				setCompleted();
				break;
			case 8:
				// not visited
				setNotVisited();
				break;
			default:
				break;
		}
	}

	/***
	 * Set/reset relevant items and draw associated icon
	 */
	public void setMastered() {
		// A passed preassessment becomes disabled. Nothing here re-enables it, so it stays
		// unselectable for the life of this item.
		switch(getTag()) {
			case CourseMapContainer.PREASSESSMENT_TYPE:
					setDisabled(true);
					break;
			default:
					break;
		}
		setDecorativeIcon1(true, masteredIcon);
	}

	/***
	 * Set/reset relevant items and draw associated icon
	 */
	public void setCompleted() {
		switch(getTag()) {
			case CourseMapContainer.PREASSESSMENT_TYPE:
					setDisabled(true);
					break;
			default:
					break;
		}
		setDecorativeIcon1(true, completedIcon);
	}

	/***
	 * Set/reset relevant items and draw associated icon
	 */
	public void setStarted() {
		setDecorativeIcon1(true, startedIcon);
	}

	/***
	 * Set/reset relevant items and draw associated icon
	 */
	public void setLastVisited() {
		lastVisited = true;
		setDecorativeIcon1or2(true, lastVisitedIcon);
	}

	/***
	 * Set/reset relevant items and draw associated icon
	 */
	public void setNotVisited() {
		setDecorativeIcon1or2(false, lastVisitedIcon);
	}

	/***
	 * Set/reset relevant items and draw associated icon
	 */
	public void setRolePlay() {
		rolePlay = true;
		setRolePlayIcon(rolePlayIcon);
	}

	/***
	 * Set/reset relevant items and draw associated icon
	 */
	public void unsetRolePlay() {
		rolePlay = false;
		setRolePlayIcon(null);
	}

	/***
	 * Draw one of the decorative icons to the left/lower left of this item
	 * 
	 * @param enable
	 *            Should we be drawing this icon
	 * @param newImage
	 *            Icon image
	 */
	protected void setDecorativeIcon1(boolean enable, ImageObj newImage) {
		ImageObj oldImage = decorativeIcon1;

		if (enable) {
			if (oldImage == null) {
				// if nothing, then icon = image
				decorativeIcon1 = newImage;
			} else {
				// image already indicated
				if (oldImage == newImage) {
					// nothing to do
				} else {
					// handle icon1/icon2 semantics...is this a request for the
					// lastvisited icon?
					if (oldImage == lastVisitedIcon) {
						// yes, visited is always at secondary/lower left (icon2
						// set here)
						decorativeIcon1 = newImage;
						decorativeIcon2 = oldImage;
					} else {
						// no, just overwrite
						decorativeIcon1 = newImage;
					}
				}
			}
		} else {
			// turning off the current icon (or any icon when null)...so
			// bubble up icon2 to icon1
			if ((newImage == null) || (oldImage == newImage)) {
				decorativeIcon1 = decorativeIcon2;
				decorativeIcon2 = null;
			}
		}
	}

	/***
	 * Draw one of the decorative icons to the left/lower left of this item
	 * 
	 * @param enable
	 *            Should we be drawing this icon
	 * @param newImage
	 *            Icon image
	 */
	protected void setDecorativeIcon1or2(boolean enable, ImageObj newImage) {
		ImageObj icon1 = decorativeIcon1;
		ImageObj icon2 = decorativeIcon2;

		// The icon goes in slot 1 when it is empty, otherwise in slot 2, replacing what is there.
		// If it is already in slot 1, nothing changes.
		if (enable) {
			if (icon1 == null) {
				// if nothing, then icon1 = image
				decorativeIcon1 = newImage;
			} else if (icon1 != newImage) {
				if (icon2 == null) {
					// icon2 = image
					decorativeIcon2 = newImage;
				} else {
					if (icon2 != newImage) {
						// icon2 = image
						decorativeIcon2 = newImage;
					}
				}
			}
		} else {
			// this doesn't really matter, except in the case of
			// lastvisited/visited semantics...we unwind it here
			if (icon1 == newImage) {
				decorativeIcon1 = null;
			} else if (icon2 == newImage) {
				decorativeIcon2 = null;
			}
		}

	}

	/**
	 * All icons are released and nulled, so a later initIcons call loads them again.
	 */
	public static void freeResources() {
		if (masteredIcon != null) {
			masteredIcon.freeResources();
		}
		masteredIcon = null;

		if (startedIcon != null) {
			startedIcon.freeResources();
		}
		startedIcon = null;

		if (completedIcon != null) {
			completedIcon.freeResources();
		}
		completedIcon = null;

		if (lastVisitedIcon != null) {
			lastVisitedIcon.freeResources();
		}
		lastVisitedIcon = null;

		if (rolePlayIcon != null) {
			rolePlayIcon.freeResources();
		}
		rolePlayIcon = null;

	}

}
