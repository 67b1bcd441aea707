package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Task which is responsible for locking the GUI interface and overall synchronizing Audio and GUI updates.
 * When WorkInProgress.ENABLE is set the work runs on a separate task thread; otherwise it runs
 * directly on the calling thread.
 */
public class LockUITask implements Runnable
{
	public final static int	NOT_QUEUED = 0;
	public final static int QUEUED_REQUEST = 1;

	private final static int SLEEP = 200;

	private static boolean enabled;
	/**
	 * There is one shared task. Later calls reuse it and only replace the Runnable.
	 */
	private static LockUITask task;
	private static Thread	thread;

	private boolean	halt;
	private	volatile boolean	started = false;
	private volatile boolean prologueDone;

	private static Vector audioRequestQueue;
	private static Vector displays;
	private static boolean	allowUpdate = false;
	private static BufferPanel lastPanel;

	private Runnable runnable;

	/**
	 * Creates an instance of LockUITask.
	 *
	 * @param r Runnable object associated with this LockUITask.
	 */
	public static LockUITask createLockUITask(Runnable r, boolean pendingUpdate)
	{
		// This is set on every call, even for an existing task. While it is true, queueRequest
		// queues nothing.
		allowUpdate = pendingUpdate;
		
		if (task == null)
		{
			task = new LockUITask();
			audioRequestQueue = new Vector();
			displays = new Vector();
			enabled = false;

			if (WorkInProgress.ENABLE)
			{
				// The worker thread is started only once, together with the first task.
				thread = new Thread(task, "__LOCK_UI_TASK");
				thread.start();
			}
		}
		task.setRunnable(r);

		return task;
	}

	public static LockUITask createLockUITask(Runnable r)
	{
		return createLockUITask(r, false);
	}

	private LockUITask()
	{
		;
	}

	/**
	 * Halts the task thread if it is running and releases the shared task.
	 */
	public static void freeResources()
	{
		if ( (thread != null)
		&& (thread.isAlive()))
		{
			task.halt();
		}
		thread = null;
		task = null;
	}

	public void start()
	{
		if (WorkInProgress.ENABLE)
		{
			// Polls every 200 ms until the worker has reached wait(). The worker holds the monitor
			// until wait() releases it, so _start's notify cannot come too early.
			while (started == false)
			{
				try
				{
					Thread.sleep(SLEEP);
				}
				catch (InterruptedException e)
				{
					;
				}
			}
			_start();

			// we must wait until the prologue has been executed before continuing.
			int i = 0;
			// Blocks until the worker has run the prologue, so the UI is locked before the caller
			// continues.
			while (prologueDone == false)
			{
				try
				{
					Thread.sleep(SLEEP);
				}
				catch (InterruptedException e)
				{
					;
				}
			}
		}
		else
		{
			// Without the worker thread, the whole sequence runs on the caller's thread.
			prologue();
			runnable.run();
			epilogue();
		}
	}

	private synchronized void _start()
	{
		// Reset before notify. The worker sets it back after the prologue.
		prologueDone = false;
		notify();
	}

	private synchronized void setRunnable(Runnable r)
	{
		runnable = r;
	}

	/**
	 * Task thread loop: waits for each start request and runs the prologue, the
	 * Runnable object and the epilogue, until halted.
	 */
	public synchronized void run()
	{
		for (;;)
		{
			try
			{
				started = true;

				wait();
				if (runnable != null)
				{
					try
					{
						prologue();
					}
					finally
					{
						// Set in finally so start() stops waiting even if the prologue throws.
						prologueDone = true;
					}

					try
					{
						runnable.run();
					}
					finally
					{
						epilogue();
					}
				}
				else
				{
					// After halt() the runnable is null, but a waiting start() is still released.
					prologueDone = true;
				}

				// halt() clears the runnable and notifies, so the loop ends after this pass.
				if (halt == true) break;
			}
			catch (InterruptedException e)
			{
				System.out.println("task> interrupted");
			}
			catch (Exception e)
			{
				System.out.println("task> failed");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stop the LockUITask.
	 */
	public synchronized void halt()
	{
		halt = true;
		runnable = null;
		notify();
	}

	private static void enableRequestQueue()
	{
		enabled = true;
	}

	/**
	 * Queue a request of a object, if it needs to be done atomically.
	 * @return QUEUED_REQUEST if queued, otherwise NOT_QUEUED
	 */
	public static int queueRequest(Object c)
	{
		int queued = NOT_QUEUED;

		// Requests are queued only between the prologue and flushAudioRequests, and only while
		// updates are not allowed.
		if ( (enabled == true)
		&& (allowUpdate == false))
		{
			if (c instanceof SSAudio)
			{
				queued = QUEUED_REQUEST;
				audioRequestQueue.addElement((Object)c);
			}
			else if (c instanceof BufferPanel)
			{
				if (displays.contains(c) == false)
					displays.addElement(c);
				queued = QUEUED_REQUEST;
			}
			else if (((Component)c).getParent() instanceof BufferPanel)
			{
				queued = QUEUED_REQUEST;
			}
		}

		return queued;
	}

	protected void prologue()
	{
		if (WorkInProgress.ENABLE)
		{
			BufferPanel.LOCK_UI = true;
			SSAudio.StopCurrentAudioStat();
			enableRequestQueue();
			WorkInProgress.startIndicatorThread();
		}
		else
			SSAudio.StopCurrentAudioStat();
	}

	protected void epilogue()
	{
		if (WorkInProgress.ENABLE)
		{
			// Audio is flushed and queuing disabled first. Then the UI is unlocked and each
			// collected BufferPanel is painted with UPDATE set.
			flushAudioRequests(audioRequestQueue);
			BufferPanel.UPDATE = true;
			BufferPanel.LOCK_UI = false;
			WorkInProgress.stopIndicatorThread();
			for (Enumeration e = displays.elements(); e.hasMoreElements(); )
			{
				BufferPanel bp = (BufferPanel)e.nextElement();
				Graphics g = bp.getGraphics();
				if (g != null)
				{
					try
					{
						bp.paint(g);
					}
					finally
					{
						g.dispose();
					}
				}
			}
			displays.removeAllElements();
			BufferPanel.UPDATE = false;
		}
	}

	private static void flushAudioRequests(Vector q)
	{
		SSAudio audio = null;
		enabled = false;
		// Only the last queued SSAudio is kept. It plays only if navigation audio is on.
		for (Enumeration e = q.elements(); e.hasMoreElements(); )
		{
			Object o = e.nextElement();
			if (o instanceof SSAudio)
				audio = (SSAudio)o;
		}

		if ( (audio != null)
		&& (NavigationAudioController.getAudioStatus() == true))
			audio.play();
		q.removeAllElements();
	}
}
