/*
 * Button behavior whose every action event just calls returnPage on the page handler inherited
 * from ItemBehavior.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReturnBehavior extends ItemBehavior implements ActionListener {    
    public ReturnBehavior() {
       
    }


    public void actionPerformed(ActionEvent evt) {
        pibHandler.returnPage();
    }
    
}
