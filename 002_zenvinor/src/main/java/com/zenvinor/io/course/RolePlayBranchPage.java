/*
 * Branch page flagged as a role-play branch. It passes the assessment cycle count on through its
 * branch pages, and when referenceID is above zero it registers its display page with the
 * multi-path summary page.
 */
package com.zenvinor.io.course;

import com.zenvinor.player.TopicDisplayHandler;

public class RolePlayBranchPage extends BranchPage {

	private String objVersion = new String("1"); //initialize default version
	/**
	 * Sets the flag on Page so code that only holds a Page can tell this kind apart.
	 */
	public RolePlayBranchPage() {
		super.isRolePlayBranchPage = true;
	}
	
	/**
	 * The parent's result is handed to each branch page in order, and each page returns the value
	 * for the next. For example, if the parent returns 3 and two pages return 4 and then 5, the
	 * result is 5. Every branch page must be an AssessmentPage, or the cast throws.
	 */
	public int setAssessmentCycle(int cycle) {
		int cycle2 = super.setAssessmentCycle(cycle);
		Page[] pages = getBranchPages();
		if (pages == null)
			return cycle2;
		for(int i=0; i<pages.length; i++)
		{
			cycle2 = ((AssessmentPage)pages[i]).setAssessmentCycle(cycle2);
		}

		return cycle2;
	}

	public byte getClassCode() {
		return 46;
	}

	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
		com.zenvinor.awt.assess.RolePlayBranchPage aPage =
			new com.zenvinor.awt.assess.RolePlayBranchPage(
				handler,
				this,
				false);

		// Summary page for multi path content
		if (referenceID > 0)
			MultiPathSummaryPage.addReferencePage(aPage, referenceID);

		return aPage;
	}

	/**
	 * Same as the one-argument form except that isLastChildBranch is passed on instead of false.
	 */
	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler, boolean isLastChildBranch) {
		com.zenvinor.awt.assess.RolePlayBranchPage aPage =
			new com.zenvinor.awt.assess.RolePlayBranchPage(
				handler,
				this,
				isLastChildBranch);

		// Summary page for multi path content
		if (referenceID > 0)
			MultiPathSummaryPage.addReferencePage(aPage, referenceID);

		return aPage;
	}

}
