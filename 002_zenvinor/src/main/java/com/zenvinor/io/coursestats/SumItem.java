package com.zenvinor.io.coursestats;

/**
 * Scoring values for a single bookmark.  Includes the pre, best and latest scores,
 * the times the bookmark has been seen, and the bookmark index itself.
 */
public class SumItem
{
	protected int lessonIdx;
	protected int scorePre, scoreBest, scoreLatest;
	protected int scoreCount = 0;		// how many times have we gotten a hit on this bookmark?
	
/**
 * Create a new item for the given lesson index, and with values set to the
 * incoming values.
 */
	public SumItem (int _lessonIdx, int _scorePre, int _scoreBest, int _scoreLatest)
	{
		lessonIdx = _lessonIdx;
		scorePre = _scorePre;
		scoreBest = _scoreBest;
		scoreLatest = _scoreLatest;
		scoreCount = 1;
	}
	
/**
 * Update the SumItem with the incoming pre, best and latest scores.  Every call
 * to update counts as an hit on this bookmark.
 */	
 	public void update (int _scorePre, int _scoreBest, int _scoreLatest)
	{
		// A negative score adds nothing but still raises scoreCount, so it lowers the average. For
		// example, created with pre 80 and then update(-1, ...), getPre() returns 80 / 2 = 40.
		if(_scorePre > -1)
		{
			scorePre += _scorePre;
		}
		
		if(_scoreBest > -1)
		{
			scoreBest += _scoreBest;
		}
		
		if(_scoreLatest > -1)
		{
			scoreLatest += _scoreLatest;
		}

		++scoreCount;
	}
	
/**
 * Get the average pre score for this SumItem.
 */
	public int getPre ()
	{
		// Integer division truncates. For example, 250 over 3 hits gives 83.
		return scorePre / scoreCount;
	}
/**
 * Get the average best score for this SumItem.
 */
	public int getBest ()
	{
		return scoreBest / scoreCount;
	}

/**
 * Get the average latest score for this SumItem.
 */
	public int getLatest ()
	{
		return scoreLatest / scoreCount;
	}
}
