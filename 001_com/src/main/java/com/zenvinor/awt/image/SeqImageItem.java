/*
 * Animates a strip of frames. Its state field is both the index of the frame drawn and the step in
 * the data object's delay list. A single static SequenceTask thread, started by
 * initializeSequenceThread, calls showNextImage after each delay until the delays run out.
 */
package com.zenvinor.awt.image;

import com.zenvinor.awt.IAnimate;
import com.zenvinor.awt.ViewItem;
import com.zenvinor.data.SeqImageDataObj;
import com.zenvinor.sim.util.LockUITask;

import java.awt.Container;
import java.awt.Graphics;

public class SeqImageItem extends ViewItem implements IAnimate {

   ImageObjFiltered image;
   /**
    * Frame index drawn by paint, which also selects the next delay to use.
    */
   private int state = 0;
   /**
    * A single task and thread are shared by every instance, so initializeSequenceThread must run
    * before initialize, animate or showNextImage on any item.
    */
   static SequenceTask task;
   static Thread animationThread;
   static boolean sequenceStarted = false;

   public SeqImageItem(SeqImageDataObj dataObj, Container parent) {
      super(dataObj, parent);
      if (dataObj.load() && dataObj.getImageFileName() != null) {
         load();
      }
   }

   public static SequenceTask getTask() {
	return task;
   }

   //Override load method from ViewItem
   protected void load() {
      this.image = loadImageFiltered(((SeqImageDataObj)dataObj).getFilePrefix() + ((SeqImageDataObj)dataObj).getImageFileName(),
  				   ((SeqImageDataObj)dataObj).getNumImages());
      // Cropping needs the item's size, which is passed as height and then width.
      image.loadFrames(dataObj.getHeight(), dataObj.getWidth());
   }

   public static void initializeSequenceThread() {
      task = new SequenceTask();
      sequenceStarted = false;
      animationThread = new Thread(task, "_SequenceAnimation");
      animationThread.start();
   }

   /**
    * With 3 delays, state goes from 0 to 1 and then from 1 to 2, each time setting the next delay
    * and returning true; going from 2 to 3 sets no delay and returns false, which halts the task.
    * Without a parent, state does not move.
    */
   public boolean showNextImage() {
   boolean retval = false;

      if (getParent() != null) {
         if (state < ((SeqImageDataObj)dataObj).getTimeDelaySize())  {
            state++;
            if (state < ((SeqImageDataObj)dataObj).getTimeDelaySize()) {
               task.setSleepTime(((SeqImageDataObj)dataObj).getTimeDelay(state).longValue());
            }
         }
         clippedPaint();
      }
      if (state < ((SeqImageDataObj)dataObj).getTimeDelaySize()) {
         retval = true;
      }
      return(retval);
   }

   public void initialize() {
      // The animation starts only when no sequence is running and LockUITask.queueRequest returns
      // 0.
      if (!sequenceStarted && LockUITask.queueRequest(this) == 0) {
         animate();
      }
   }

   public void animate() {

      sequenceStarted = true;
      state = 0;
      // Delay 0 is the wait before the first step.
      task.init(((SeqImageDataObj)dataObj).getTimeDelay(0).longValue(), this);
      task.reStart();
   }

   /**
    * Halting only a running task and clearing sequenceStarted lets a later initialize start a new
    * sequence.
    */
   public static void stopSequence() {
      if (task != null) {
         if (!task.getHalt()) {
           task.halt();
           sequenceStarted = false;
         }
      }
   }

   // override paint method from ViewItem
   public void paint(Graphics g) {
      if (image != null && isVisible()) {
         image.paint(g, 0, 0, state);
      }
   }

   /**
    * Loads on demand and then blocks until every frame has been waited on.
    */
   public boolean isReady() {
      if (image == null && ((SeqImageDataObj)dataObj).getImageFileName() != null) {
         load();
      }
      if (image != null) {
         return(image.isAllReady());
      } else {
         return(true);
      }
   }

   public void freeResources() {

      image = null;
   }
}
