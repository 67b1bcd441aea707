/*
 * Adds branching data to an assessment page: pass-at-end and branch flags, exit and next button
 * indices, follow-on pages, a page number, and reference ids that default to -1. Subclasses build
 * the AWT page.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.player.TopicDisplayHandler;

import java.io.IOException;

public abstract class BranchPage extends AssessmentPage
{
	/**
	 * Shadows the inherited objVersion, so AssessmentPage.readObject fills its own copy and this
	 * field holds the version of the branch section read here.
	 */
	protected String objVersion = new String("2");
	protected boolean passIfEndHere = false;
	protected boolean branch = false;
	protected Page[]	branchPages;
	protected int exitButtonIndex, nextButtonIndex, pageNum;
	protected int referenceID = -1, referToID = -1;

	public void setPassIfEndHere(boolean p)
	{
		passIfEndHere = p;
	}

	public boolean getPassIfEndHere()
	{
		return passIfEndHere;
	}

	public void setBranch(boolean b)
	{
		branch = b;
	}

	public boolean getBranch()
	{
		return branch;
	}

	public void setBranchPages(Page[] branchPages)
	{
		this.branchPages = branchPages;
	}

	public Page[] getBranchPages()
	{
		return branchPages;
	}

	public void setExitButtonIndex(int index)
	{
		exitButtonIndex = index;
	}

	public int getExitButtonIndex()
	{
		return exitButtonIndex;
	}

	public void setNextButtonIndex(int index)
	{
		nextButtonIndex = index;
	}

	public void setPageNum(int pageIndex)
	{
		pageNum = pageIndex;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public int getNextButtonIndex()
	{
		return nextButtonIndex;
	}
	
	public int getReferenceID()
	{
		return referenceID;
	}

	public int getReferToID()
	{
		return referToID;
	}

	public void setReferenceID(int i)
	{
		referenceID = i;
	}

	public void setReferToID(int i)
	{
		referToID = i;
	}

	public void readObject(SerializeDataInputStream input)
		 throws IOException
	{
		super.readObject(input);
		// After the base page fields, the stream order is fixed: items read as the multi-choice
		// type (replacing any earlier array), version, branch flag, exit and next button indices,
		// branch pages, page number, then reference and refer-to ids. The pass flag follows only
		// when the version is not "1"; for version "1", passIfEndHere keeps its earlier value,
		// false by default.
		assessmentItems = (AssessmentItem[])input.readArray("com.zenvinor.io.course.MultiChoiceItem");
		objVersion = input.readString();
		branch = input.readBoolean();
		exitButtonIndex = input.readInt();
		nextButtonIndex = input.readInt();
		branchPages = (Page[])input.readArray("com.zenvinor.io.course.AssessmentPage");
		pageNum = input.readInt();
		referenceID = input.readInt();
		referToID = input.readInt();
		if (!objVersion.equals("1"))
			passIfEndHere = input.readBoolean();
	}

	public abstract com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler, boolean getContent);
}
