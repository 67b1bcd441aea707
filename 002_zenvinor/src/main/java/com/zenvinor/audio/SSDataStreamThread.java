/*
 * Runs one SSDataStreamTask on its own thread to decode audio into whichever SSAudioDataStream was
 * last assigned to it. The stream is set before the thread starts, and later streams replace it.
 * loadData triggers a decode, Quit ends the current decode loop, and halt ends the thread, after
 * which no other method may be called.
 */
package com.zenvinor.audio;

import com.zenvinor.util.SSProperties;

public class SSDataStreamThread
{
	private SSDataStreamTask task = new SSDataStreamTask(false);
	private Thread   thread;

	/**
	 * Constructs the DataStreamThread
	 *
	 * @param m_SSAudioData
	 */
	public SSDataStreamThread(SSAudioDataStream m_SSAudioData)
	{
		task.setSSAudioDataStream(m_SSAudioData);
		thread = new Thread(task);

        if (SSProperties.getProps().isEnabled("MAX_AUDIO_PRIORITY"))
        {
            thread.setPriority( Thread.MAX_PRIORITY );
        }

		thread.start();
	}


	/**
	 * setSSAudioDataStream
	 *
	 * @param m_SSAudioData
	 */
	public void setSSAudioDataStream(SSAudioDataStream m_SSAudioData)
	{
		task.setSSAudioDataStream(m_SSAudioData);
	}


    public void Quit()
	{
		this.task.quit();
    }


	/**
	 * halt
	 */
    public void halt()
	{
        task.halt();
		task.freeResources();
        task = null;
        thread = null;
    }


	/**
	 * loadData
	 */
	public void loadData()
	{
		// Waiting for the thread to start first keeps the notify from firing before run reaches
		// wait(), where it would be lost and no decode would begin.
		task.waitForThreadStart();
		task.loadData();
	}

}
