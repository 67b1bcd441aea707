/*
 * Builds and swaps the player's main content area. Each display mode picks a content container,
 * which is created by reflection and cached per slot, and a header that is either a tabbed bar or
 * a tab-free bar. setMode is the entry point: it clears the panel, gets the content from
 * getContainer and the header from getContainer2 (which calls createTab on first use), then adds
 * and paints both. The constructor sets the static layout values that initContainer reads, so an
 * instance must exist before any container is built. After freeResources the arrays and the player
 * are null, and the panel cannot switch modes again.
 */
package com.zenvinor.awt;

import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;
import com.zenvinor.util.SSProperties;

import java.awt.Panel;
import java.awt.Rectangle;

public class GeneralContent extends LockedUpdatePanel
   implements PlayerConstants
{
   //Indices into the containers array
   public static final int COURSE_MAP      = 0;
   public static final int LEARNING_PATH   = 1;
   public static final int ASSESMENTS      = 2;
   /**
    * Mode 8 uses MASTERY_REVIEW while more lessons remain and LAST_MASTERY_REVIEW otherwise, so
    * each review is cached in its own slot.
    */
   public static final int MASTERY_REVIEW       = 3;
   public static final int LAST_MASTERY_REVIEW  = 4;

   public static final byte TAB_ON         = 0;
   public static final byte TAB_OFF        = 1;

   protected ItemContainer container;
   protected ItemContainer container2;

   ImageObj tabImg         = null;
   ImageObj noTabImg       = null;

   /**
    * These layout values are static, so each new instance overwrites them for every instance.
    */
   static int kContentX;
   static int kContentY;
   static int kContentWidth;
   static int kContentHeight;

   static int kContentDisplayY;
   static int kContentDisplayHeight;

   static int kTabHeight;
   static int kTabY;

   public static int kTabsDisplayHeight;

   private PlayerController player;
   private ItemContainer[] containers;
   /**
    * Header slots: 0 holds the tabbed bar and 1 holds the tab-free bar.
    */
   private ItemContainer[] containers2;
   /**
    * A true entry means that slot's content is reused without being rebuilt.
    */
   private boolean loadContainers[];
   private boolean firstTime = true;
   private ItemContainer introContainer;


   public GeneralContent(PlayerController player)
   {
      super();
      setLayout(null);
      this.player = player;

      kContentDisplayHeight = MainPanel.kContentHeight - kTabsDisplayHeight + 1;

      // tab dimention and placement
      kTabHeight = 30;
      kTabY      = 3;

      // A 30-pixel tab at offset 3 moves the content down by 33; if MainPanel.kContentHeight were
      // 500, the display height would be 500 - 33 + 1 = 468.
      kContentDisplayY      = MainPanel.kContentY + kTabHeight + kTabY;
      kContentDisplayHeight = MainPanel.kContentHeight - (kTabHeight + kTabY) + 1;

      kContentX = MainPanel.kContentX + 46;
      kContentY = kContentDisplayY + 38;

      kContentWidth  = 564;
      kContentHeight = 415;

      loadContainers = new boolean[5];
      for (int i = 0; i < 5; i++)
         loadContainers[i] = false;
      containers = new ItemContainer[5];
      containers2 = new ItemContainer[2];

      setBackground( PlayerContext.getTanColor() );
   }

   /**
    * Index 0 builds the tabbed header and 1 the tab-free one, each spanning the full content width
    * at the top of this panel; any other index builds nothing but still updates
    * kTabsDisplayHeight.
    */
   public void createTab(int i)
   {
      kTabsDisplayHeight = TabsContainer.kTabHeight + TabsContainer.kTabY;

      Rectangle r = new Rectangle( 0, 0, MainPanel.kContentWidth, kTabsDisplayHeight );
      if ( i == 0 )
      {
         createTabContainer( r );
      }
      else if ( i == 1 )
      {
         createNoTabsContainer( r );
      }
   }


   private void createTabContainer( Rectangle r )
   {
         containers2[0] = new TabsContainer( r, r, player );
   }

   private void createNoTabsContainer( Rectangle r )
   {
         containers2[1] = new NoTabsContainer( r, r);
   }

   /**
    * Frees every cached content and header container, then drops the arrays and the player.
    * introContainer is released only while firstTime is still true.
    */
   public void freeResources()
   {
      for (int i = 0; i < 5; i++)
      {
         if (containers[i] != null)
         {
            containers[i].freeResources();
            containers[i] = null;
         }
      }
      containers = null;

      for (int i = 0; i <2 ; i++)
      {
         if (containers2[i] != null)
         {
            containers2[i].freeResources();
            containers2[i] = null;
         }
      }
      containers2 = null;
      loadContainers = null;
         if (firstTime)
         {
            if (introContainer != null)
            {
               introContainer.freeResources();
               introContainer = null;
            }
         }

         player = null;
   }


   /**
    * Mode 0 loads the course map, 2 the learning path, 3 the scores, 8 the mastery review, and 7
    * drops the header. Fades are reset on each switch, and unmatched modes re-add whatever
    * container and container2 already hold.
    */
   public void setMode( int i )
   {
      if (getComponentCount() > 0)
         removeAll();

      FadeText.resetFade();
      FadeImageItem.resetFade();

      switch (i)
      {
         case 0:
         case 2:
         case 3:
            container = getContainer(i);

            //ZENVINOR_SCREEN_READER*/
            if(SSProperties.getProps().isScreenReaderEnabled())
            {
               container2 = getContainer2(1);
            }
            else
            {
               container2 = getContainer2(0);
            }

            container2.setSelected(i);
            if(SSProperties.getProps().isScreenReaderEnabled())
            {
               // Maps the mode to a menu button: mode 0 to button 0, mode 2 to 1, and mode 3 to 2.
               if(i==0)
               {
                  player.mainPanel.navPanel.panelMenu.setButtonEnabled(0);
               }
               else if(i==3)
               {
                  player.mainPanel.navPanel.panelMenu.setButtonEnabled(2);
               }
               else if(i==2)
               {
                  player.mainPanel.navPanel.panelMenu.setButtonEnabled(1);
               }
            }
            /*ZENVINOR SCREEN READER*/
            break;

         case 7:
            // Only the header is dropped; the previous content stays and is re-added alone.
            container2 = null;

            /*ZENVINOR SCREEN READER*/
            if(SSProperties.getProps().isScreenReaderEnabled())
            {
               player.mainPanel.navPanel.panelMenu.setAllButtonsEnabled();
            }
            /*ZENVINOR SCREEN READER*/
            break;

         case 8:
            container = getContainer(i);
            container2 = getContainer2(1); // No Tabs


            /*ZENVINOR SCREEN READER*/
            if(SSProperties.getProps().isScreenReaderEnabled())
            {
               player.mainPanel.navPanel.panelMenu.setAllButtonsEnabled();
            }
            /*ZENVINOR SCREEN READER*/
            break;

      }


      if (container != null)
      {
         container.setVisible(true);
         add(container);

         if (container2 != null)
         {
            add(container2);

            /*ZENVINOR SCREEN READER*/
            if(SSProperties.getProps().isScreenReaderEnabled())
            {
                           // With a screen reader, painting is queued through repaint; otherwise
                           // the component is painted at once on its own Graphics.
                           container2.repaint();
            }
            else
            {
                           container2.paint(container2.getGraphics());
            }
            /*ZENVINOR SCREEN READER*/

         }

         /*ZENVINOR SCREEN READER*/
         if(SSProperties.getProps().isScreenReaderEnabled())
         {
            container.repaint();
         }
         else
         {
            container.paint(container.getGraphics());
         }
         /*ZENVINOR SCREEN READER*/

      }
   }


   /**
    * Builds the header on first request; an index outside 0 and 1 fails on the array access.
    */
   public ItemContainer getContainer2(int i)
   {
      if (containers2[i] == null)
      {
         createTab(i);
      }
         return containers2[i];
   }

   /**
    * The old content is removed only when this panel has children; the new page takes this panel's
    * bounds and builds its background against it.
    */
   public void setPrimaryContainer(Page container)
   {
      if (container != null && getComponentCount() > 0)
            remove(this.container);

      this.container = container;
      add( container );
      container.setBounds(getBounds());
      container.createBackground(this);
   }

   /**
    * Maps a mode to a slot and a class name. If a reflection step fails, only the class name is
    * printed and the slot's previous value, possibly null, is returned.
    */
   public ItemContainer getContainer(int i)
   {
      int index = 0;
      String className = null;

      switch (i)
      {
         case 0:
            index = COURSE_MAP;
            className = "com.zenvinor.awt.cmap.CourseMapContainer";
            break;


         case 2:
            index = LEARNING_PATH;
               if (firstTime)
                  className = "com.zenvinor.awt.learningpath.IntroContainer";
               else
                  className = "com.zenvinor.awt.learningpath.LearningPathContainer";
            break;

         case 3:
            index = ASSESMENTS;
            className = "com.zenvinor.awt.scores.ScoresContainer";
            break;

         case 8:
            if (player.navigationLogic.getNavigationState().hasMoreLessons())
               index = MASTERY_REVIEW;
            else
               index = LAST_MASTERY_REVIEW;

            className = "com.zenvinor.awt.mastery.MasteryReviewContainer";
            break;
      }

      try
      {
         // An unloaded slot has its old container freed before it is replaced.
         if (loadContainers[index] == false)
         {
            if (containers[index] != null)
               containers[index].freeResources();
            containers[index] = (ItemContainer)(Class.forName(className).newInstance());

            initContainer(containers[index], this, player);
            if ( (i == 2 && !firstTime) ||
                     i == 3 || i == 0)
               containers[index].setCourse(player.course);

            // The intro is shown once: its slot stays unmarked, so the next mode-2 call frees it
            // and loads LearningPathContainer, which is then cached.
            if (i == 2 && firstTime)
               firstTime = false;
            else
               loadContainers[index] = true;
         }
      }
      catch (Exception e)
      {System.out.println("Class " + className);}

      return containers[index];
   }

   /**
    * Bounds, course area and player are all set before the container's own initContainer runs, so
    * that step sees them.
    */
   private void initContainer(ItemContainer c, Panel p, PlayerController player)
   {
      c.setBounds(new Rectangle(MainPanel.kContentX, kContentDisplayY,
                  MainPanel.kContentWidth, kContentDisplayHeight));

      c.setCourseRect(new Rectangle(kContentX, kContentDisplayY,
                      kContentWidth, kContentHeight));
      c.setPlayer(player);
      c.initContainer();
   }
}
