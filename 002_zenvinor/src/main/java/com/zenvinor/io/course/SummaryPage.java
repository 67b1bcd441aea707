/*
 * Abstract assessment page that reads its base page and assessment data, then an assessment item
 * array, a version string, the branch page it summarises, summary text and image indexes, and the
 * branch count.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.io.IOException;

public abstract class SummaryPage extends AssessmentPage 
{
	protected BranchPage branch;
	protected String objVersion = new String("1"); //initialize default version
	/**
	 * -1 until readObject sets it, unlike the image index, which starts at 0.
	 */
	protected int summaryTextIndex = -1;
	protected int summaryImageIndex = 0;
	protected int totalBranches = 0;

	public BranchPage getBranch() {
		return branch;
	}

	public int getSummaryImageIndex() {
		return summaryImageIndex;
	}

	public int getSummaryTextIndex() {
		return summaryTextIndex;
	}

	/**
	 * Fixed at 0 for summary pages unless a subclass overrides it.
	 */
	public int getThreshold() {
		return 0;
	}

	public int getTotalBranches() {
		return totalBranches;
	}

	/**
	 * @see com.zenvinor.io.course.Page#readObject(SerializeDataInputStream)
	 */
	public void readObject(SerializeDataInputStream in) throws IOException 
	{
		super.readObject(in);
		// Read after all AssessmentPage data and before this class's version string; the element
		// class named here must match the stream.
		assessmentItems = (AssessmentItem[])in.readArray("com.zenvinor.io.course.QuestionButtonItem");
		objVersion = in.readString(); //read object version
		branch = (BranchPage) in.readObject();
		summaryTextIndex = in.readInt();
		summaryImageIndex = in.readInt();
		totalBranches = in.readInt();
	}
}
