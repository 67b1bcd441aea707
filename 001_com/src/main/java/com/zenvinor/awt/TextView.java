package com.zenvinor.awt;

import com.zenvinor.data.TextObj;
import com.zenvinor.sim.util.SPProperties;

import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;

/* Represents a text string with associated formatting */
/**
* This class is the view component responsible for formatting and displaying
* text on the user interface.
* <br>
* This class also paints the text as well as handle the paint the active text.
**/

public class  TextView extends ViewItem  implements IActiveText 
{
      protected TextViewPainter painter;
      private ActiveTextListener textListener;
      

      public TextView(TextObj dataObj, Container parent, boolean hasActiveListener)  {

   	    super( dataObj, parent );

            // initFont must run before getFont below.
            dataObj.initFont();
   	    // Any os.name containing "mac", in any case, gets a fixed SansSerif plain 12 from the
   	    // shared font cache instead of the TextObj font.
   	    if ( System.getProperty("os.name").toLowerCase().indexOf("mac") != -1 )
	    {
		setFont(TextViewPainter.getFont("SansSerif", Font.PLAIN, 12));
	    }
	    else
	    {
		    setFont( dataObj.getFont() );
	    }

    	    setForeground( dataObj.getForeground() );
    	    painter = new TextViewPainter();
    	    // The background is set only when the TextObj asks for one.
    	    if( dataObj.paintBackground())
        	setBackground( dataObj.getBackground() );
    	    if( hasActiveListener )
        	addActiveListener();
        }


	/**
	 * The hover listener is added only when the TextObj has an active colour.
	 */
	public void addActiveListener() {
            if( ((TextObj)dataObj).activeColor() ) {
  	        textListener = new ActiveTextListener( this );
                addMouseListener( textListener );
            }
        }

        public void mouseEnter() {
        }

        public void mouseExit() {
        }

        /**
        * This method is responsible for paint the text string on the GUI.
        **/
	public void paint(Graphics g)  {
            if( isVisible() && g != null  ) {
		painter.paint( g, (TextObj) dataObj, this, true );
            }
	}

        public void reset() {
	    super.reset();
            // Puts back the normal foreground, undoing any active colour.
            setForeground( ((TextObj)getDataObj()).getForeground() );
        }

        /**
         * Sets painter to null, so paint must not be called after this.
         */
        public void freeResources() {
            super.freeResources();
            if( textListener != null ) {
                textListener.freeResources();
                removeMouseListener(textListener);
            }
            textListener = null;
            painter = null;
        }

        /**
        * This method is used by winrunner to recognize text
        **/
        public String getWinRunnerTag(){
	    return (((TextObj)getDataObj()).getText());
        }

    /**
     * When ADJUST_CHOICE_TEXT is "true" (any case), the item moves up 23 pixels, e.g. y 100
     * becomes 77. If the property is missing, the item is not moved.
     */
    public void adjustFeedbackPosition()
    {
        String adjust = SPProperties.getProps().getProperty("ADJUST_CHOICE_TEXT");
        if ("true".equalsIgnoreCase(adjust))
        {
            int y = dataObj.getY();
            y = y -23;


            setBounds(dataObj.getX(), y,
                  dataObj.getWidth(), dataObj.getHeight()  );
        }
    }
}
