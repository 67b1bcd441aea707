package com.zenvinor.audio;

import com.zenvinor.util.Globals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import sun.audio.AudioPlayer;

/**
 * Plays one compressed clip; static fields keep one current clip and one playback thread shared by
 * all instances.
 */
public class SimAudio
{
	//
	// Ulaw Header file
	//
	public static final byte	SUN_AU_FORMAT_FILE_HEADER_SIZE = 24;

	//
	//Implementation Strutures
	//
	static public byte SUN_PCM_HEADER_BYTES[] =
	{
			0x2e, 0x73, 0x6e, 0x64, 0x00, 0x00, 0x00, 0x18,
			(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,
			0x00, 0x00, 0x00, 0x03,
			0x00, 0x00, 0x56, 0x22,
			0x00, 0x00, 0x00, 0x01
	};

	//
	//Shared Java Sound playback thread
	//
	private static SimThreadSound javaSound = null;

	//
	// Size constants
	//
	public static final int DEFAULT_BUFFER_SIZE = 128000;

	//
	// Compressed input stream
	//
	private BufferedInputStream m_BufferedInStream = null;	

	//
	// Data Stream object
	//
	private SimAudioDataStream m_SimAudioDataStream;
	

	/**
	 * The clip last started by play; play on another instance halts it first.
	 */
	private static SimAudio m_currentSimAudio = null;
	
	//
	// Whether audio playback is enabled
	private static boolean m_AudioEnabled = true;

	// resources for this object
	private byte[] m_bytes = null;

	//
	//Performed the first entry into theuser's machine?
	//
	private static boolean m_firstTime = true;

	//
	//Whether the system has audio support
	//
	private static boolean m_audioExists = false;


	/**
	*  Audio constuctor that handles parsing bytes
	*/
	public SimAudio( byte pData[] ) throws IOException
	{
		//
		//Check first time for audio
		//
		if (m_firstTime == true)
		{
			// Audio support is probed once per JVM by the first constructor, and every later
			// instance reuses m_audioExists.
			m_firstTime		= false;
			SystemAudioTest SAT = new SystemAudioTest();
			m_audioExists = SAT.audioExists();	
			m_AudioEnabled	= true;
		}

		// Kept so play can build the data stream lazily; after freeResources it is null and play
		// plays nothing.
		m_bytes = pData;
		
	}

	public void freeResources()
	{
		m_bytes = null;

		try
		{
			//
			// Close the input file
			//
			if (m_BufferedInStream!= null)
				m_BufferedInStream.close();
			
			m_BufferedInStream = null;
			
			// Clears the shared current-clip reference only if this instance set it.
			if (m_currentSimAudio == this)
				m_currentSimAudio = null;	

			if( m_SimAudioDataStream != null)
			{
				// close runs before freeResources because it still rewinds the stream that
				// freeResources then detaches.
				m_SimAudioDataStream.close();								
				m_SimAudioDataStream.freeResources();
				m_SimAudioDataStream = null;
			}

		}	
		catch (IOException e)
		{
			// Ignore close failures
		}
	}

	
	public static void exitAudioThread()
	{
		if (javaSound != null)
		{
			javaSound.exitThread();	
			// The next play creates and starts a new playback thread.
			javaSound = null;
		}

	}


	/** 
	*	Parse the incoming byte buffer.
	*	@param pData the bytes to parse for audio data
	*/
	public void setAudioClip( byte pData[] )
	{
		//
		//Do no work if audio support is not present
		//
		if (m_audioExists == false)
		{
			return;
		}
			
		try
		{
			int	iReadBytesLen		= pData.length;

			// An empty array, or an exception from Init, leaves no data stream, so play does
			// nothing.
			if (iReadBytesLen > 0)
			{
				m_BufferedInStream = new BufferedInputStream(new ByteArrayInputStream(pData),DEFAULT_BUFFER_SIZE);

				Init(iReadBytesLen);			
			}

		}

		catch( Exception e )
		{

		}

	}


	/**
	*  Play the audio file!
	*/
	public void play()
	{

		//
		//Audio must be enabled first and foremost!
		//
		if( m_AudioEnabled == false )
		{

			return;
		}

		//
		//No audio, no audio playback...
		//
		if (m_audioExists == false)
		{

			return;
		}

		if (m_SimAudioDataStream == null)
		{
			if( m_bytes != null )
			{
				setAudioClip( m_bytes );
				
			}
		}

		// Only one clip plays at a time.
		if( m_currentSimAudio != null && m_currentSimAudio != this )
		{
			m_currentSimAudio.halt();
		}

		//
		// Play the audio
		//
		if( m_SimAudioDataStream != null)
		{
			try
			{

				// When Globals.JVM1_1 is false, the shared SimThreadSound plays the clip;
				// otherwise sun.audio.AudioPlayer plays the stream directly.
				if( Globals.JVM1_1 == false ) 
				{
					//
					// Remember the audio that is playing
					//
					m_currentSimAudio = this;
					
					// Blocks until the decode thread has filled the buffers, polling every 250 ms
					// with no time limit.
					while( !m_SimAudioDataStream.isDone )
					{
						Thread.sleep( 250 );
					}	

					//
					//Load the class the first time around
					//
					if( javaSound == null )
					{
						//
						//Load the class through reflection
						//
						javaSound = (SimThreadSound)Class.forName( "com.zenvinor.audio.SimThreadSound" ).newInstance();
						
						//
						//Start the thread
						//
						javaSound.startAudioThread();
						
						//
						//Wait for the thread to start
						//
						javaSound.waitForThreadStart();
					}

					// The stream and the sample buffer are swapped in before reStart because the
					// thread reads them as soon as it wakes.
					javaSound.setSimAudioDataStream( m_SimAudioDataStream ); // Resetup references 
					javaSound.setSimAudioBuf( m_SimAudioDataStream.m_SAudioBuf ); // for this one
				   javaSound.reStart(); // Start playback
				}
				else
				{
					//
					//Audio player works
					//
					AudioPlayer.player.start( m_SimAudioDataStream );
					
					//
					// Remember the audio that is playing
					//
					m_currentSimAudio = this;
				}


			} catch( Exception e )
			{
			}
		}
	}  //end Play() 


	/**
	 * Halt the audio
	 */
	public void halt()
	{
		//
		//No audio, no audio stop
		//
		if (m_audioExists == false)
		{
			return;
		}

		if( m_SimAudioDataStream == null )
		{
			return;
		}

		if (Globals.JVM1_1 == true)
		{
			AudioPlayer.player.stop( m_SimAudioDataStream );
		}
		else
		{
			if (javaSound != null)
			{
				// stopAudio only sets a flag; the thread stops at its next check.
				javaSound.stopAudio();
			}			
		}
	
	}


	/* 
	 * @Param readBytesLen size of the compressed bytes to work with
	 */
	private void Init( int readBytesLen )
	{
	
		if(m_BufferedInStream==null) 
		{
			return;
		} 

		// Both buffers get the decompressed size, e.g. 1400 compressed bytes give 12000 entries
		// each.
		ElemediaAudioCodec ElemediaSX7383 = new ElemediaAudioCodec( m_BufferedInStream, readBytesLen );

        try {  

			byte pAudioBuf[] = new byte[(int)ElemediaSX7383.GetDecompressBufSize()];
			short pSAudioBuffer[] = new short[(int)ElemediaSX7383.GetDecompressBufSize()];

			m_SimAudioDataStream = new SimAudioDataStream( pSAudioBuffer,  pAudioBuf, ElemediaSX7383, m_BufferedInStream );

        } catch( Exception e ) {
		}

	}  //Init

	/**
	  * Disable audio playback.
	  */
	public void disableAudio()
	{
		m_AudioEnabled = false;	
	}


	/**
		@return audio is enabled/disabled
	*/
	public boolean isAudioEnabled()
	{
		return m_AudioEnabled;	
	}
	
	public static void StopCurrentAudioStat()
	{
		if (m_currentSimAudio != null)
		{
			m_currentSimAudio.halt();
			m_currentSimAudio = null;
		}
	}

}
