package com.zenvinor.data;

import com.zenvinor.audio.SimAudio;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.Authorizer;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * AudioObj is the serializable wrapper class for SimAudio.
 * Since SimAudio class can not be serialized, this class acts
 * as a wrapper for SimAudio.
 */
public class AudioObj implements java.io.Serializable{
	/**
	 * Fixed so serialized instances stay compatible across builds.
	 */
	static final long serialVersionUID = 8400332032573484435L;
	/**
     * filename as specified in the xml file
     */
    private String fileName;
    /**
     * Contents of the audio file.
     */
    transient private byte[] bytes;

    /**
     * Constructor.
     */
    public AudioObj() {
        super();
    }

    /**
     * Constructor.
     *
     * @param fileName name of the audio file.
     */
    public AudioObj(String fileName) {
        super();
        this.fileName = SimUtils.convertToUnixFileName(fileName);
    }

    /**
     * function to download audio content from the server.
     * If audio file is missing, prints an info message in debug mode.
     */
    public void downLoadAudio() {
        // A second call does nothing once content is held. Call freeResources to force a fresh
        // download.
        if (bytes != null) {return;} // already downloaded.
        InputStream is = null;
        try {

            URL file = getAudioURL();
            URLConnection conn = Authorizer.getInstance().getConnection(file);
            is = conn.getInputStream();

            if (conn != null) {
                String type = conn.getContentType();
                // getContentLength returns -1 when the server sends no length. Nothing is read
                // then and bytes stays null, so a later call tries again.
                int fileSize = conn.getContentLength();
                if (fileSize > 0) {
                    byte[] buf = new byte[fileSize];

                    // Use buffered stream for better reading speeds
                    BufferedInputStream bis = new
                        BufferedInputStream(is, 128*1000);
                    int offset = 0;
                    int len = buf.length;
                    int read;
                    // stop at end of stream or once a read fills the remaining space
                    while (((read = bis.read(buf, offset, len)) != -1) &&
                           (read != len)) {
                        offset += read;
                        len    -= read;
                    }
                    if (read == len) {
                        bytes = buf;
                    }
                    bis.close();
                }
            }
            is.close();
        } catch (IOException ioe){
            if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
                System.out.println("Info: Audio file does not exist for "
                                + getFileName());
	        }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * Gets contents of the audio object.
     * @return SimAudio Object corresponding to this AudioObj.
     */
    public SimAudio getContents() throws IOException {
        // Only names ending in ".we" or ".WE" are accepted. A name ending in ".We" is rejected and
        // null is returned.
        if (!fileName.endsWith(".we") && !fileName.endsWith(".WE")) {
        	 // invalid audio.
            if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
    	        System.out.println("Invalid audio file: " + fileName);
            }
            return null;
        } else if (bytes == null) {
            // bytes are not available. Download.
            downLoadAudio();
        }
        // bytes may still be null here if the download failed. It is passed on as it is.
        return new SimAudio(bytes);
    }

    /**
     * returns url of the audio obj.
     * @return URL of the audio object.
     */
    public URL getAudioURL() throws IOException {
        URL file=null;
        try {
            URL courseBase = SimContext.getInstance().getDocumentBase();
            // Resolved against the document base, e.g. base ".../course/index.html" and fileName
            // "a/b.we" give ".../course/output/media/audio/a/b.we".
            file = new URL(courseBase, "output/media/audio/" + fileName);

        } catch(MalformedURLException e) {
            // Rethrown as a plain IOException that carries the file name.
            throw new IOException("can't open courseBase URL: " + fileName);

        } // catch
        return file;
    }

    /**
     * gets the object file name.
     * @return name of the audio file.
     */
    public String getFileName(){
        return fileName;
    }

    /**
     * Sets the audio file name.
     * Note: This does not load the audio contents. To load contents, call
     * <code>downLoadAudio</code> after setting the audio file name.
     */
    public void setFileName(String fileName){
        // Bytes already downloaded are kept, and downLoadAudio returns early while they exist.
        // Call freeResources before loading the new file.
        this.fileName = SimUtils.convertToUnixFileName(fileName);
    }

    /**
     * make the bytes null, so that GC gcs them.
     */
    public void freeResources() {
        // The next getContents call downloads the file again.
        bytes = null;
    }  
    
}

/**
 * end of file
 */
