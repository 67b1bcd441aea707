/*
 * A matching assessment page where drag sources are dropped onto matching slots, scored with
 * partial credit. With the screen reader enabled, the constructor pairs each drag source with the
 * next matching text item after it. The source then speaks that text on focus and carries it as
 * feedback text, and every slot whose correct answer is that source gets it as answer text. A drop
 * records the source's feedback text on the slot; in exclusive mode the same source is cleared
 * from every other slot. Graded mode disables the drag sources, test mode re-enables them, each
 * before the superclass runs.
 */
package com.zenvinor.awt.assess;

import com.zenvinor.awt.DragSourceItem;
import com.zenvinor.awt.DragTargetItem;
import com.zenvinor.awt.PageItem;
import com.zenvinor.awt.SpeakFocusListener;
import com.zenvinor.awt.TextItem;
import com.zenvinor.io.TextParser;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.TopicDisplayHandler;
import com.zenvinor.util.SSProperties;

import java.awt.Component;

public class MatchingPage extends AssessmentPage
{
   public boolean isSequence=false;   
 
   public MatchingPage(TopicDisplayHandler he, com.zenvinor.io.course.AssessmentPage p)
   {
      super(he, p);
  
      // Runs after the superclass constructor, so the page components it scans already exist.
      if (SSProperties.getProps().isScreenReaderEnabled()) setupForScreenReader();
   }   
   
   protected void setupForScreenReader()
   {
      int nextPos = 0;

      do
      {
         // Each call handles one drag source and returns the index after it, or -1 when no drag
         // source is left.
         nextPos = handleOnePairStartingAt(nextPos);
         
      }
      while (nextPos != -1);
   }

   private int handleOnePairStartingAt(int pos)
   {
      // Fetched again on every call because the previous pair's fixDrawOrder reordered the
      // component list.
      Component[] items = getComponents();
      for (int i = pos; i < items.length; i++)
      {
         if (items[i] instanceof DragSourceItem)
         {
            DragSourceItem dragItem = (DragSourceItem) items[i];
            // The search starts just after the drag source; null means the source has no matching
            // text.
            TextItem textItem = findMatchingTextItem(items, i);
            String text = null;

            if (textItem != null)
            {
               text = TextParser.stripFormatting(textItem.getText());
               // Speech on focus is wired only when a matching text item exists.
               dragItem.addFocusListener(new SpeakFocusListener(textItem));

               // The position of the textItem has to be fixed so that
               // the Component with the drawable borders goes BELOW
               // the TextItem in the local Component array.  This is
               // necessary to avoid covering the text visually.
               fixDrawOrder(textItem, i);
            }

            if (text != null)
            {
               // A drag source without a matching text item gets no feedback text and no slot
               // answer text.
               dragItem.setFeedbackText(text);
               matchQuestionToAnswer(dragItem, text);
            }

            // Example: a source at index 3 whose text moved to 4; the next scan starts at 4, skips
            // the text item and finds the next source.
            return i + 1; // next time start here        
         }
      }
      return -1; // we're done
   }

   private TextItem findMatchingTextItem(Component[] items, int dragItem)
   {
      int i = findIndexOfMatchingTextItem(items, dragItem + 1,
          items[dragItem]);
      if (i >= 0)
      {
         return (TextItem) items[i];               
      }
      return null;
   }

   private void fixDrawOrder(PageItem item, int dragItem)
   {
      // The text item always lies after the drag source, so removing it leaves the source's index
      // unchanged. Example: source at 2, text at 5: remove, then add at 3.
      remove(item);
      add(item, dragItem + 1);
      item.displayOnTop = true;
   }

   protected String getScreenReaderHint()
   {
      PlayerContext pContext = PlayerContext.getInstance();
      return pContext.getString("M_MatchingPageScreenHint");
   }
   
   /**
    * Sets the answer text on the drop slots whose correct answer is the given drag source
    * @param item the drag source
    * @param answerText the text of the drag source
    */
   protected void matchQuestionToAnswer(DragSourceItem item, String answerText)
   {
      // Several slots may name the same source as correct, so every one that matches gets the
      // text.
      int id = item.getSourceID();
      for (int i = 0; i < assessmentItems.length; i++)
      {
         if (assessmentItems[i] instanceof MatchingItem)
         {
            MatchingItem mItem = (MatchingItem) assessmentItems[i];
            if (mItem.correctAnswerID == id)
                mItem.setAnswerText(answerText);
         }
      }
   }
  
   /**
    * Example: 4 drag sources and 4 slots give exclusive; 4 sources and 3 slots do not. Null slots
    * give false.
    */
   protected boolean calcExclusive()
   {
      int numSources = 0;

      if (items != null)
      {
         for (int j = 0; j < items.length; j++)
         {
            if (items[j] instanceof DragSourceItem)
               numSources++;
         }
      }
      
      // Matching is exclusive if NumSources==NumDestinations.
      
      if (assessmentItems != null)
         return (numSources == assessmentItems.length);
      
      return false;
   }

   protected boolean usePartialCredit()
   {
      return true;
   }

   protected void enterGradedMode(boolean pShowMode)
   {
      // disable the drag source items
      for (int i = 0; i < items.length; i++)
      {
         if (items[i] instanceof DragSourceItem)
            items[i].setEnabled(false);
      }

      super.enterGradedMode(pShowMode);
   }

   protected void enterTestMode()
   {
      // Enable the drag source items
      for (int i = 0; i < items.length; i++)
      {
         if (items[i] instanceof DragSourceItem)
            items[i].setEnabled(true);
      }
      
      super.enterTestMode();
   }

   public void doDrop(DragTargetItem target, MatchingItem aitem, DragSourceItem item)
   {
      // The target updates first, then the slot records which source text it now holds.
      target.handleDrop(item);
      dropItem(aitem, item);
   }
   
   void dropItem(MatchingItem aitem, DragSourceItem item)
   {
      aitem.setMatchedToText(item.getFeedbackText());
         
      if (isExclusive())
      {
         // Search thru all targets  
         for (int i = 0; i < assessmentItems.length; i++)
         {
            // Exclusive mode lets a source sit in only one slot at a time.
            if (assessmentItems[i] != aitem)
            {
               MatchingItem mitem = (MatchingItem) assessmentItems[i];
               mitem.clearIfSameSource(item);
            }
         }
      }
   }    
}
