package com.zenvinor.awt.assess;

import com.zenvinor.awt.TextItem;
import com.zenvinor.io.course.PageItem;
import com.zenvinor.player.PlayerContext;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;

/**
    A subclass of textbox which encapsulates the assessment feedback behaviors
*/
public class AssessmentFeedbackTextItem extends TextItem 
{
    /**
     * Leaves the item without data or look setup; only the other constructors apply the feedback
     * background color and visibility.
     */
    public AssessmentFeedbackTextItem() 
    {
    }
    public AssessmentFeedbackTextItem(Rectangle pos, PageItem data) throws IOException 
    {
        super(pos, data.getBody(), data.visible, true);

        setData(data);
        setupItem(data.visible);
    }
    public AssessmentFeedbackTextItem(Rectangle pos, String text, boolean visible) 
    {
        super(pos, text, visible, true);
        setupItem(visible);
    }
    /**
        Sets up the look parameters of this textitem.
    */
    protected void setupItem(boolean b)
    {
        if(PlayerContext.getString("M_AssessmentFeedbackTextColor")!=null)
        {
            // The setting is read as a hex RGB value, so "FFFFCC" becomes 0xFFFFCC. A value that
            // is not valid hex throws NumberFormatException out of the constructor.
            textPainter.setBackgroundColor(new Color(Integer.parseInt(PlayerContext.getString("M_AssessmentFeedbackTextColor"),16)));
        }
        // Calls the superclass directly so the graded-state check in setVisible below does not
        // block the initial visibility.
        super.setVisible(b);

    }
    public boolean isDisplayedOnTop() {return true;}
    public int getMargin() {return 5;}
    public void setVisible(boolean b) 
    {
        if(!b) 
        {
            super.setVisible(b);
            return;
        }
        // only show once the assessment is graded and either correct or out of tries
        AssessmentPage parent = (AssessmentPage)getParent();
        // If there is no parent, the page is testing, or the answer is wrong with tries left, a
        // show request is ignored and the item stays as it was. A parent that is not an
        // AssessmentPage throws ClassCastException.
        if(parent != null && !parent.isTestingMode() && (parent.isCorrect || parent.isMaxTriesAttempted())) 
        {
            super.setVisible(true);
            // whichever unspecific feedback is up, knock down
            parent.hideUnspecificAssessmentFeedback();
            parent.hideAssessmentFeedbackTextHint();
        }
    }
}
