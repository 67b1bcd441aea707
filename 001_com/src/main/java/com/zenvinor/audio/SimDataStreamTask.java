/*
 * Background worker that decodes one stream's compressed audio into that stream's sample and
 * mu-law buffers. run sleeps on the task's own monitor. Each wake-up decodes through the current
 * codec until it returns -1, adding each result to a running offset reported to the stream. It
 * then marks the stream done.
 */
package com.zenvinor.audio;

import com.zenvinor.awt.ThreadItem;

class SimDataStreamTask extends ThreadItem
{
		//
		// Data stream being filled
		//
	private SimAudioDataStream m_SimAudioDataStream		= null;
	private ElemediaAudioCodec m_AudioCodec						= null;
	private int		m_icurrentOffSet = 0;

	public SimDataStreamTask()
	{
	}

	public synchronized void setSimAudioDataStream( SimAudioDataStream SimAudioDataStream)
	{
		// run holds the monitor while it decodes, so a new stream waits for that decode to end.
		m_SimAudioDataStream	= SimAudioDataStream;
		m_AudioCodec			= SimAudioDataStream.m_AudioCodec;
	}

	public void freeResources()
	{
		m_SimAudioDataStream	= null;
		
		if (m_AudioCodec!= null)
		{
			m_AudioCodec.freeResources();
			m_AudioCodec			= null;
		}
		
	}


	public synchronized void run()
	{
		try
		{
			while(true)
			{
				started		= true;
				// Setting started before waiting tells waitForThreadStart callers that the thread
				// can now be woken.
				this.wait();

				if(halt)
					return;
				int res = 1;		
				if(m_AudioCodec == null)
				{
					m_SimAudioDataStream.setDoneDataStream(true);
					return;	
				}
				boolean bDangerFirstRead = true;
				int iRetries = 0;

				while( res != -1 && !exitThread )
				{
					try 
					{
						res = m_AudioCodec.GetDecodeData(m_SimAudioDataStream.m_SAudioBuf, m_SimAudioDataStream.m_AudioBuf, 0 );
						
						if(res != -1)
						{
							if( bDangerFirstRead == true )
							{
								bDangerFirstRead = false;
							}

							m_icurrentOffSet += res;
							m_SimAudioDataStream.setNumDataStreamedIn(m_icurrentOffSet);
						}
						else if ( res == -1 && bDangerFirstRead == true && iRetries < 3)
						{
							// A -1 before any data has decoded is retried up to three times, 500
							// ms apart. Once data has arrived, -1 ends the loop.
							System.out.println("Audio unavailable trying again.");
							Thread.sleep(500);
							res = 1;
							iRetries++;
						}

					}
					catch(Exception e)
					{
						res = -1;
					}
				}
				// Signals the stream's done semaphore, releasing readers blocked in its read.
				m_SimAudioDataStream.setDoneDataStream(true);
			}

		} 	
		catch(Exception e)
		{
			System.out.println( "p> failed" );
			e.printStackTrace();
		}
	}
} // end SimDataStreamTask class
