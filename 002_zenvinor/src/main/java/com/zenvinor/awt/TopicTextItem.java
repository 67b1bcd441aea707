package com.zenvinor.awt;

import com.zenvinor.io.course.Topic;
import com.zenvinor.player.NavigationState;

import java.awt.Rectangle;
import java.io.IOException;

/**
* Class to represent a topic Text Item.
* getStrippedText() returns the name of the current topic
* from the navigation state.
*
*
* @see Item
*/
public class TopicTextItem extends LessonTextItem
{
  /**
   * Minimum constructor.
   */
  public TopicTextItem(Rectangle bndsRect, com.zenvinor.io.course.PageItem data) throws IOException
  {
    super(bndsRect, data);
  }//constructor()


  public String getStrippedText()
  {
    String retVal = null;

    //get the topic from the current Navstate
    NavigationState state = NavigationState.getInstance();
    if ( state != null )
    {
      // Returns null when there is no navigation state or no current topic, so callers must handle
      // null.
      Topic topic = state.getTopicNoLoadPages();
      if ( topic != null )
      {
        retVal = topic.getName();
      }
    }
    //return the topic name, or null if there is no current topic
    return retVal;
  }//getStrippedText()

}//class TopicTextItem
