package com.zenvinor.awt;

import com.zenvinor.util.ThreadItem;

/**
* Class that runs a thread to indicate WIP status
*
*
* @see ThreadItem
*/
class WipTask extends ThreadItem
{

  /**
   * The number of "ticks" or 1/10ths of a second to wait before displaying
   * the WIP indicator
   */
  private static final int START_WIP = 10;

  //if this is marked halted then we know the thread can be halted again
  volatile boolean halted = false;

  public WipTask()
  {}

  public synchronized void reStart()
  {
    // Clearing halted makes stopIndicatorThread wait until this run is halted again.
    halted = false;
    super.reStart();
  }//reStart()

  public synchronized void run()
  {
    int tick = 0;
    try
    {
      while( true )
      {
        // This is set before wait() so that waitForThreadStart sees the thread ready. wait()
        // releases the monitor, which lets the synchronized reStart get in.
        started = true;
        //wait until we get a go to start from a different Thread
        wait();
        if ( exitThread )
        {
          return;
        }
        // Ticks are 100 ms apart, so the WIP shows after START_WIP = 10 ticks (about 1 s) and then
        // flashes every tick.
        while(!halt)
        {
          //increase the tick count and check if we need to enable
          //the WIP display.
          tick++;
          if (tick == START_WIP)
          {
            WorkInProgress.enableWip();
          }
          //start flashing  the wip if enabled
          else if (tick > START_WIP)
          {
            WorkInProgress.flash();
          }

          //wait before flashing again
          Thread.sleep(100);

        }//while( !halt )
        //we've been halted, so reset the halt flag and disable the WIP
        WorkInProgress.disableWip();

        //returning from here means we need to be restartable
        halted = true;
        // Reset so that after the next reStart the indicator again waits a full second before
        // showing.
        halt = false;
        tick = 0;

      }//outer while
    }
    catch (InterruptedException e) { return; }
  }//run()

  /**
   * Method to halt the wip indicator thread when the content has "stopped"
   */
  public void halt()
  {
    // This is not synchronized, because run() keeps the monitor while it sleeps in the loop. A
    // synchronized halt would block until the loop ended.
    halt = true;
  }//halt();

}//WipTask
