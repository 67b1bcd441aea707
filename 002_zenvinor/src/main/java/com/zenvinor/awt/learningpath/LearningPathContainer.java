package com.zenvinor.awt.learningpath;

import com.zenvinor.awt.cmap.CourseMapContainer;
import com.zenvinor.awt.tree.Node;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.player.PlayerContext;

/**
 * The accelerated path, in the rows of the course map: for each lesson
 * with assessments the pre-assessment comes first, until it has been taken;
 * after it only the topics not yet mastered are listed, then the mastery.
 * Picking a row goes there as on the course map.
 */
public class LearningPathContainer extends CourseMapContainer
{
    /** Topic status of a topic that has been mastered. */
    private static final int MASTERED = 1;
    /** Topic status of an assessment never taken. */
    private static final int NOT_ATTEMPTED = 8;

    public void setCourse(Course course)
    {
        Node courseNode = new Node(createCourseDrawable(PlayerContext.getInstance().getString("M_AccelPath")),
                                   false, true);
        // lesson 0 is the course overview, which the path leaves out
        for (int i = 1; i < course.lessons.length; i++) {
            Lesson lesson = course.lessons[i];
            Node lessonNode = new Node(createLessonDrawable(lesson.getName(), i, lesson), false, false);
            courseNode.appendChild(lessonNode);
            if (lesson.getAssessmentsDefined() && lesson.getPreassessmentStatus() == NOT_ATTEMPTED) {
                lessonNode.appendChild(new Node(createPreassessmentDrawable(lesson), true, false));
                continue;
            }
            for (int t = 0; t < lesson.topics.length; t++) {
                if (lesson.getTopicStatus(lesson.topics[t].getBookmark()) != MASTERED)
                    lessonNode.appendChild(new Node(createTopicDrawable(lesson.topics[t].getName(), t, lesson,
                                                                        lesson.topics[t]), true, false));
            }
            if (lesson.getAssessmentsDefined())
                lessonNode.appendChild(new Node(createMasteryDrawable(lesson), true, false));
        }
        courseMapItem.setRoot(courseNode);
        courseMapItem.repaint();
    }
}
