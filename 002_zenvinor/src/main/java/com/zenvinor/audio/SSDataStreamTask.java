package com.zenvinor.audio;

/**
 * Runs one decode each time loadData wakes it, then waits again until halt().
 */
class SSDataStreamTask implements Runnable
{
	private boolean  				started			     = false;
	private SSAudioDataStream    m_SSAudioDataStream = null;
	private ElemediaAudioCodec      m_AudioCodec        = null;
	private int                     m_icurrentOffSet    = 0;

	private volatile boolean   m_bQuitFlag    = false;
	private boolean       m_haltFlag = false;


	/**
	 * Constructs the DataStreamTask
	 * @param m_thrID unused
	 */
	public SSDataStreamTask(boolean m_thrID)
	{
	    //Intentionally Left Blank
	}


	/**
	 * setSSAudioDataStream
	 * @param m_SSAudioData
	 */
	public synchronized void setSSAudioDataStream(SSAudioDataStream m_SSAudioData)
	{
        // run holds the monitor while it decodes, so a new stream waits for that decode to end.
        this.m_SSAudioDataStream = m_SSAudioData;
        this.m_AudioCodec = m_SSAudioData.m_AudioCodec;
        m_icurrentOffSet = 0;
        // Clears quit so the next load decodes the whole clip.
        m_bQuitFlag = false;
	}


	/**
	 * halt
	 */
    public synchronized void halt()
	{
        // Wakes run() so it sees the flag and returns.
        this.m_haltFlag = true;
        notify();
    }


	public void quit()
	{
		    m_bQuitFlag = true;
    }

    public void freeResources()
	{
		this.m_SSAudioDataStream = null;

        if ( this.m_AudioCodec != null )
		{
            this.m_AudioCodec.freeResources();
            this.m_AudioCodec = null;
        }
    }

   /**
    * Blocks until the thread has started.
    */
    public void waitForThreadStart()
	{
        while (!started)
		{
			try
			{
				Thread.sleep(500);
			}
			catch(InterruptedException ie){}
		}
    }


	/**
	 * Wakes the thread to load the data
	 */
	public synchronized void loadData()
	{
		notify();
	}


	/**
	 * run
	 */
	public synchronized void run()
	{
		try
		{
			while (true)
			{
				started = true;
				// run() holds the monitor until this wait. A loadData or halt notify therefore
				// cannot arrive before the wait and get lost.
				wait();

				if( m_haltFlag )	return;//halt() was called

				int icurrentDataStreamed = 1;

				if ( m_AudioCodec == null)
				{
					// With no codec, the stream is still marked done so read() does not block
					// forever.
					m_SSAudioDataStream.setDoneDataStream(true);
					return;
				}
				else
				{

				    //Note: - during the first load of the audio sample, read() will wait
				    //        for audio to be decoded till the sample end, after that play can start.

					while( icurrentDataStreamed != -1 && m_bQuitFlag == false)
					{
						try
						{
							icurrentDataStreamed =
								    m_AudioCodec.GetDecodeData(m_SSAudioDataStream.m_SAudioBuf,
									                           m_SSAudioDataStream.m_AudioBuf, 0);
							if ( icurrentDataStreamed != -1 )
							{
								m_icurrentOffSet += icurrentDataStreamed;
								m_SSAudioDataStream.setNumDataStreamedIn(m_icurrentOffSet);
							}
						} catch(Exception e) {
							e.printStackTrace();
							icurrentDataStreamed = -1;
						}
					}//end while

					// The stream is marked done after end of data, a quit, or decode exceptions
					// alike.
					m_SSAudioDataStream.setDoneDataStream(true);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
