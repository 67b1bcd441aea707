package com.zenvinor.io;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.awt.NavigationAudioController;
import com.zenvinor.util.Authorizer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * File identifier for audio files.
 */
public class AudioFileID extends FileID {
    private static boolean isMacOS;
    static {	
	try  {
	    isMacOS = System.getProperty("os.name").equals("Mac OS");
	} catch (SecurityException e) {
	}
    }
    
    /** downloaded audio in a byte array.  */
    private transient byte bytes[];

    /**
     * Constructor.  Deserialization only method.
     */
    public AudioFileID() {}

    /**
     * Constructor for audio files.
     *
     * @param  name  Name of the audio file
     * @see  com.zenvinor.io.AudioFileID#getURL()
     * @see  com.zenvinor.io.AudioFileID#getContents()
     */
    public AudioFileID(String name) {
	super(name);
    }

    /* (non-Javadoc)
     * @see com.zenvinor.io.FileID#getClassCode()
     */
    public byte getClassCode() {
	return 1;
    }

    /**
     * Downloads the audio file into memory when audio is enabled and it has
     * not been downloaded yet.
     */
    public void downLoadAudio() {
	// Downloads only while navigation audio is on and nothing is held yet; freeResources clears
	// the held bytes so the next call fetches again.
	if (NavigationAudioController.getAudioStatus() && bytes == null) {
	    InputStream inputStream = null;
	    try {
		URLConnection connection = Authorizer.getInstance().getConnection(getCourseURL());
		if (connection != null) {
		    // Makes the connection connect before the body is read.
		    connection.getContentType();
		    // On Mac OS the length header is not used and the stream is read byte by byte until it
		    // ends.
		    if (isMacOS) {
			inputStream = connection.getInputStream();
			BufferedInputStream bis = 
			    new BufferedInputStream(inputStream);
			ByteArrayOutputStream bos = 
			    new ByteArrayOutputStream(8192);
			int ch;
			while ((ch = bis.read()) != -1) {
			    bos.write(ch);
			}
			bytes = bos.toByteArray();
			bis.close();
			inputStream.close();
			bos.close();
		    } else {
			int fileSize;
			// A missing or zero Content-Length leaves bytes null and returns.
			if ( (fileSize = connection.getContentLength()) > 0) {
			    inputStream = connection.getInputStream();
			    BufferedInputStream buffIn = new BufferedInputStream(inputStream, 128000); // use 128K buffer
			    int audioBytesOffset = 0;
			    bytes = new byte[fileSize];
			    int audioBytesLength = bytes.length;
			    
			    // as long as we read valid data from the stream: 
			    // store the data into the bytes array. //
			    while (true) {
				// Reads until the array is full or the stream ends: a 1000-byte file read as 600
				// then 400 stops when numRead equals the remaining 400.
				int numRead = buffIn.read(bytes, audioBytesOffset, audioBytesLength);
				if (numRead == -1) {
				    break;
				}
				// we've read all available data.
				if (numRead == audioBytesLength) {
				    break;
				}
				// we haven't read a complete chunk
				audioBytesOffset += numRead;
				audioBytesLength -= numRead;
			    }
			    buffIn.close();
			    inputStream.close();
			} else {
			    System.out.println(connection.getURL()+": "+fileSize); // debug
			    return;
			}
		    }
		}
	    } catch (IOException e) {
		bytes = null;
		System.out.println(e.toString());
	    } finally {
		if (inputStream != null) {
		    try {
			inputStream.close();
		    } catch (IOException e) {
		    }
		}
	    }
	}
    }

    /* (non-Javadoc)
     * @see com.zenvinor.io.FileID#getContents()
     */
    public Object getContents() throws IOException {
	// ".au" names return null without a message. Names read by FileID.readObject are already lower
	// case.
	if (!getName().endsWith(".au")) {
	    if (getName().endsWith(".we") || getName().endsWith(".WE")) {
		if (bytes == null) {
		    // If the download is skipped or fails, SSAudio receives null.
		    downLoadAudio();
		}
		return new SSAudio(bytes);
	    }		
	    System.out.println("Invalid audio file: "+getName());
	}
	return null;
    }

    /**
     * Releases the downloaded audio.
     */
    public void freeResources() {
        bytes = null;
    }

}
