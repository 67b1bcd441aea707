package com.zenvinor.io.course;

import com.zenvinor.player.TopicDisplayHandler;

/**
 * A role play with a single branch: read as a RolePlayBranchPage, shown by
 * the single-branch page, which builds its one branch at once.
 * @see com.zenvinor.awt.assess.RolePlaySingleBranchPage
 */
public class RolePlaySingleBranchPage extends RolePlayBranchPage {

	public byte getClassCode() {
		return 48;
	}

	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
		com.zenvinor.awt.assess.RolePlaySingleBranchPage aPage =
			new com.zenvinor.awt.assess.RolePlaySingleBranchPage(handler, this);
		if (referenceID > 0)
			MultiPathSummaryPage.addReferencePage(aPage, referenceID);
		return aPage;
	}

	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler, boolean isLastChildBranch) {
		return asAWTObject(handler);
	}
}
