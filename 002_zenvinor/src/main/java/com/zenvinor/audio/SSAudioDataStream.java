package com.zenvinor.audio;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Observer;

/**
 * Title:         SSAudioDataStream <br>
 * Description:   SSAudioDataStream class based on Elemedia interface <br>
 */

 /** Based on Elemedia interface. This class contains the byte input stream for the audio
 *   sample. This stream is sent to the Elemedia
 *   interface, and every piece of the stream is uncompressed, and stored in array of shorts,
 *   m_SAudioBuf, and then converted to Sun Audio format.
 *
 *   Interface 1.1 : java.io
 *   Interface 1.2 and above : javax.sound
*/

public class SSAudioDataStream extends ByteArrayInputStream
{

    /**
     * Set by the decoding thread when decoding ends. SSAudio.play polls it before starting
     * playback.
     */
    public boolean			   isDone        = false;
    public ElemediaAudioCodec  m_AudioCodec;
    public byte[]			   m_AudioBuf    = null;
    short[]		               m_SAudioBuf   = null;

	//To be initiated in c'tor
	private int				m_iSizeOfAudioData = 0;
	/**
	 * One decoding thread shared by all streams. Each new stream retargets it instead of starting
	 * another.
	 */
	static SSDataStreamThread	m_SSDataStreamThread   = null;
	private int					m_iNumDataStreamedIn   = 0;

	/** the buffered input stream passed from SSAudio */
	private BufferedInputStream  m_BufferedInStream;

	/** m_Observable handles the audio observers vector */
	public AudioObservable m_Observable = null;

	/**
	 * Holds the last super.read result. A value of -1 turns a STOP notification into PLAY_DONE.
	 */
	private int  bDonePlaying = 0;
	private boolean bisStarting      = true;
	private Semaphore m_semOnDoneDataStream;

    /**
     * constructs the SSAudioDataStream object
     * @param m_BufferedInStream - BufferedInputStream passed from SSAudio
     */
     SSAudioDataStream(short[] sAudioBuf, byte[] audioBuf, ElemediaAudioCodec m_AudioCodec, BufferedInputStream m_BufferedInStream) throws IOException
	 {
		// Reads are served from the decoded byte buffer. It is filled in place, so no copy is
		// needed.
		super(audioBuf);

		m_SAudioBuf = sAudioBuf;
		m_semOnDoneDataStream = new Semaphore(false);
		m_Observable          = new AudioObservable();
		this.m_AudioBuf       = audioBuf;
		this.m_AudioCodec     = m_AudioCodec;
		this.m_BufferedInStream = m_BufferedInStream;
		this.m_iSizeOfAudioData = this.m_AudioBuf.length;

		if (m_SSDataStreamThread == null)
		    m_SSDataStreamThread = new SSDataStreamThread(this);
		else
		    m_SSDataStreamThread.setSSAudioDataStream(this);

		// Marks position 0 so halt()'s reset() rewinds the clip for the next play.
		super.mark(m_AudioBuf.length);


		//loadData
		m_SSDataStreamThread.loadData();
    }


	/**
	 * AddObserver
	 * @param observer
	 */
    public void AddObserver(Observer observer)
	{
        m_Observable.addObserver(observer);
    }

	/**
	 * Delete Observer
	 * @param observer
	 */
    public void DeleteObserver(Observer observer)
	{
        m_Observable.deleteObserver(observer);
    }

	public void freeResources()
	{
		m_AudioBuf         = null;
	}


    /**
    * exitThread
    */
    public static void exitThread()
	{
        if(m_SSDataStreamThread != null)
		{
			m_SSDataStreamThread.halt();
			m_SSDataStreamThread = null;
		}
    }


	/**
	 * Assign during init (during uncompression) so we know how much data is received live
	 * with out this method we do not know how much data exactly on the AudioBuffer is uncompressed.
     *
	 * @param size
	 */
	public void setNumDataStreamedIn(int size)
	{
		int values[] = new int[2];
		m_iNumDataStreamedIn = size;

		//Give the notification of the data received immediately
		values[0] = m_iNumDataStreamedIn;

		//Do NOT notify the audio handler only this class observers.
		NotifyObservers(SSAudio.STATUS_DATA_RECEIVED,values);
	}


	public void setDoneDataStream(boolean doneStreamedIn)
	{
		if (doneStreamedIn)
		{
			isDone = true;
			// Limits the usable size to what was actually decoded.
			m_iSizeOfAudioData = m_iNumDataStreamedIn;
			count = m_iSizeOfAudioData;
			// Releases any reader blocked in read().
			m_semOnDoneDataStream.setEvent(true);
		}
	}


	public synchronized int read(byte[] buffer, int i, int j)
	{
	    // PLAY_STARTED is sent once per playthrough; halt() re-arms the flag.
	    if(bisStarting)
		{
			NotifyObservers(SSAudio.STATUS_PLAY_STARTED,null);
			bisStarting = false;
	    }

		//Wait here for the sound to download
		m_semOnDoneDataStream.waitEvent(-1);

	    // This is reached only after setDoneDataStream(true) has signalled the semaphore.
	    bDonePlaying = super.read(buffer, i, j);

	    return bDonePlaying;
	}


	/**
	 * Closes the stream and releases any system resources, which is establish by the DataStream.
	 * A NoSuchMethodError from super.close() is ignored.
	 * @exception IOException  when an IOException occurs in a call to super.close()
	 */
	public synchronized void close() throws IOException
	{
	    // Stops the decoding loop before the stream is closed.
	    if(m_SSDataStreamThread != null) m_SSDataStreamThread.Quit();

	    try {
			super.close();
	    }
		catch (NoSuchMethodError error)
		{
			// ignored
		}


		// Rewinds the stream and notifies STOP, or PLAY_DONE if the last read returned -1.
		halt();
	}


    /**
     * Resets the stream and notifies the observers that playing stopped.
     */
    private synchronized void halt()
	{
		try
		{
			bisStarting = true;
			super.reset();
			NotifyObservers(SSAudio.STATUS_STOP,null);
		}
		catch (Exception e){e.printStackTrace();}
	}


    /**
     * Notifies the observers in m_Observable Observable based on type.
     * @param iStatusValue
     */
    public void NotifyObservers(int iStatusValue, int[] values)
	{
	    // A stop after the end of the data is reported as PLAY_DONE.
	    if( bDonePlaying == -1   //Super.read return == -1 when play is done.
	        && iStatusValue == SSAudio.STATUS_STOP )
			iStatusValue = SSAudio.STATUS_PLAY_DONE;

        SSAudioStatus audioStatus = new SSAudioStatus(iStatusValue);

	    m_Observable.setChanged();
	    m_Observable.notifyObservers(audioStatus);
    }

}
