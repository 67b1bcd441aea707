/*
 * Runs as a background writer that sends queued results buckets through a TransportHTTP. run holds
 * the object's monitor and waits until reStart or exitThread notifies it. It then writes each
 * bucket in bucketQueue in order and removes it, and returns after sending the exit command or
 * once exitThread was called. waitForResults polls until run has started.
 */
package com.zenvinor.io.coursestats;

class ResultsWriter implements Runnable
{
	private TransportHTTP transport;
	private volatile boolean started;
	private volatile boolean exitThread;
	
	public ResultsWriter(TransportHTTP trans)
	{
		transport = trans;
		started = false;
		exitThread = false;
	}
	
	public synchronized void run() 
	{
		while (true)
		{
			try
			{
				started = true;
				// A notify issued before this wait is lost, so callers poll waitForResults first.
				wait();
				while (!transport.bucketQueue.isEmpty())
				{
					// pull the topmost bucket
					ResultsBucket tempBucket = (ResultsBucket) transport.bucketQueue.firstElement();
					transport.synchronousWriteResults(tempBucket);
					// remove the bucket only after it has been written
					if (!transport.bucketQueue.removeElement(tempBucket))
						System.out.println ("[TransportHTTP]ResultsWriter.run(): Unable to remove the bucket from the write queue");
				}
				if (transport.sendAICCExit)
				{
					transport.sendExitCmd();
					return;
				}
				if (exitThread)
					return;
				Thread.sleep(100);
			}
			catch (InterruptedException e) {}
		}
	}
	
	public void waitForResults()
	{
		while (!started)
		{
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e) {}
		}
	}
	
	public synchronized void exitThread()
	{
		exitThread = true;
		notify();
	}
	public synchronized void reStart()
	{
		notify();
	}

}
