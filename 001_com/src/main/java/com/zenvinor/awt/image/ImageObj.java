/*
 * Pairs an AWT Image with the MediaTracker and id it was registered under. It blocks until loading
 * ends on the first readiness check and remembers success, and it draws only once ready.
 */
package com.zenvinor.awt.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;

public class ImageObj {

   protected MediaTracker tracker;
   protected Image image;
   /**
    * Tracker id for this image; -1 marks a wrapper with no tracker entry, which never becomes
    * ready.
    */
   int id;
   protected boolean ready;
   public String fileName;

   /**
    * Default constructor.
    */
   public ImageObj() {
      id = -1;
      ready = false;
   }

   public ImageObj(MediaTracker t, Image i, int id, String f) {
      tracker = t;
      image = i;
      this.id = id;
      this.fileName = f;
      ready = false;
   }

   public void waitForImg(int index) {
      try {
         tracker.waitForID(index);
      } catch (InterruptedException e) {
         System.out.println("Interrupt in isReady routine");
      }
   }

   /**
    * A failed load nulls the image and leaves ready false, so each later call repeats the wait and
    * the error check.
    */
   public boolean isReady() {
      if (!ready && tracker != null && id != -1) {
        waitForImg(id);
        if(tracker.isErrorID(id)){
            System.out.println("Error loading image " + fileName
                    + " " + tracker.statusID(id,false));
            image = null;
        }
        else {
           ready = true;
        }
      }
      return(ready);
   }

   public void setImage(Image i) {
      image = i;
   }

   public void paint(Graphics g, int x, int y) {
      if (isReady() && g != null) {
         g.drawImage(image,x,y, null);
      }
   }

   public void paint(Graphics g, int x, int y, ImageObserver io) {
      if (isReady() && g != null) {
         g.drawImage(image,x,y, io);
      }
   }

   /**
    * With the tracker gone, isReady can no longer wait and will return false from now on.
    */
   public void freeResources() {
     if (tracker != null)  {
       tracker.removeImage(image);
     }
     tracker = null;
     flush();
     fileName = null;
     image = null;
   }

   /**
    * Resetting ready makes the next isReady wait on the tracker again.
    */
   public void flush() {
      if (image != null){
        image.flush();
      }
      ready = false;
   }
}
