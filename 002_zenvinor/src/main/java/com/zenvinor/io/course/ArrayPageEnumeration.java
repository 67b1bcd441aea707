/*
 * Walks a Page array in order through a cursor index; a null array counts as empty with zero
 * pages, and invalidate does nothing, so the enumeration always reports itself valid.
 */
package com.zenvinor.io.course;

public class ArrayPageEnumeration implements PageEnumeration
{
	private Page[] pages;
	private int i;	// pointer to next to return

	public ArrayPageEnumeration(Page[] pages)
	{
		this.pages = pages;
		i = 0;
	}

	public boolean hasMorePages()
	{
		return (pages == null) ? false : i < pages.length;
	}

	public Page nextPage()
	{
		return pages[i++];
	}

	public int numberOfPages()
	{
		return (pages == null) ? 0 : pages.length;
	}

	public void invalidate()
	{
	}

	public boolean valid()
	{
		return true;
	}
}
