/*
 * Holds the page items and integer scoring fields of one assessment question and reads them from a
 * serialized stream, while subclasses build the AWT view. The version string read first decides
 * whether the four scoring ints follow the item array.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class AssessmentItem extends SerializeObject
{
	protected PageItem[] items;
	int	scoreIncrement, attribute, rating, response;
	protected String version = new String("2");

	public AssessmentItem()
	{
		// Sets the inherited class code to 6 for this type.
		classCode = 6;
	}

	/**
	 * Sets the items for the assessment item.
	 */
	public void setItems(PageItem[] items)
	{
		this.items = items;
	}

	public PageItem[] getItems()
	{
		return items;
	}

	/**
	 * Sets the user's response.
	 */
	public void setResponse(int response)
	{
		this.response = response;
	}

	public int getResponse()
	{
		return response;
	}

	public void setRating(int rating)
	{
		this.rating = rating;
	}

	public void setScoreIncrement(int s)
	{
		scoreIncrement = s;
	}

	public void setAttribute(int a)
	{
		attribute = a;
	}

	public int getScoreIncrement()
	{
		return scoreIncrement;
	}

	public int getAttribute()
	{
		return attribute;
	}

	public int getRating()
	{
		return rating;
	}

	public void readObject(SerializeDataInputStream input)
		 throws IOException
	{
		version = input.readString();
		// The item array is read for every version, but only version "2" adds four ints in the
		// order score increment, attribute, rating, response; any other version leaves those
		// fields at their earlier values.
		items = (PageItem[])input.readArray("com.zenvinor.io.course.PageItem");
		if (version.equals("2"))
		{
			scoreIncrement = input.readInt();
			attribute = input.readInt();
			rating = input.readInt();
			response = input.readInt();
		}
	}

	public abstract com.zenvinor.awt.assess.AssessmentItem asAWTObject(com.zenvinor.awt.assess.AssessmentPage parent, Rectangle[] includedRectangles);
}
