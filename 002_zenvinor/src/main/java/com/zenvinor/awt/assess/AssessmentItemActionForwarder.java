package com.zenvinor.awt.assess;

import com.zenvinor.awt.Item;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The AssessmentItemActionForwarder class acts as a wrapper around the
 * AssessmentItems, so that function of firing the click event will be passed
 * down to the appropriate PageItem.
 */
public class AssessmentItemActionForwarder implements ActionListener
{

    private Item mForwardItem;
    private AssessmentPage assessmentPage;

    /**
     * Creates a forwarder to the given item for the given page.
     */
    public AssessmentItemActionForwarder(Item fw, AssessmentPage page)
    {
        // fw must be non-null whenever the page can be in testing mode, or actionPerformed throws.
        mForwardItem = fw;
        assessmentPage = page;
    }

    /**
     * Forwards the event to the wrapped item while the page is in testing mode.
     */
    public void actionPerformed(ActionEvent e)
    {
    	// Events are forwarded only while the page is in testing mode. With a null page or outside
    	// testing mode they are dropped.
    	if(assessmentPage != null && assessmentPage.isTestingMode())
        	mForwardItem.fireActionEvent(e);
    }

}
