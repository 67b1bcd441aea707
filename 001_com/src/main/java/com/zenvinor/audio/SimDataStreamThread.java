/*
 * Owns one SimDataStreamTask and the thread that runs it, started in the constructor. Later
 * streams are handed to the same task, and loadData wakes it once it has reached its wait.
 */
package com.zenvinor.audio;

public class SimDataStreamThread {
	private SimDataStreamTask task = new SimDataStreamTask();
	private Thread thread;

	public SimDataStreamThread(SimAudioDataStream m_SimAudioDataStream)
	{
		task.setSimAudioDataStream(m_SimAudioDataStream);
		thread = new Thread(task);
		thread.start();
	}
   public void setSimAudioDataStream(SimAudioDataStream m_SimAudioDataStream)
   {
      task.setSimAudioDataStream(m_SimAudioDataStream);
		task.exitThread = false;
   }

   public void Quit()
   {
		task.exit();
   }

   public void halt()
   {
		task.halt();
		task.freeResources();
		task = null; // given up control to GC
		thread = null;
   }

   public void loadData()
   {
		task.waitForThreadStart();
		task.reStart();
   }
}
