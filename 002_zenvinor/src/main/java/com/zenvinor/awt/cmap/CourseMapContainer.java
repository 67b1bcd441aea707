package com.zenvinor.awt.cmap;

import com.zenvinor.awt.ColorBoxItem;
import com.zenvinor.awt.ImageItem;
import com.zenvinor.awt.ItemContainer;
import com.zenvinor.awt.LockUITask;
import com.zenvinor.awt.ToolTipHolder;
import com.zenvinor.awt.tree.Drawable;
import com.zenvinor.awt.tree.Node;
import com.zenvinor.awt.tree.TreeItem;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.course.Topic;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/***
 * The {@code CourseMapContainer} class builds the course map UI component.
 * 
 */

public class CourseMapContainer extends ItemContainer implements Runnable, ActionListener {

	protected Rectangle courseRect;

	protected TreeItem courseMapItem;

	protected Rectangle displaySize;

	/**
	 * Assessment and course tags are negative so they never collide with lesson or topic indexes,
	 * which start at 0.
	 */
	public static final int PREASSESSMENT_TYPE = -1;

	public static final int MASTERY_TYPE = -2;

	public static final int COURSE_TYPE = -3;

	public CourseMapContainer() {
		super();
		setLayout(null);
	}

	public void initContainer() {
		Rectangle r2 = null;

		r2 = PlayerContext.getInstance().getResRectangle("CmcMiddleBox_X",
				"CmcMiddleBox_Y", "CmcMiddleBox_WIDTH", "CmcMiddleBox_HEIGHT");

		ColorBoxItem.addBackgroundItems(this);

		// middle box image, normal style
		ImageItem ii = new ImageItem(r2, 4, 1,
				true);
		ii.setVisible(true);
		add(ii);

		makeCourseMapItem();
		makeToolTips();

	}

	protected void makeCourseMapItem() {
		// courseRect must already have been given through setCourseRect; initContainer does not
		// set it.
		courseMapItem = new TreeItem(courseRect, null,
				8, false, this);

		addCourseMapItemListener();

		add(courseMapItem);
	}

	public TreeItem getTreeItem() {
		return courseMapItem;
	}

	/***
	 * 	Make the tool tips screen reader has access to.
	 */
	protected void makeToolTips() {

		if (SSProperties.getProps().isScreenReaderEnabled()) {

			Rectangle r = PlayerContext.getInstance().getResRectangle(
					"CourseMapToolTipTextX", "CourseMapToolTipTextY",
					"CourseMapToolTipTextWidth", "CourseMapToolTipTextHeight");

			ToolTipHolder toolTip = new ToolTipHolder(r);
			add(toolTip);
			setToolTipHolder(toolTip);

		}

	}

	public void setCourseRect(Rectangle rect) {
		this.courseRect = rect;
	}

	protected void addCourseMapItemListener() {
		courseMapItem.addActionListener(this);
	}

	/***
	 * Iterate the course. In doing each time an important concept is
	 * encountered, it is added to the tree with the appropriate label and
	 * position.
	 * 
	 * @param course Course object.
	 */
	public void setCourse(Course course) {

		String courseName = course.getName();

		if (courseName == null) {
			courseName = "The Course Title (missing!!)";
		}

		Drawable d = createCourseDrawable(courseName);
		Node courseNode = new Node(d, false, true);

		Drawable thisAssmnt = null;
		Drawable topic = null;
		Drawable lesson = null;
		Topic thisTopic = null;

		// Each lesson's children are appended in a fixed order: overview topic (if any),
		// preassessment, the remaining topics, then mastery. Assessment items appear only when the
		// lesson defines assessments.
		for (int i = 0, sz = course.lessons.length; i < sz; i++) {

			Lesson currentLesson = (Lesson) course.lessons[i];

			lesson = createLessonDrawable((String) currentLesson.getName(), i,
					currentLesson);

			Node lessonNode = new Node(lesson, false, false);
			courseNode.appendChild(lessonNode);

			// The first topic may be a lesson overview; it is placed ahead of the preassessment,
			// and k then starts the loop below past it. Every lesson must have at least one topic,
			// since topics[0] is read without a length check.
			int k = 0;

			// if this is the lesson overview topic, add and bump the counter
			if (currentLesson.topics[k].isLessonOverview()) {

				thisTopic = (Topic) currentLesson.topics[k];

				topic = createTopicDrawable((String) thisTopic.getName(), k,
						currentLesson, thisTopic);

				lessonNode.appendChild(new Node(topic, true, false));
				k++;

				if (!thisTopic.isTopicEnabled()) {
					topic.setDisabled(true);
				}
			}

			// Now add preassessment item
			if (currentLesson.getAssessmentsDefined()) {
				thisAssmnt = createPreassessmentDrawable(currentLesson);
				lessonNode.appendChild(new Node(thisAssmnt, true, false));
				// The preassessment is shown but disabled when preassessments are switched off for
				// the player or the lesson itself is disabled.
				if (!player.playerContext.isPreAssessmentsEnabled()
						|| !currentLesson.isLessonEnabled()) {
					thisAssmnt.setDisabled(true);
				}
			}

			for (int sz2 = k; sz2 < currentLesson.topics.length; sz2++) {
				thisTopic = (Topic) currentLesson.topics[sz2];
				topic = createTopicDrawable((String) thisTopic.getName(), sz2,
						currentLesson, thisTopic);

				lessonNode.appendChild(new Node(topic, true, false));

				if (!thisTopic.isTopicEnabled()) {
					topic.setDisabled(true);
				}
			}

			if (currentLesson.getAssessmentsDefined()) {
				thisAssmnt = createMasteryDrawable(currentLesson);
				lessonNode.appendChild(new Node(thisAssmnt, true, false));
				if (!player.playerContext.isMasteriesEnabled()
						|| !currentLesson.isLessonEnabled()) {
					thisAssmnt.setDisabled(true);
				}

			}

		}

		courseMapItem.setRoot(courseNode);
		courseMapItem.repaint();

	}

