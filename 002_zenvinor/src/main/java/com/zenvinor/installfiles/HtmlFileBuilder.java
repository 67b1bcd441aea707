package com.zenvinor.installfiles;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Process HTML files and substitute special tags with data 
 * from internal files.
 *
 * Special tags are of the format "##TagName##".
 */
public class HtmlFileBuilder
{
	/**
	 * Delimiters come back as tokens, so each '#' is its own token and "##Name##" arrives as #, #,
	 * Name, #, #. A tag must lie on one line with no spaces inside.
	 */
	private static final String DELIMITERS = " \t\n\r#";
    private static final String DEFAULT_ENCODING = "UTF8";

    private Properties courseInformation;
    private String encoding  = DEFAULT_ENCODING;
    private boolean useUTF8 = false;

    /**
     * Constructor.  Recommended one to use.
     *
     * @param CourseInformation A CourseInformation object from which all of the unique
     *   course information can be obtained.
     */
    public HtmlFileBuilder(CourseInformation pCi)
    {
      this.courseInformation = pCi;
    }


    /**
     * Alternative constuctor.
     *
     * @param Properties A Properties object that contains the key/value pairs 
	 *	 for the course information.   
     */
    public HtmlFileBuilder(Properties pProps) 
    {
      this.courseInformation = pProps;
    }

	
    /**
     * Process the source HTML file, substituting with Course Information, where necessary
	 * and place the results into the destination file.
     */
	public void writePPOutput(String sourceFileName, String dest)
		throws Exception
	{
		writePPOutput(sourceFileName, dest, true);
	}

    
    /*
     * Process the source HTML file, substituting with Course Information, where necessary
	 * and place the results into the destination file.
	 * Indicate whether this is a build or update.
     */
	public void writePPOutput(String sourceFileName, String dest, boolean buildAll)
		throws Exception
	{
		FileInputStream fin = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		OutputStreamWriter writer = null;
		FileOutputStream fos = null;

  		try {
			fin = new FileInputStream(sourceFileName);
			// Input is always decoded with encoding, but output uses it only after
			// setUTF8Encoding(true); otherwise the platform default applies.
			isr = new InputStreamReader(fin, encoding);
			br = new BufferedReader(isr);	
			String line;

			// In update mode an existing destination is left untouched. The source is still opened
			// first and must exist.
			if( buildAll == false) {
				File df = new File(dest);
				if( df.exists() ){
					return;
				}
			}

			fos = new FileOutputStream(dest);
			if( useUTF8 ) { 
				writer = new OutputStreamWriter(fos, encoding);
			} else {
				writer = new OutputStreamWriter(fos);
			}

			String token;
			StringBuffer buffer=null;

			while((line = br.readLine()) != null) {
				StringTokenizer scanner = new StringTokenizer(line, DELIMITERS, true);
				buffer = new StringBuffer();
				int countPounds = 0;
				boolean markKey = false;
				String key = null;
				while( scanner.hasMoreTokens() ) {
					token = scanner.nextToken();
		
					if(markKey) {
						if (token.equals("#")) {
							// Three pounds in a row are copied through as "###".
							buffer.append("###");
						}
						else	// the token following "##" is the key name
						{
							key = token;
						}
						markKey = false;
						continue;
					}
					if (token.equals("#")) {
						countPounds++;
						if (countPounds == 2) {
							countPounds = 0;
							if  (key == null)	markKey = true;
							else {
								// Unknown keys and non-String property values substitute as empty
								// text.
								buffer.append(courseInformation.getProperty(key, ""));
								key = null;
							}
						}
					}
					else {
						// We have a token other than a pound sign
						if (key != null) {
							// A key not directly followed by "##" is written back as "##key".
							buffer.append("#");
							buffer.append("#");
							buffer.append(key);
							key = null;
						}
						if (countPounds > 0) {
							for(int i = 0; i < countPounds; i++) buffer.append("#");
							countPounds = 0;
						}
						buffer.append(token);
					}
				}

				if (key != null) {
					buffer.append("#");
					buffer.append("#");
					buffer.append(key);
				}
				if (countPounds == 1) {
					buffer.append("#");
				}

				// Every output line ends with "\n", whatever the source used.
				writer.write(new StringBuffer().append(buffer.toString()).append("\n").toString());
			}
		}
		catch (EOFException e) { }
		catch (Exception e) { 
			throw e;
		}
		finally {
			// The writer is closed first so that buffered text is flushed to fos.
			if (writer != null) writer.close();
			if (fos != null) fos.close();
			if (br != null) br.close();
			if (isr != null) isr.close();
			if (fin != null) fin.close();
		}
	}
	
	/**
	 *  Method setEncoding sets the encoding property of the builder
	 *    
	 *  @param encoding
	 */
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}
	
	/**
	 *  Method getEncoding returns the encoding property of the builder
	 *    
	 *  @return encoding
	 */
	public String getEncoding()
	{
		return encoding;
	}
	
	public void setUTF8Encoding (boolean state) 
	{
		useUTF8  = state;
	}

}
