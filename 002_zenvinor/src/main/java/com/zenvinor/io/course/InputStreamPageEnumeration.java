/*
 * Opens a course content file through Authorizer, reads the file header and the page count, and
 * then hands out pages one at a time through nextPage, storing each in the pages array. Both
 * streams are closed once the last page is read, or straight away when the count is zero. Any
 * failure calls invalidate, which closes the streams and clears pages so that valid() returns
 * false.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.CDSReader;
import com.zenvinor.io.TopicLoadException;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.util.Authorizer;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

/**
 *
 * InputStream Page Enumeration sits on top of a stream and is able to enumerate
 * through the pages of a resource.
 *
 */
public class InputStreamPageEnumeration implements PageEnumeration {

	private InputStream is;
	private SerializeDataInputStream sdis;
	private int numberOfPages;
	private Page[] pages;
	private int pageIndex;

	public InputStreamPageEnumeration(String relDir) throws Exception {


		try { 
			System.out.println("Reading pages...");

			relDir = relDir.replace('\\', '/');
			URL url = CDSReader.getCourseURL(relDir);
			is = Authorizer.getInstance().getConnection(url).getInputStream();
			BufferedInputStream bufin = new BufferedInputStream(is, 131072);
			sdis = new SerializeDataInputStream(bufin);
			// The header must be consumed first, because the page count is the next int in the
			// stream.
			Course.readFileHeader(sdis);
			numberOfPages = sdis.readInt();
			pages = new Page[numberOfPages];
			pageIndex = 0;
			if (!hasMorePages()) {
				// With no pages to read, both streams are closed straight away.
				sdis.close();
				is.close();
			}
		} catch (FileNotFoundException e) {
			invalidate();
			// A missing file is reported as a TopicLoadException naming the path.
			throw new TopicLoadException("Content File: "+relDir+" Not Found");
		} catch (Exception e) {
			invalidate();
			throw e;
		}
	}

	public Page[] pages() {
		return pages;
	}

	public boolean hasMorePages() {
		return pageIndex < numberOfPages;
	}

	public Page nextPage() throws Exception {
		try {
			// No index check is made, so a call after the last page throws an
			// ArrayIndexOutOfBoundsException, which invalidates the enumeration.
			pages[pageIndex++] = (Page)sdis.readObject();
			if (!hasMorePages()) {
				sdis.close();
				is.close();
			}
		} catch (Exception e) {
			invalidate();
			throw e;
		}
		return pages[pageIndex-1];
	}

	public int numberOfPages() {
		return numberOfPages;
	}

	public void invalidate() {
		try {
			pages = null;
			if (sdis != null) {
				sdis.close();
			}
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			// Close failures are printed rather than propagated to the caller.
			e.printStackTrace();
		}
	}

	public boolean valid() {
		return pages != null;
	}

}
