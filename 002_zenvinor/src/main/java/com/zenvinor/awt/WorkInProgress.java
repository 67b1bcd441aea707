package com.zenvinor.awt;

import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
* Class to represent an Item showing the work in progress indicator.
* When animation is disabled a text description is painted instead of the gif.
*
*
* @see ImageItem
*/
public class WorkInProgress extends ImageItem
{
  public static boolean ENABLE = true;

  private static WorkInProgress wip = null;
  private static NavigationBarPanel navPanel = null;
  private static WipTask wipTask = null;
  private static Thread t = null;
  static boolean disableAnimation = false;

  static WorkInProgress initializeWIP(NavigationBarPanel navPanel, PlayerContext pc)
  {
    // The property is read on every initializeWIP. When it is set, an empty image with text
    // replaces the gif.
    disableAnimation = SSProperties.getProps().isEnabled("DISABLE_ANIMATION");
    if(!disableAnimation)
    {
      // Both variants use the same 100x24 bounds at the origin.
      wip = new WorkInProgress("assets/img8x6/named/wip.gif", new Rectangle(0, 0, 100, 24), disableAnimation);
    }
    else
    {
      wip = new WorkInProgress(PlayerAssetLoader.getEmptyImageObj(), new Rectangle(0, 0, 100, 24), disableAnimation);
    }
    // navPanel is static, so flash and disableWip skip painting while it is null.
    WorkInProgress.navPanel = navPanel;
    return wip;
  }//initializeWIP()

  public void setGraphicDescription(String altText, Rectangle size)
  {
     // Each call replaces the previous description.
     graphicDescription = new TextItem(size, altText, true,  false);
  }

  public void paint(Graphics g)
  {
     if(!disableAnimation)
     {
	     // Both branches paint the base image. The text is painted over it only when animation is
	     // disabled.
	     super.paint(g);
     }
     else
     {
        // paint the empty image first.
        super.paint(g);
        // paint the description on top of it.
	     if(graphicDescription != null) { graphicDescription.paint(g); }
     }
  }

  /**
   * Make the WIP graphic visible
   */
  public static void enableWip()
  {
    //make the item visible
    wip.setVisible(true);
  }

  /**
   * Repaint the WIP graphic on the navigation panel
   */
  public static void flash()
  {
    // the navpanel may be null here,
    // hence making sure not to call paintWip()  when navpanel is null.
    if(navPanel!=null)
    {
      navPanel.paintWip();
    }
  }//flash()


  /**
   * Turn WIP gif off.
   */
  public static void disableWip()
  {
    //hide the item
    try
    {
      // When the panel has no Graphics, the item also stays visible. A NullPointerException, such
      // as from wip being cleared by exitIndicatorThread, is ignored.
      Graphics g = (navPanel != null) ? navPanel.getGraphics() : null;
      if(g != null)
      {
        try
        {
          wip.setVisible(false);
          // The panel is painted at once with its own Graphics instead of through repaint, so the
          // indicator clears straight away.
          navPanel.paint(g);
        }
        finally
        {
          g.dispose();
        }
      }
     }
     catch (NullPointerException ex) {; }
  }//disableWip()


  /**
   * Turn the Thread that times the WIP flashing on
   */
  public static void startIndicatorThread()
  {
    // Only one indicator thread is ever created. Later calls restart the same task.
    if (wipTask == null)
    {
      wipTask = new WipTask();
      t = new Thread(wipTask, "__WIP_TASK");
      t.setPriority(Thread.MAX_PRIORITY);
      t.start();

      //we have to make sure the thread is started before calling reStart.
      wipTask.waitForThreadStart();
      wipTask.reStart();
    }
    else
    {
      //run the WIP indicator.
      wipTask.reStart();
    }
  }//startIndicatorThread()

  /**
   * Turn the Thread that times the WIP flashing off
   */
  public static void stopIndicatorThread()
  {
    if( wipTask != null)
    {
      wipTask.halt();

      //we need to block and wait for the wiptask to get the halt
      //instruction otherwise there's the chance that the WIP
      //will remain enabled because we sent disable and that the
      //WIP task will run one more tick after the call.  Thus the
      //synchronous part of this call.  We must make sure that it's
      //null in case another Thread has nullified it.
      try
      {
        // A second stop without a reStart returns at once, because halted stays true. An interrupt
        // ends the wait early.
        while( wipTask != null && !wipTask.halted )
        {
          Thread.sleep(100);
        }
      }
      catch (InterruptedException ex) { ; }
    }
  }//stopIndicatorThread()


  /**
   * Call this ONLY when the course objects are going away.
   */
  public static void exitIndicatorThread()
  {
    //exit the task and null it out
    if (wipTask != null)
    {
      wipTask.exit();
      // Nulling the task makes the next startIndicatorThread create a fresh thread.
      wipTask = null;
    }
    //null out the navpanel
    navPanel = null;

    //dereference these for the changing / reloading courses
    t = null;
    // After this, enableWip needs initializeWIP to run again, because wip is null.
    wip = null;
  }//exitIndicatorThread()


  //ctor for passing the name of an image
  private WorkInProgress(String bitmapName, Rectangle boundsObj, boolean disableAnimationPI)
  {
    super(boundsObj, bitmapName, false);
    initGraphicsDescription(boundsObj,disableAnimationPI);
  }//constructor()

  //ctor for passing an image object
  private WorkInProgress(ImageObj imgObj, Rectangle boundsObj, boolean disableAnimationPI)
  {
    super(boundsObj, imgObj, false);
    initGraphicsDescription(boundsObj,disableAnimationPI);
  }//constructor()



  private void initGraphicsDescription(Rectangle boundsObj, boolean disableAnimationPI)
  {
     // set up graphicDescription member.
     if(disableAnimationPI)
     {
       // The loading text is shown only when animation is disabled. Otherwise there is no
       // description.
       setGraphicDescription(PlayerContext.resbundle.getString("M_LoadingWithFont"), boundsObj);
     }
  }

  }//class WorkInProgress
