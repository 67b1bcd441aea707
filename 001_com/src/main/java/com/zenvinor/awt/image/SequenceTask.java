/*
 * The worker for SeqImageItem: each cycle waits for a notify, then repeatedly sleeps for sleepTime
 * and advances the item until halted; an interrupt ends the thread.
 */
package com.zenvinor.awt.image;

import com.zenvinor.awt.ThreadItem;

public class SequenceTask extends ThreadItem {
  SeqImageItem item;

   public void init(long sleepTime, SeqImageItem item) {
      // The delay is multiplied by 1000, so a delay of 2 becomes a wait(2000).
      super.sleepTime = sleepTime * 1000;
      this.item = item;
   }

   synchronized public void run() {
   try {
      for (;;) {
         started = true;
         wait();
         if (exitThread) {
            return;
         }
         for (;;) {
            if (halt) {
               break;
            }
            wait(sleepTime);
            if (halt) {
               break;
            }
            // The halt flag becomes true once the item reports that it has no more steps.
            halt = !item.showNextImage();
            if (exitThread) {
               return;
            }
         }
      }
   } catch (InterruptedException ie) {
     return;
   }
   }
}
