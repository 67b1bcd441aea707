package com.zenvinor.io;

import java.io.IOException;

/**
 * An ID which stands in for an <code>URL</code>.
 */
public class URLFileID extends FileID {

   /**
    * Returns the URL this ID stands for.
    */
   public Object getContents() throws IOException {
      // Hands back whatever getURL returns. Nothing is read from the URL here.
      return getURL();
   }

   /**
    * Always 5 for this class, whatever URL it holds.
    */
   public byte getClassCode() {
      return 5;
   }

}
