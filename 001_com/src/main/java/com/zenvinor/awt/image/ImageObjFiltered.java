/*
 * Splits one horizontal strip image into numFrames cropped frames, each tracked under the frame's
 * index, so that a single frame can be waited on and drawn by index. The strip is loaded first,
 * and then loadFrames makes the crops.
 */
package com.zenvinor.awt.image;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

public class ImageObjFiltered extends ImageObj {

   int numFrames;
   protected boolean[] loaded;
   protected Image[] frames;
   protected boolean isLoaded = false;
   /**
    * Static, so it is shared by every instance: each constructor replaces it, and freeResources on
    * any instance clears it for all of them.
    */
   private static Component loader;

   /**
    * Default constructor.
    */
   public ImageObjFiltered() {
      super();
   }

   public ImageObjFiltered(MediaTracker t, Image i, String f, Component c, int numFrames) {
      super(t, i, 0, f);
      loader = c;
      loaded = new boolean[numFrames];
      this.numFrames = numFrames;
   }

   /**
    * Frame i is cropped at x = i*width, y = 0. With width 40 and 3 frames the crops start at x 0,
    * 40 and 80. The isLoaded flag makes repeat calls do nothing, and the height comes first in the
    * argument list.
    */
   public void loadFrames(int height, int width) {

      if (isLoaded || tracker == null || loader == null || image == null){
         return;
      }
      frames = new Image[numFrames];
      int x = 0;
      int y = 0;
      // Frame ids restart at 0 and match frame indices, which is what isReady(index) relies on.
      int id = 0;
      for (int i = 0; i < numFrames; i++) {
         frames[i] = loader.createImage(new FilteredImageSource(image.getSource(), new CropImageFilter(x, y, width, height)));
         x += width;
         tracker.addImage(frames[i], id++);
         loaded[i] = false;
      }
      isLoaded = true;
      tracker.checkAll(true);
   }

   /**
    * index must be within 0 to numFrames-1. The error check reads the tracker id of the
    * frame index.
    */
   public boolean isReady(int index) {
      // On a load error the strip image is nulled and loaded[index] stays false, so that frame
      // never draws.
      if (tracker != null && index != -1 && !loaded[index] ) {
        waitForImg(index);
        if(tracker.isErrorID(index)){
          System.out.println("Error loading image" + fileName);
          image = null;
        }
        else {
          loaded[index] = true;
        }
      }
      return(loaded[index]);
   }

   /**
    * Waits for each frame not yet loaded and then marks it loaded without checking for errors; the
    * result is true whenever it returns.
    */
   public boolean isAllReady() {
   boolean retval = true;

      if (tracker != null) {
         for (int i = 0; i < numFrames; i++) {
            if (!loaded[i]) {
               waitForImg(i);
               loaded[i] = true;
            }
         }
      }
      return(retval);
   }

   /**
    * The frames array exists only after loadFrames has run, and index must lie in 0 to
    * numFrames-1.
    */
   public void paint(Graphics g, int x, int y, int index) {
      if (isReady(index) && g != null) {
        g.drawImage(frames[index],x,y, null);
      }
   }

   public void freeResources() {

      super.freeResources();
      if (frames != null) {
         for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
               frames[i].flush();
               frames[i] = null;
               loaded[i] = false;
            }
         }
      }
      loader = null;
      frames = null;
   }
}
