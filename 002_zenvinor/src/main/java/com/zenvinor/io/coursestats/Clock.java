package com.zenvinor.io.coursestats;

import java.util.Date;

public class Clock
{
	/**
	 * startTime and lastTime are milliseconds since the epoch, while accumulatedOffline and
	 * totalDownTimeSec are seconds.
	 */
	private long startTime;
	private long lastTime;

	/**
	 * Additional time that the student has not been interacting with the
	 * Player. This allows for proper accounting of time spent in the course,
	 * regardless of current Player state.
	 */
	private long accumulatedOffline = 0;

	/**
	 * Time, in seconds, that the user lost to network delays (or
	 * disconnects).
	 */
	public static long totalDownTimeSec = 0;

	//
	//================================================================
	//  Constructors
	//================================================================
	//
	public Clock()
	{
		startTime = System.currentTimeMillis();
		lastTime = System.currentTimeMillis();
		accumulatedOffline = 0;
	}

	public Clock(Date date)
	{
		startTime = date.getTime();
		lastTime = date.getTime();
		accumulatedOffline = 0;
	}

	//
	//================================================================
	//  Public methods
	//================================================================
	//


	public Date getTotalElapsedTime()
	{
		// The total seconds are split into hours, minutes and seconds on today's date. For
		// example, 3725 s gives 1:02:05.
		long total = getTotalElapsedSeconds();
		long h = total / (long)3600;
		long tmp = total - (h*3600);
		long m = tmp / (long)60;
		tmp = tmp - (m*60);
		long s = tmp;

		Date date = new Date();
		date.setHours((int)h);
		date.setMinutes((int)m);
		date.setSeconds((int)s);

		return date;
	}

	public long getTotalElapsedSeconds()
	{
		long now = System.currentTimeMillis();
		// Time is counted from startTime, plus offline time, minus network down time.
		// totalDownTimeSec is static and shared by all clocks, and it is cleared after this call,
		// so it is kept in startTime and lastTime for later calls of either kind.
		long elapsed = secondsElapsed(startTime, now) + accumulatedOffline - totalDownTimeSec;
		startTime += totalDownTimeSec * 1000;
		lastTime += totalDownTimeSec * 1000;

		// Never report a negative time
		if (elapsed < 0)
			elapsed = 0;

		resetTotalDownTime();

		return elapsed;
	}

	public Date getTimeSinceLastRequest()
	{
		return getTimeSinceLastRequest(false);
	}

	public Date getTimeSinceLastRequest(boolean resetClock)
	{
		long now = System.currentTimeMillis();
		// resetClock drops the time since lastTime, but offline time is still added and down time
		// still subtracted.
		long elapsed = secondsElapsed(lastTime, now);

		// Reset student clock perhaps
		if (resetClock)
			elapsed = 0;

		elapsed += accumulatedOffline;
		// The total still counts the offline time and leaves out the down time cleared here.
		startTime += (totalDownTimeSec - accumulatedOffline) * 1000;
		accumulatedOffline = 0; // Reset offline clock

		// Subtract network time
		elapsed -= totalDownTimeSec;

		// Never report a negative time
		if (elapsed < 0)
			elapsed = 0;

		resetTotalDownTime();

		long h = elapsed / (long)3600;
		long tmp = elapsed - (h*3600);
		long m = tmp / (long)60;
		tmp = tmp - (m*60);
		long s = tmp;

		Date date = new Date();
		date.setHours((int)h);
		date.setMinutes((int)m);
		date.setSeconds((int)s);

		lastTime = now;

		return date;
	}

	public Date getAccumulated()
	{
		// A result of null means no offline time has been added.
		if (accumulatedOffline == 0)
			return(null);

		long elapsed = accumulatedOffline;
		long h = elapsed / (long)3600;
		long tmp = elapsed - (h*3600);
		long m = tmp / (long)60;
		tmp = tmp - (m*60);
		long s = tmp;

		Date date = new Date();
		date.setHours((int)h);
		date.setMinutes((int)m);
		date.setSeconds((int)s);

		return date;
	}

	public void sum(Date date)
	{
		// Only the time-of-day part of the date counts. For example, 01:02:05 adds 3725 seconds.
		accumulatedOffline += (long) (date.getHours()*3600 + date.getMinutes()*60 + date.getSeconds());
	}

	public void sum(long seconds)
	{
		accumulatedOffline += seconds;
	}

	public void resetTotalDownTime()
	{
		totalDownTimeSec = 0;
    }

	//
	//================================================================
	//  Private methods
	//================================================================
	//
	private long secondsElapsed(long timePrev, long timeNow)
	{
		// Integer division drops partial seconds, so 1999 ms counts as 1 s.
		return (timeNow - timePrev) / 1000;
	}

} // Clock
