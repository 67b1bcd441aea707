/*
 * Page item that draws only a focus box, and only while focused; init registers the focus
 * listener.
 */
package com.zenvinor.awt;

import java.awt.Graphics;

public class GridBoxItem extends PageItem 
{
   public void init()
   {
      this.addFocusListener(new FocusBoxListener(this));
   }
   
   public void paint( Graphics g )
   {
      paintFocusBoxIfFocused(g);
   }
}
