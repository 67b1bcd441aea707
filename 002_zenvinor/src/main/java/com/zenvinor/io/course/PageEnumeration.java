/*
 * Lets callers walk through a sequence of pages one at a time and check whether the sequence is
 * still valid.
 */
package com.zenvinor.io.course;

public interface PageEnumeration {

	public boolean hasMorePages();

	public Page nextPage() throws Exception;

	public int numberOfPages();

	public void invalidate();

	public boolean valid();
}
