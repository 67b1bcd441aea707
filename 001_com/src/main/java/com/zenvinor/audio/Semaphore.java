package com.zenvinor.audio;

/**
 * Manual-reset event: once signalled it stays signalled until setEvent(false); waiting does not
 * clear it.
 */
public class Semaphore {

	//
	//Constants to abandon / completed
	//
	public static final int WAIT_ABANDONED		= 0x00000001;
	public static final int WAIT_OBJECT_0		= 0x00000002;
	public static final int WAIT_TIMEOUT		= 0x00000003;

	//
	//Waiting constant
	//
	public static final int INFINITE			= -1;

	//
	//Signal / Nonsignal
	//
	public static final boolean SIGNAL			= true;
	public static final boolean NONSIGNAL		= false;

	//
	//Private signal member
	//
	private boolean	m_bSignal					= true;

	//
	//Contructor
	//
	public Semaphore()
	{

	}



	//
	//Parameterizable constructor
	//
	public Semaphore(boolean bSignal)
	{
		setEvent(bSignal);
	}



	//
	//Set the Event
	//
	public synchronized void setEvent(boolean bSignal)
	{
		// Only a true value wakes anyone, and notify wakes at most one waiting thread.
		m_bSignal = bSignal;

		//
			//Notify
			//
		if (m_bSignal == true)
			notify();
	}



	//
	//Wait for an event notification
	//
	public synchronized int waitEvent(int  lTime)
	{
		int 	lStatus	= WAIT_OBJECT_0;
		
		//
		//Check the status of the flag
		//
		if (m_bSignal == true)
			return WAIT_OBJECT_0;

		//
		//wait infinitely
		//
		if (lTime == INFINITE)
		{
			try
			{
				// A single wait with no loop: any wakeup, including an interrupt (which is
				// swallowed), returns WAIT_OBJECT_0.
				if (m_bSignal == false)
					wait();

				lStatus = WAIT_OBJECT_0;
			}
			catch (Exception e)
			{
			}
			
		}
		
		//
		//Poll without waiting
		//
		else if	(lTime == 0)
		{
			//
			//Affirmative
			//
			if (m_bSignal == true)
			{
				lStatus	= WAIT_OBJECT_0;
					
			}

			
			//
			//Danger
			//
			else
			{
				// Polling an unsignalled event reports WAIT_ABANDONED, not WAIT_TIMEOUT.
				lStatus	=	WAIT_ABANDONED;
				
			}

			
		}

		else
		{
			// wait gives up the monitor, so a setEvent call during the wait ends it early.
			try
			{
				//
				//Check status first
				//
				if (m_bSignal == true)
				{
					lStatus	= WAIT_OBJECT_0;
					
				}

				else
				{
				
					//
					//Wait on the event
					//
					wait((long)lTime);

					//
					//Check again and return
					//
					if (m_bSignal != true)
					{
						lStatus = WAIT_TIMEOUT;
					}

					else
					{
						lStatus = WAIT_OBJECT_0;
					}

				}
									
			}

			catch (Exception e)
			{
			}


		}
		

		return lStatus;
	}

}
