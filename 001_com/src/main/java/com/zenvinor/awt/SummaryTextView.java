/*
 * Text item that owns a popup menu built from a Vector of MenuItemDataObj entries, each wrapped in
 * a MenuView. The constructor passes false, so no ActiveTextListener is attached, and its
 * SummaryTextListener is not registered for mouse events. addSummaryTextListener registers a new
 * listener and replaces the stored one.
 */
package com.zenvinor.awt;

import com.zenvinor.data.MenuItemDataObj;
import com.zenvinor.data.TextObj;

import java.awt.Container;
import java.awt.PopupMenu;
import java.util.Vector;

public class SummaryTextView extends TextView {
    private SummaryTextListener summaryTextListener;

     private PopupMenu menu = null;

    public SummaryTextView( TextObj dataObj, Container parent, Vector items ){
        super( dataObj , parent, false);
        // With null items, both the menu and the listener stay null.
        if( items != null ) {
            menu = new PopupMenu();
            for( int i = 0; i < items.size(); i ++ ) {
                MenuView item = new MenuView( (MenuItemDataObj)items.elementAt(i) );
                menu.add(item);
            }

            summaryTextListener = new SummaryTextListener(this, menu);
            parent.add( menu );
        }
	}

    public void addSummaryTextListener(TextView item, PopupMenu menu) {
        if( item != null ) {
            summaryTextListener = new SummaryTextListener( item, menu );
            item.addMouseListener( summaryTextListener);
        }
    }

    public SummaryTextListener getSummaryTextListener() {
        return summaryTextListener;
    }
}
