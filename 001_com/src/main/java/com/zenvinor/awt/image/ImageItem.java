/*
 * A view item that shows one image taken from its ImageDataObj. It loads eagerly in the
 * constructor when the data object asks for it, and otherwise lazily on the first isReady call.
 * Release goes back through ImageFetcher's reference count.
 */
package com.zenvinor.awt.image;

import com.zenvinor.awt.ViewItem;
import com.zenvinor.data.ImageDataObj;

import java.awt.Container;
import java.awt.Graphics;
import java.io.IOException;

public class ImageItem extends ViewItem {

   protected ImageObj imageObj;
   protected ImageObj defaultImageObj;
   private boolean loadFailed = false;

   public ImageItem(ImageDataObj dataObj, Container parent) {
      super(dataObj, parent);
      imageObj = null;
      defaultImageObj = null;
      // Loading is skipped for a null or empty file name, which leaves imageObj null so paint
      // draws nothing.
      if (dataObj.load() && dataObj.getImageFileName() != null && dataObj.getImageFileName().length() != 0) {
        load();
      }
   }

   // loads the image using filename from dataObj
   protected void load() {
     imageObj = loadImage(((ImageDataObj)dataObj).getFilePrefix() + ((ImageDataObj)dataObj).getImageFileName());
     // Recording the failure stops isReady from retrying the load on every call.
     loadFailed = (imageObj == null);
     // Keeps the object loaded from the data file even after setImageObj later replaces imageObj.
     defaultImageObj = imageObj;
  }

   public void setImageObj(ImageObj imgObj) {
      imageObj = imgObj;
      if (isVisible()) {
         clippedPaint();
      }
   }

   public ImageObj loadImage(String imgName) {
      ImageObj imgObj = null;
      try {
        // names starting with "assets" are fetched as given, others are resolved to an image URL
        if (imgName.startsWith("assets")) {
          imgObj = ImageFetcher.getImageObj(imgName);
        }
        else {
          // Other names are turned into a URL by getImageURL, so the cache key and the wrapper's
          // fileName become the URL's getFile() value.
          imgObj = ImageFetcher.getImageObj(getImageURL(imgName));
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
      return(imgObj);
   }

   public void paint(Graphics g) {
      if (imageObj != null && isVisible()) {
         imageObj.paint(g,0,0);
      }
   }

   public void paint(Graphics g, int x, int y) {
      if (imageObj != null) {
         imageObj.paint(g,x,y);
      }
   }

   public boolean isReady() {
     if (imageObj == null && !loadFailed && ((ImageDataObj)dataObj).getImageFileName() != null && ((ImageDataObj)dataObj).getImageFileName().length() != 0) {
         load();
      }
      if (imageObj != null) {
        return(imageObj.isReady());
      } else {
        // With no image there is nothing to wait for, so the item reports ready.
        return(true);
      }
   }

   public void freeResources() {
      if (imageObj != null) {
         // The wrapper's fileName equals the key it was cached under on both load paths, so this
         // releases one count on the right entry.
         ImageFetcher.removeImage(imageObj.fileName);
      }
      super.freeResources();
      imageObj = null;
      defaultImageObj = null;
      loadFailed = false;
   }
}
