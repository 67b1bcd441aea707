package com.zenvinor.awt;

import com.zenvinor.io.TextParser;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;

/**
 *  Displays a badge naming the kind of section being shown
 */

public class BadgeItem extends FadeText {

  /**
   * Static, so it is shared by all badges. Every getBadgeText call overwrites it, and paint
   * right-aligns the badge to it.
   */
  static int rightXval;

  /**
   * While this is false, paint only measures the text and resizes the badge; drawing happens on
   * the following paint.
   */
  boolean painted = false;

  public BadgeItem() {
      super();
  }
  //overriding init method. This way we can calculate the bounds.
  public void init() {
        super.init();
        try {

            painted = false;
            // Width 300 is provisional until the text is measured in paint.
            setBounds(getLocation().x, getLocation().y, 300, getBounds().height);

           
            // The media must be an Integer type id. Any other type throws ClassCastException,
            // which the IOException handler does not catch.
            setText(getBadgeText(((Integer) data.getMedia()).intValue()));
            PlayerContext.getInstance();
            setTextColor(TextParser.getColor(PlayerContext.resbundle.getString("M_8x6BadgeText")));
            setBackground(new Color(PlayerContext.getInteger("M_BadgeHeaderBG_R"),
            				PlayerContext.getInteger("M_BadgeHeaderBG_G"),
            				PlayerContext.getInteger("M_BadgeHeaderBG_B")));

        } catch (IOException bdex) {
        }

  }//end of method

  /**
   * A badge is always laid out as a single line.
   */
  public int calcNumLines( Graphics g, Font font )
  {
    return 1;
  }

  /**
  * Gets the badgeText attribute of the Badge object based on the typeID parameter
  *
  * @param typeId Determines the badge text that is returned.
  * @return The badgeText value
  */
  protected static String getBadgeText(int typeId) {
    // Overwritten below. The result is the prefix, a space, then the section name. Ids 2 and any
    // unlisted id give the summary text.
    String formatString=" {0} ";

    String badgeText;
    switch (typeId) {
      case 0:
          // mastery text during playback engine state 2, preassessment text otherwise
          if(NavigationState.getPlaybackEngineState() == 2)
          {
            PlayerContext.getInstance();
            badgeText=PlayerContext.resbundle.getString("M_Mastery");
          }
          else
          {
              PlayerContext.getInstance();
              badgeText=PlayerContext.resbundle.getString("M_Preassessment");
          }
          break;

      case 1:
          PlayerContext.getInstance();
          badgeText=PlayerContext.resbundle.getString("M_Overview");
          break;
      case 3:
          PlayerContext.getInstance();
          badgeText=PlayerContext.resbundle.getString("M_CourseOverview");
           break;
      case 4:
          PlayerContext.getInstance();
          badgeText=PlayerContext.resbundle.getString("M_LessonOverview");
           break;
      case 5:
          PlayerContext.getInstance();
          badgeText=PlayerContext.resbundle.getString("M_RolePlay");
           break;
      case 6:
          PlayerContext.getInstance();
          badgeText=PlayerContext.resbundle.getString("M_FollowOnActivity");
          break;
      default:
          PlayerContext.getInstance();
          badgeText=PlayerContext.resbundle.getString("M_Summary");
          break;
    }

    StringBuffer tmp = new StringBuffer();
    PlayerContext.getInstance();
    tmp.append(PlayerContext.resbundle.getString("M_8x6BadgeText")).append(" ").append(badgeText);

    formatString = tmp.toString();

    //Need to adjust the bounds now since we got the text that will need to be painted.
    rightXval= PlayerContext.getInstance().getResInt("BadgeRightX");

    return formatString;


  }

  protected void requestFadeTask()
  {
      // Shares the single static fade task and makes this badge its target, so the most recent
      // badge replaces any earlier one.
      localFadeTask = FadeText.fadeTask;

      if (localFadeTask != null) {
        localFadeTask.setFadeObject(this);
      }

  }

  public static void resetBadge()
  {
    FadeText.fadeTask.reset();
  }

  /**
   * Returns only the prefix, without the section name.
   */
  public String getFormatString() {
    PlayerContext.getInstance();
    return PlayerContext.resbundle.getString("M_8x6BadgeText");

  }

  public void paint(Graphics g, int x, int y) {

        if (!painted) {

            Font fontUsed=TextParser.getFont(getText());

            int width = 0;
            //use getBounds.height for the ht in case getGraphics() is null
            int height = getBounds().height;

            //Get the text width.
            if(getGraphics()!=null) {
                width= calcTextWidth(fontUsed, getGraphics(),
                                          TextParser.stripFormatting(getText()));

                height=calcTextHeight(getGraphics(),fontUsed);
            }
            else {

                // Without graphics, the width is measured against the parent and the height stays
                // the current bounds height.
                width= calcTextWidth(fontUsed, getParent(),
                                          TextParser.stripFormatting(getText()));


            }

            //Right-align the badge at rightXval.
            setBounds(rightXval-width+3, getLocation().y, width+3, height+5);


            // Example: rightXval 600, text width 100 and height 14 give x 503, width 103 and
            // height 19.
            painted = true;


            // Repaints so the next paint draws at the new bounds.
            repaint();
        }
        else {
            super.paint(g,x,y);

        }



  }

}
