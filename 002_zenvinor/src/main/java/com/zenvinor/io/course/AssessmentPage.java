/*
 * Extends a page with assessment data: an array of assessment items, an optional objective
 * bookmark, a cycle number and a flag allowing vertical repositioning. The page items' positions
 * are handed out either reordered by the page cycle or shifted so the first one lands at a given y
 * offset.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.util.RangedList;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

public class AssessmentPage extends Page
{
	protected Bookmark objectiveBookmark;
	protected int pageCycle = 0;
	protected AssessmentItem[] assessmentItems;
	public boolean isYAdjustable = false;
	protected String objVersion = new String("1");
	
	public AssessmentPage()
	{
	}

	public AssessmentPage(Vector children)
	{
		super(children);
	}

	public void setAssessmentItems(Vector assessmentItems)
	{
		// Copies the Vector into a fresh array sized to it; an empty Vector gives a zero-length
		// array.
		this.assessmentItems = new AssessmentItem[assessmentItems.size()];
		assessmentItems.copyInto(this.assessmentItems);
	}

	public byte getClassCode()
	{
		return 7;
	}

	public void readObject(SerializeDataInputStream input)
		 throws IOException
	{
		super.readObject(input);
		objVersion = input.readString();
		String objData = input.readString();
		// An empty objective string leaves objectiveBookmark null instead of building a Bookmark.
		if (objData.length() > 0)
			objectiveBookmark = new Bookmark(objData);
		isYAdjustable = input.readBoolean();
	}

	public Bookmark getObjectiveBookmark()
	{
		return objectiveBookmark;
	}

	public AssessmentItem[] getAssessmentItems()
	{
		return assessmentItems;
	}

	public Rectangle[][] getOrderedPositions()
	{
		Rectangle[][] positions;

		// Precondition: assessmentItems is non-empty, and every item has at least as many page
		// items as the first, since the column count comes from item 0.
		int	itemsPerCycle = assessmentItems[0].getItems().length;
		positions = new Rectangle[assessmentItems.length][itemsPerCycle];
		for (int i = 0; i < assessmentItems.length; i++)
		{
			positions[i] = new Rectangle[itemsPerCycle];
		}

		// Row i takes the positions of the item at orderedItems[i], so the order returned for the
		// item count and page cycle decides which item fills each row; the Rectangles are the
		// items' own, not copies.
		int[] orderedItems = RangedList.getOrderedList(assessmentItems.length, getPageCycle());
		for (int i = 0; i < assessmentItems.length; i++)
		{
			PageItem[] originalItems = assessmentItems[orderedItems[i]].getItems();
			for (int j = 0; j < itemsPerCycle; j++)
			{
				positions[i][j] = originalItems[j].position;
			}
		}

		return positions;
	}

	public Rectangle[] getAdjPositions(AssessmentItem item, int origYOffset)
	{
		int itemsPerCycle = item.getItems().length;
		Rectangle[] positions = new Rectangle[itemsPerCycle];
		PageItem[] originalItems = item.getItems();
		// This shift moves the first page item to origYOffset; e.g. a first y of 120 and an
		// origYOffset of 200 give yAdj 80, so a page item at y 150 ends up at 230, while the
		// stored positions stay unchanged because each one is copied.
		int yAdj = origYOffset - originalItems[0].position.y;
		for (int j = 0; j < itemsPerCycle; j++)
		{
			positions[j] = new Rectangle(originalItems[j].position.x, originalItems[j].position.y,
							originalItems[j].position.width, originalItems[j].position.height);
			positions[j].y += yAdj;
		}
		return positions;
	}

	public void setObjectiveBookmark(Bookmark b)
	{
		objectiveBookmark = b;
	}

	public int setAssessmentCycle(int i)
	{
		pageCycle = i;
		// Returns the given cycle plus one, e.g. 3 gives 4.
		return i + 1;
	}

	public int getPageCycle()
	{
		return pageCycle;
	}


	public void setAdjustable()
	{
		isYAdjustable = true;
	}
}
