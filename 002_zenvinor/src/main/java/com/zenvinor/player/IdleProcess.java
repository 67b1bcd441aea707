package com.zenvinor.player;

import com.zenvinor.io.coursestats.Clock;
import com.zenvinor.io.coursestats.ResultsMgr;
import com.zenvinor.util.SSProperties;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

// the IdleProcess allows a designer to monitor if the end user
// has been inactive for a preset period of time

// NOTE: the counter is zero if the server property IDLE_SECONDS is absent
// or if IDLE_SECONDS = 0; restart() then does nothing


public class IdleProcess extends Thread {
  
  private static IdleProcess innerIdle;
  
  /**
   * Each granule sleeps 50 ms and 18 of them make a "second", so IDLE_SECONDS = 60 gives 1080
   * granules, about 54 s of sleep plus scheduling delay.
   */
  private static final long granulesPerSecond = 18L;
  
  private static final long granuleDuration = 50L;
  
  private static final int milliesPerSecond = 1000;
  
  private long counterResetValue = 0;
  
  private volatile long counterCurrentValue = 0;
  
  private long timeWhenPaused = 0;
  
  private Properties resourceBundle;
  
  // constructor pulls idle seconds server property
  public IdleProcess() {
    // The property is checked first, so the counter stays 0 when it is absent. run() then exits at
    // once, and resetCounter() and restart() do nothing.
    if (SSProperties.getProps().getProperty("IDLE_SECONDS") != null)
      counterResetValue = (SSProperties.getProps().getIntProp("IDLE_SECONDS") 
                           * granulesPerSecond);
    
    counterCurrentValue = counterResetValue;
  }
  
  // singleton, public interface
  public static IdleProcess getInstance() {
    if (innerIdle == null)
      innerIdle = new IdleProcess();
    return innerIdle;
  }
  
  // thread body
  public void run() {
    // resetCounter() from another thread raises the value again, so any activity restarts the
    // countdown.
    while (counterCurrentValue > 0) {
      try {
        sleep(granuleDuration);
      } catch (InterruptedException ex) {
        // On interrupt the counter is still above zero, so no URL is launched.
        break;
      }
      
      synchronized (this) {
        --counterCurrentValue;
      }
    }
    
    if (counterCurrentValue == 0) {
      // open URL from server property if present
      timeWhenPaused = System.currentTimeMillis();
      launchURLIfPresent();
    }
  }
  
  // reset the counter
  public synchronized void resetCounter() {
    if (counterResetValue != 0)
      counterCurrentValue = counterResetValue;
  }
  
  // record the downtime and start a fresh idle thread
  public void restart() {
    if (counterResetValue != 0) {
      accumulateDowntime();
        // The old thread is not stopped here. The new instance rereads the properties, starts with
        // a full counter, and becomes what getInstance() returns.
        innerIdle = null;
        innerIdle = new IdleProcess();
        innerIdle.start();   
    }
  }
  
  // kill the process
  public void destroyInnerInstance() {
    stop();
    // After this, getInstance() builds a fresh instance that is not started.
    innerIdle = null;
  }
  
  // launch URL if server prop exists and isn't empty
  private void launchURLIfPresent() {
    if ((SSProperties.getProps().getProperty("URL_LAUNCH_AFTER_IDLE") != null)
         && !SSProperties.getProps().getProperty("URL_LAUNCH_AFTER_IDLE").
                                                                      equals(""))
      try {
        PlayerContext pc = PlayerContext.getInstance();
        // Results are written before the player leaves for the URL.
        ResultsMgr.getInstance().writeResults(true);
        
        URL urlToLaunch = new URL(SSProperties.getProps().getProperty("URL_LAUNCH_AFTER_IDLE"));
        String urlWindow = "";
        
        // Applets open the URL in a window named "link"; otherwise the target is empty.
        if (pc.isApplet == true)
          urlWindow = "link";
        
        pc.showDocument(urlToLaunch, urlWindow);
        
        PlayerAppletContext.getInstance().exit(false);
      } catch (MalformedURLException ex) {
        // do nothing with malformed URL
      }
  }

  private void accumulateDowntime() {
    final int millies = 1000;
    // Whole seconds, truncated: a pause of 2999 ms adds 2.
    long timeoutDuration = (System.currentTimeMillis() - timeWhenPaused) 
                             / millies;
    Clock.totalDownTimeSec += timeoutDuration;
  }
}
