/*
 * On each action event, passes the inherited targetID to the page handler's showMutexItemByID to
 * show that item.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowMutexItemClickOnBehavior extends ItemBehavior implements ActionListener{
    public ShowMutexItemClickOnBehavior(){}

    public void actionPerformed(ActionEvent event){
        pibHandler.showMutexItemByID(targetID);
    }
}
