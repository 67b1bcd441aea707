/*
 * Builds the accelerated path's intro screen from resource rectangles and strings: background
 * items, a middle box image, header and body text, and a Start button. The container itself
 * listens to Start, and pressing it switches the main panel's general content to mode 2. The
 * constructor only sets the layout, so initContainer must run before the screen is shown.
 */
package com.zenvinor.awt.learningpath;

import com.zenvinor.awt.ButtonFilteredItem;
import com.zenvinor.awt.ColorBoxItem;
import com.zenvinor.awt.ImageItem;
import com.zenvinor.awt.ItemContainer;
import com.zenvinor.awt.TextItem;
import com.zenvinor.player.PlayerContext;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The screen shown the first time the learner picks the accelerated path:
 * it says what the path does, and its Start button opens the path itself
 * (LearningPathContainer).
 */
public class IntroContainer extends ItemContainer implements ActionListener
{
    public IntroContainer()
    {
        super();
        // With no layout manager, each item keeps the bounds its resource rectangle gives it.
        setLayout(null);
    }

    public void initContainer()
    {
        PlayerContext ctx = PlayerContext.getInstance();
        ColorBoxItem.addBackgroundItems(this);
        ImageItem mainBox = new ImageItem(ctx.getResRectangle("MasteryMiddleBoxX", "MasteryMiddleBoxY",
                                          "MasteryMiddleBoxWidth", "MasteryMiddleBoxHeight"), 8, 1, true);
        mainBox.setVisible(true);
        add(mainBox);
        // The header joins the welcome macro and the path's name with one space.
        add(new TextItem(ctx.getResRectangle("MasteryHeaderX", "MasteryHeaderY", "MasteryHeaderWidth",
                         "MasteryHeaderHeight"), ctx.getString("M_8x6WelcomeTextMacro") + " "
                         + ctx.getString("M_AccelPath"), true));
        add(new TextItem(ctx.getResRectangle("MasteryMainBodyTextX", "MasteryMainBodyTextY",
                         "MasteryMainBodyTextWidth", "MasteryMainBodyTextHeight"), ctx.getString("M_MainBodyTextMacro")
                         + " " + ctx.getString("M_Accel_Path_Transition_Hot_Text"), true));
        // The button's label, font style and size also come from resources, with white text.
        ButtonFilteredItem start = new ButtonFilteredItem(ctx.getResRectangle("MasteryDoneReviewX",
                "MasteryDoneReviewY", "MasteryDoneReviewWidth", "MasteryDoneReviewHeight"), 8, 0, true,
                ctx.getString("M_Start"), ctx.getString("M_ButtonItemFontStyle"), Color.white,
                ctx.getResInt("TranPageItemFontSize"));
        start.displayOnTop = true;
        // The container handles the press itself in actionPerformed.
        start.addActionListener(this);
        // Tagged Start through winRunnerTag.
        start.winRunnerTag = "Start";
        add(start);
    }

    /** Start: the accelerated path itself. */
    public void actionPerformed(ActionEvent e)
    {
        // Uses the player reached through the inherited field; the event's details are not read.
        player.mainPanel.generalContent.setMode(2);
    }
}
