package com.zenvinor.audio;

/**
 * Title:        SSAudioStatus <br>
 * Description:  Provides a wrapper for the audio status. <br>
 */
public class SSAudioStatus
{
	//Values types
	final static public int VALUES_BUFF_SIZE = 2;

	/**
	 * Holds one of the SSAudio STATUS_ constants; no range check is made.
	 */
	private int m_iStatus = 0;

	/**
	 * Constructs SSAudioStatus class
	 *
	 * @param iStatus -- audio status
	 */
    public SSAudioStatus(int iStatus)
	{
       m_iStatus = iStatus;
    }

	/**
	 * getStatus
	 */
    public int getStatus()
	{
		return m_iStatus;
	}
}
