package com.zenvinor.audio;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Byte stream over the mu-law buffer whose reads block until the shared decode thread has filled
 * it.
 */
public class SimAudioDataStream extends ByteArrayInputStream
{
	/** bool isDone
	*/
	public boolean isDone	= false;

	/**Encoded Audio buf
	*/
	public byte  m_AudioBuf[] = null; 
  
	/**The decoder class
	*/
	public ElemediaAudioCodec  m_AudioCodec; 

	/**Size of the audio data
	*/
	@SuppressWarnings("unused")
	private int m_iSizeOfAudioData = 0;

	short[] m_SAudioBuf = null;

	private int		m_iNumDataStreamedIn = 0;
	
	// Container for the compressed data channels
	private BufferedInputStream	m_BufferedInStream = null;

	private Semaphore m_semOnDoneDataStream;

	private boolean		bisStarting						= true;

	/**
	 * One decode thread is shared by all instances, and each new instance retargets it.
	 */
	static SimDataStreamThread m_SSDataStreamThread = null;

	private Semaphore m_semaphoreOnPause;

	/** SimAudioDataStream
	*	@param pSAudioBuf decoded sample buffer
	*	@param AudioBuf encoded buffer
	*	@param AudioCodec the decoder class
	*	@param inStream compressed input stream
	*	@throws IOException
	*/
	SimAudioDataStream( short[] pSAudioBuf,  
		byte[] AudioBuf, 
		ElemediaAudioCodec AudioCodec, 
		BufferedInputStream inStream ) throws IOException
	{
		super( AudioBuf );

		m_SAudioBuf				= pSAudioBuf;
		// Starts unsignalled so read blocks until setDoneDataStream(true).
		m_semOnDoneDataStream	= new Semaphore( Semaphore.NONSIGNAL );
		// Starts signalled, so reads are not paused.
		m_semaphoreOnPause	= new Semaphore();

		m_AudioBuf				= AudioBuf;
		m_AudioCodec			= AudioCodec;
		m_BufferedInStream	= inStream;
		m_iSizeOfAudioData	= m_AudioBuf.length;

		if(m_SSDataStreamThread== null)
		{
			m_SSDataStreamThread = new SimDataStreamThread( this );
		}
		else
		{
			m_SSDataStreamThread.setSimAudioDataStream( this );
		}

		// Marks position 0 so reset in halt rewinds playback to the start.
		super.mark( m_AudioBuf.length );

		m_SSDataStreamThread.loadData();

		int count =0;
		// Waits at most 79 sleeps of 100 ms, about 7.9 s, for the first decoded data, then
		// continues regardless.
		while ( m_iNumDataStreamedIn == 0 )
		{
			if( ++count == 80 ) 
				break;
			
			try
			{
				Thread.sleep( 100 );
			} 
			catch( Exception e )
			{
			}
		}

	}

	public void freeResources()
	{
		m_AudioBuf = null;
		
		m_BufferedInStream = null;
		
		m_semaphoreOnPause = null;
	}

	static public void exitThread()
	{
		if(m_SSDataStreamThread!=null)
		{
			m_SSDataStreamThread.halt();	
			m_SSDataStreamThread = null; 
		}

	}

	public void setNumDataStreamedIn(int NumDataStreamedIn)
	{
		m_iNumDataStreamedIn = NumDataStreamedIn;
	}
	public void setDoneDataStream(boolean bIsOnDoneDataStream)
	{
		if(bIsOnDoneDataStream)
		{
			isDone	= true;
			m_iSizeOfAudioData = m_iNumDataStreamedIn;
			m_semOnDoneDataStream.setEvent(Semaphore.SIGNAL);
		}
	}


	public synchronized int read( byte[] b, int off, int len ) { 

		int iresetBytesToRead = 0;

	if( bisStarting )
		{
			bisStarting			= false;
		}
		
		// We want to wait here if it is not done buffering....
		//

			//wait on the Done Buffering Event
		m_semOnDoneDataStream.waitEvent(-1);

		    //wait on the pause event
		m_semaphoreOnPause.waitEvent(-1);
		

		// Nothing shown resets the done event once it fires, so only the first read can block on
		// it.
		return super.read( b, off, len );
	} 

	public synchronized void close() throws IOException
	{
		if( m_SSDataStreamThread != null )
		{
			// Quit stops decoding for whichever stream the shared task currently holds.
			m_SSDataStreamThread.Quit();
		}
		
		try
		{
			// A runtime whose ByteArrayInputStream has no close method is tolerated.
			super.close();
		}
		catch(NoSuchMethodError e)
		{	}
		
		halt();
	}


	private synchronized void halt()
	{
		try
		{
			bisStarting = true;
			super.reset();
		}
		catch(Exception e)
		{

		}

	}
	
} // end SimAudioDataStream class
