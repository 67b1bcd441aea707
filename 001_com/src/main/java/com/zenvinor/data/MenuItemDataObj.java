package com.zenvinor.data;

import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.SimUtils;

/**
 * MenuItemDataObj class is the serializable object that defines the menu.
 * This contains the following data:
 * 1) font to use for the menu
 * 2) text of the menu
 * 3) type of action (page link, course, doc, sound, html) to take when
 * pressed.
 * 4) Action string.
 * If the action is to go to another page, this special value can be used.
 * "-2" : to go to the base page.
 * "-1" : to go back to the previous page (not implemented now).
 * <action-string> : to go to any page, specified by the page number.
 */
public class MenuItemDataObj implements java.io.Serializable, Cloneable {

    /**
     * Fixed so serialized menus stay compatible.
     */
    static final long serialVersionUID = 5249585775693035948L;

    // constants that define the action type.
    public static final int ClientType = 0; // take action on the sim itself.
    public static final int PhoneType = 1; // tells the system it is a phone
    public static final int CourseType = 2; // tells the sim this is a course
    public static final int DocType = 3; // tells the sim to open a doc
    public static final int ComputerType = 4; // tells the system it is a computer
    public static final int DocPageType = 5; // tells the system to open a doc
    public static final int ComputerPageType = 6; // tells the system it is a computer
    // font to be used for the menu item.
    public transient java.awt.Font font;
    // text of the menu item.
    public String text;
    // action type.
    public int actionType;
    // action string
    public String actionStr;
    // show count on which the menu item is added to the base page
    public int showNum;

    /**
     * Constructor. Sets object variables to defaults.
     */
    public MenuItemDataObj() {
        // Fails with NumberFormatException if MenuItem_FontSize is missing or not an integer.
        setFont(new java.awt.Font(
            SimContext.getResourceString("MenuItem_Font"),
            SimContext.getFontResource("MenuItem_FontStyle"),
            Integer.parseInt(SimContext.getResourceString("MenuItem_FontSize"))
        ));
    }

    /**
     * sets the font for the menu item.
     *
     * @param f font to be used for the menu item.
     */
    public void setFont(java.awt.Font f) {

        font = f;
    }

    /**
     * sets the text of the menu item
     *
     * @param text text string.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * sets the action string of the menu
     * @param actionStr either name of file, page number
     */

    public void setActionStr(String actionStr) {
        
        // The lower-case copy is used only to test the extension. The stored value keeps the
        // original case. E.g. "Help/Page.HTM" is treated as html, while "12" goes through
        // convertToUnixPath. null skips the test and goes through convertToUnixPath.
        String convertedActionStr = actionStr;
        if (actionStr != null)
        	convertedActionStr = actionStr.toLowerCase();
        if(convertedActionStr != null && (convertedActionStr.endsWith(".html") || convertedActionStr.endsWith(".htm") ))
            this.actionStr = SimUtils.convertToUnixFileName(actionStr);
        else
            this.actionStr = SimUtils.convertToUnixPath(actionStr);
    }
    /**
     * sets the action to take on user selecting this menu item.
     *
     * @param type action type.
     */
    public void setActionType(int type) {
        actionType = type;
    }

    /**
     * gets the font to used for the menu item.
     *
     * @return font used for the menu item.
     */
    public java.awt.Font getFont() {
        return font;
    }

    /**
     * gets the text string of the menu.
     *
     * @return text string.
     */
    public String getText() {
        return text;
    }

    /**
     * gets action type
     */
    public int getActionType() {
        return actionType;
    }

    /**
     * gets the action string to open if the page menu item is selected
     */
    public String getActionStr() {
        return actionStr;
    }

    public int getShowNum(){
        return showNum;
    }

    public void setShowNum(int show){
        showNum = show;
    }


    /**
     * Determine whether to add the menu or not.
     * @return boolean add menu or not.
     */
   public boolean doAdd(String pageId){
        boolean doAdd = false;
        // pageId must not be null. On the base page the item is added when showNum is 0 (every
        // showing) or equals the current show count, e.g. showNum 2 only on the second count.
        // Other pages add every item.
        if (pageId.equals(PageManager.BasePage)) {
            if ((getShowNum() == 0) ||
                (getShowNum() == PageManager.getBasePageShowCount())) {
                doAdd = true;
            }
        }
        else { // add all the menus for this page.
            doAdd = true;
        }
        return doAdd;
    }

   /**
    * Clone this object
    */
   public Object clone() throws CloneNotSupportedException {
       // Builds through the constructor rather than super.clone, so the font resources are read
       // again before the font is overwritten. The Font object is shared with the original.
       MenuItemDataObj clonedMenu = new MenuItemDataObj();
       clonedMenu.actionStr = this.actionStr;
       clonedMenu.actionType = this.actionType;
       clonedMenu.text = this.text;
       clonedMenu.showNum = this.showNum;
       clonedMenu.font = this.font;
       return clonedMenu;
   }

}



/* end of file */