	/***
	 * Each course, lesson, or topic map item consists of both it's "bullet"
	 * icon and it's name
	 * 
	 * @param items
	 *            String representation of the course name.
	 * @return DrawableMapItem object.
	 */
	public Drawable createCourseDrawable(String items) {
		return new DrawableMapItem(items, true, false, COURSE_TYPE, null, null);
	}

	/***
	 * @param items
	 *            String representation of the lesson name.
	 * @param lessonIndex
	 *            Index to the lesson in the course.
	 * @param l
	 *            Lesson object.
	 * @return DrawableMapItem object.
	 */
	public Drawable createLessonDrawable(String items, int lessonIndex, Lesson l) {
		return new DrawableMapItem(items, true, true, lessonIndex, l, null);
	}

	/***
	 * @param l
	 *            Lesson object.
	 * @return DrawableMapItem object.
	 */
	public Drawable createPreassessmentDrawable(Lesson l) {
		return new DrawableMapItem(PlayerContext
				.getInstance()
				.getString("M_Preassessment"), false, false, PREASSESSMENT_TYPE, l, null);
	}

	/***
	 * @param l
	 *            Lesson object.
	 * @return DrawableMapItem object.
	 */
	public Drawable createMasteryDrawable(Lesson l) {
		return new DrawableMapItem(PlayerContext.getInstance().getString("M_Mastery"), false,
				false, MASTERY_TYPE, l, null);
	}

	/***
	 * @param items
	 *            String representation of the topic name.
	 * @param topicIndex
	 *            Topic index in a lesson.
	 * @param l
	 *            Lesson object.
	 * @param t
	 *            Topic object.
	 * @return DrawableMapItem object.
	 */
	public Drawable createTopicDrawable(String items, int topicIndex, Lesson l,
			Topic t) {
		return new DrawableMapItem(items, false, false, topicIndex, l, t);
	}

	public void actionPerformed(ActionEvent e) {
		// The selection is handled by run() on the thread LockUITask builds with this container as
		// its Runnable, not inside this listener call.
		LockUITask t = LockUITask.createLockUITask(this);
		t.start();
	}

	public void run() {

		// Only enabled leaves (topics, preassessment, mastery) lead anywhere. Clicks on the course
		// or lesson nodes are ignored.
		Node n = (Node) courseMapItem.getCurrentSelection();
		if (n == null) {
			return;
		}

		if (!n.isLeaf()) {
			return;
		}

		Drawable d = (Drawable) n.getContent();
		if (d.getDisabled()) {
			return;
		}

		int requestedLesson = 0;

		int tag = d.getTag();

		if (n.isLeaf()) {

			// normal content style
			d.setContentStyle(0);

			Node pn = (Node) n.getParent();

			// A leaf's parent is its lesson node, whose tag is the lesson's index in
			// course.lessons. That index, not the leaf's tag, picks the lesson to navigate to.
			requestedLesson = ((Drawable) pn.getContent()).getTag();

			switch (tag) {
			case PREASSESSMENT_TYPE:
				// preassessment request
				player.navigationLogic.startPreassessment(requestedLesson);

				break;

			case MASTERY_TYPE:
				// mastery request

				player.navigationLogic.startMastery(requestedLesson);

				break;

			// A topic's tag is its index in lesson.topics, counting the overview. With an
			// overview, the first ordinary topic is tag 1.
			default:
				// topic
				player.navigationLogic.gotoLessonAndTopicAndPage(requestedLesson, tag, 0,
						false);
				break;
			}

		} else {
			player.navigationLogic.gotoLesson(tag);
			repaint();
		}

		// switch to content mode
		player.setMode(7);

	}

	/**
	 * After this the tree and player are gone, so setCourse and run must not be called again.
	 */
	public void freeResources() {
		super.freeResources();

		this.player = null;

		if (courseMapItem != null) {
			courseMapItem.freeResources();
			courseMapItem = null;
		}

	}

}
