/*
 * Shows the assessments screen as a tree. initContainer adds the background and middle box, sets
 * DrawableScore's icons from button images 7/0 and 7/1, and builds the tree inside courseRect.
 * setCourse then fills the tree with a root row titled by the objective scores string and one row
 * for each lesson from index 1 on that defines assessments. The calls must come in order:
 * setCourseRect, then initContainer, then setCourse, since the tree takes the rectangle when built
 * and setCourse needs the tree.
 */
package com.zenvinor.awt.scores;

import com.zenvinor.awt.ColorBoxItem;
import com.zenvinor.awt.ImageItem;
import com.zenvinor.awt.ItemContainer;
import com.zenvinor.awt.cmap.DrawableMapItem;
import com.zenvinor.awt.tree.Node;
import com.zenvinor.awt.tree.TreeItem;
import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.player.PlayerContext;

import java.awt.Rectangle;

/**
 * The assessments screen: a row a lesson with assessments (DrawableScore:
 * the lesson's name, its pre-assessment and mastery icons and scores),
 * under the course's name.
 */
public class ScoresContainer extends ItemContainer
{
    protected Rectangle courseRect;
    protected TreeItem scoresItem;

    public ScoresContainer()
    {
        super();
        setLayout(null);
    }

    public void setCourseRect(Rectangle rect)
    {
        // Read only when initContainer builds the tree, so a later call does not move it.
        courseRect = rect;
    }

    public void initContainer()
    {
        ColorBoxItem.addBackgroundItems(this);
        // middle box image, the assessments screen's own background
        add(new ImageItem(PlayerContext.getInstance().getResRectangle("CmcMiddleBox_X", "CmcMiddleBox_Y",
                                                                      "CmcMiddleBox_WIDTH", "CmcMiddleBox_HEIGHT"), 4, 2, true));
        // The icons are set on DrawableScore itself, so every row built afterwards shares them.
        DrawableScore.initIcons(PlayerAssetLoader.getButtonImageObj(7, 0), PlayerAssetLoader.getButtonImageObj(7, 1));
        scoresItem = new TreeItem(courseRect, null, 8, false, this);
        add(scoresItem);
    }

    public void setCourse(Course course)
    {
        Node courseNode = new Node(new DrawableMapItem(PlayerContext.getInstance().getString("M_ObjectiveScores"),
                                                       true, false, -3, null, null), false, true);
        // Starts at 1, so lesson 0 never gets a row.
        for (int i = 1; i < course.lessons.length; i++) {
            Lesson lesson = course.lessons[i];
            // A lesson without assessments gets no row, which leaves the tree empty below its root
            // for such a course.
            if (!lesson.getAssessmentsDefined())
                continue;
            DrawableScore row = new DrawableScore(lesson, i, player);
            // Each row's status comes from the lesson's pre-assessment status.
            row.updateStatus(lesson.getPreassessmentStatus());
            courseNode.appendChild(new Node(row, false, false));
        }
        scoresItem.setRoot(courseNode);
        scoresItem.repaint();
    }

    public void freeResources()
    {
        super.freeResources();
        // The check lets freeResources run before initContainer or more than once.
        if (scoresItem != null) {
            scoresItem.freeResources();
            scoresItem = null;
        }
    }
}
