package com.zenvinor.awt.mastery;

import com.zenvinor.awt.TextPainter;
import com.zenvinor.awt.tree.Node;
import com.zenvinor.awt.tree.TreeItem;
import com.zenvinor.player.CourseMapConstants;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Provides a visual tree structure, displaying a mastered Lesson in terms of the Topics which
 * are to be reviewed.
 *
 * The Lesson which is visually presented becomes the root of an visual tree structure. Each of the Lesson's
 * children is a Topic.
 *
 */
public class MasteryReviewItem extends TreeItem implements CourseMapConstants {

    private MasteryReviewContainer masteryReviewContainer;
    private Color backgroundColor = new Color(220, 226, 238);

    /**
     * Created with a null root; the container fills it through setRoot in setLesson.
     */
    public MasteryReviewItem(Rectangle r, MasteryReviewContainer m, Node root, Container c) {
        super(r, root, 10, true, c, 240);
        masteryReviewContainer = m;
    }

    protected void drawTitleArea(Graphics g, Rectangle r) {
      // no title area is drawn
    }


    /**
     * The score text comes from TextPainter's last mastery score, not from this tree's nodes.
     */
    public String getScoreString() {
	return TextPainter.getLastMasteryScoreString();
    }
}
