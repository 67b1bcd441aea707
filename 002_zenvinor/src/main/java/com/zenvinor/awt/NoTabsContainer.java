package com.zenvinor.awt;

import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;

import java.awt.Rectangle;

/**
 *  Container without tabs that shows a title bar over a background
 */
public class NoTabsContainer extends ItemContainer implements PlayerConstants {

    //Title shown for the container
    private TextItem titleItem;
    

    /**
     *  Constructor for the NoTabsContainer object
     *
     *@param  rect      Unused
     *@param  backRect  The bounds of the container
     */
    public NoTabsContainer(Rectangle rect, Rectangle backRect) {
        super();

        // Only backRect sets the bounds; rect is never read.
        setBounds( backRect );      

        //add background items
       ColorBoxItem.addBackgroundItems(this, false);
         
       TextItem upheldByField = null;

           // The title starts empty until setTitle is called.
           this.titleItem = new TextItem(PlayerContext.getInstance().getResRectangle("NoTabsContTitle_X", "NoTabsContTitle_Y", "NoTabsContTitle_WIDTH", 
           "NoTabsContTitle_HEIGHT"), "", true, false);
            add(titleItem);
    }


    /**
     *  Assigns the title to the bar for the active container.
     *
     *@param  value  The new Title value
     */
    public void setTitle(String value) {

        // The same fixed prefix is put in front of every title before it is shown.
        titleItem.setText("|y 11 " + value);
    }



}
