package com.zenvinor.audio;

import com.zenvinor.util.VmInfo;

import java.io.InputStream;

import sun.audio.AudioPlayer;

/**
 * Provides a way for testing if the audio module is installed using
 * the interface exts. of java.io package (SUN audio player).
 *
 */

public class SystemAudioTest extends InputStream
{
	private boolean m_audioExists    = false;

	/**
	 * These counters are static, so they accumulate across every test in the VM.
	 */
	private static int m_numReadCallFromSun = 0;
	private static int m_numCloseCallFromSun = 0;

	/**
	 * audioExists()
	 * Tests for the existence of the audio module using
	 * interface exts.of java.io package (SUN audio player).
	 *
	 * @return boolean
	 */
	public boolean audioExists()
	{
		int maxCount = 0;

        String osName = System.getProperty("os.name");
        // The name must match exactly; that platform reports audio without testing.
        if (osName.equals("Mac OS"))
        {
            // Macintosh is always audio present
            return true;
        }

		if (VmInfo.JVM1_1)
		{
            //===========================================================================
	        //1.1.X Case -- test for audio failure using SUN Audio exts. interface.
	        //Audio exists if the player both read from and closed this stream.
		    //===========================================================================
		    AudioPlayer.player.start(this);

	   	    // Polls up to 10 times at 500 ms each, about 5 s, stopping once both counters move.
	   	    while ((m_numReadCallFromSun == 0 || m_numCloseCallFromSun == 0) && maxCount++ < 10)
			{
			    try
			    {
				Thread.sleep(500);
			    }
				catch (Exception e)
				{
				    e.printStackTrace();
				}
	        }

		    // Audio counts as present only if the player both read and closed this stream.
		    if (m_numCloseCallFromSun != 0 && m_numReadCallFromSun != 0 )
		    {
			    m_audioExists = true;
		    }
		}
		else
		{
			//Other VMs -- audio is assumed to exist
			m_audioExists = true;
		}

		return m_audioExists;
	}


	/**
	 * If the player calls available, markSupported, mark, reset or skip, m_audioExists is set.
	 * audioExists then returns true even when the counter check fails.
	 */
	public int available()
    {
		m_audioExists = true;

	    return 500;
    }

    public boolean markSupported()
    {
		m_audioExists = true;

        return false;
    }

    public synchronized void mark(int i)
    {
		m_audioExists = true;

    }

    public void close()
    {
        try
        {
			m_numCloseCallFromSun++;
            super.close();
        }
        catch (Exception ex){
            // do nothing
        }
    }

    public int read()
    {
		m_numReadCallFromSun++;

        // Reports end of stream at once, so the player goes on to close it.
        return -1;
    }

	public int read(byte buffer[])
	{
		m_numReadCallFromSun++;

        return -1;
	}

	public int read(byte buffer[], int i, int j)
	{
		m_numReadCallFromSun++;

        return -1;
	}

	public synchronized void reset()
	{
		m_audioExists = true;
	}

    public long skip(long l)
    {
		m_audioExists = true;

        return l;
    }

}
