package com.zenvinor.data;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>PageObj</code> is a data class that represents a page. A page
 * contains
 * (1) list of data objects that needs to be displayed on the page. The list of
 *     data objects are specified in the organization that a dataobject appears
 *     on the screen. I.e., the last data objects will appear above all other
 *     objects and so on.
 * (2) a list of other page ids to preload while this page is displayed. This
 *     corresponds to the prefetch attribute for the page.
 *
 */
public class PageObj implements java.io.Serializable, Cloneable {

    /**
     * Fixed so serialized pages stay compatible.
     */
    static final long serialVersionUID = 3552502518168520664L;
    // background image for this page.
    private ImageDataObj backgroundImage;
    // default audio corresponding to this page.
    private AudioObj defaultAudio;
    // list of data components on the page.
    private Vector dataObjs;
    // id of  this pageobj
    private String pageId;
    // id of pages to prefetch
    private Vector pageObjIds;
    // special object for text - This is used when the TextObjs are organized
    // on the page in a flow.
    private TextObjGroup textGroup;
    // event items.
    private Vector eventItems;
    // menu items.
    protected Vector menuItems;
    // influencer for this page.
    private InfluencerPageDataObj influencer;
    // list of states for influencer.
    private Vector influencerStates;
    // flag to determine whether user passed this page or not.
    // By default user is set to pass this page.
    private boolean pass;
    /**
     * flag to determine whether the page is loaded.
     */
    public boolean loaded;

    // flag to determine if it is the Scenario level entry page
    private boolean isScenarioLevelEntryPage = false;

    /**
     * Constructor.
     */
    public PageObj() {
        // Only dataObjs, menuItems and eventItems start as empty vectors. influencerStates,
        // pageObjIds, textGroup and influencer start null.
        pageId = null; // we do not have a defaults for pages.
        pass = true;
        dataObjs = new Vector();
        menuItems = new Vector();
        eventItems = new Vector();
    }

    /**
     * Constructor
     * @param objs vector containing data objects.
     * @param Id Id of the page.
     */
    public PageObj(Vector objs, String Id) {
        // this() sets up empty menu and event lists and the default pass flag.
        this();
        dataObjs = objs;
        pageId = Id;
    }

    /**
     * Set the influencer object for this page.
     * @param value DataObj of type InfluencerPageDataObj to be set.
     */
    public void setInfluencer(InfluencerPageDataObj value){
        influencer = value;
    }

    public Vector getInfluencerStates(){

        // Null until addInfluencerState or resetInfluencerStates has run.
        return influencerStates;
    }

    public void resetInfluencerStates(){
        influencerStates = new Vector();
    }

    /**
     * Add the influencer object to the list.
     *
     * @param value InfluencerDataObj to be added to the list.
     */
    public void addInfluencerState(InfluencerDataObj value){
        // Created on first use, so states can be added without a prior reset.
        if (influencerStates == null){
            influencerStates = new Vector();
        }
        influencerStates.addElement(value);
    }

    /**
     * Return the influencer object for this page.
     * @return InfluencerPageDataObj.
     */
    public InfluencerPageDataObj getInfluencer(){
        return influencer;
    }

    /**
     * Return whether the page was passed or not.
     * @return boolean pass or fail.
     */
    public boolean getPass(){
        return pass;
    }

    /**
     * Sets whether the page is passed or not.
     * @param value flag to set the pass or fail condition to
     */
    public void setPass(boolean value){
        pass = value;
    }

    /**
     * Return the pageId for a specific state ;
     * @param state influencer state
     * @return String  the pageId for a specific state
     */
    public String getPageId(int state){
        // Requires setInfluencer to have been called. Otherwise this throws NullPointerException.
        // States other than FAIR and POOR give "-1".
        return influencer.getPageId(state);
    }

    /**
     * sets the background image for this page.
     *
     * @param backgroundImage background image for the page.
     */
    public void setBackgroundImage(ImageDataObj backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * gets the background image for this page.
     *
     * @return background image for the page.
     */
    public ImageDataObj getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * adds a data object to the page.
     *
     * @param obj DataObj data object to be added to the page.
     */
    public void addDataObj(DataObj obj) {
        // List order is drawing order: later objects appear above earlier ones.
        dataObjs.addElement(obj);
    }

    /**
     * inserts a data object into a particular position to the page.
     *
     * @param obj DataObj data object to be added.
     * @param index index position to be inserted.
     */
    public void insertDataObj(DataObj obj, int index) {
        // index must be in 0..size. Vector throws ArrayIndexOutOfBoundsException otherwise.
        // Inserting earlier places the object under the later ones.
        dataObjs.insertElementAt(obj, index);
    }


    /**
     * gets the text group for this page.
     *
     * @return TextObjGroup special object for building up text.
     */
    public TextObjGroup getTextGroup() {
        return textGroup;

    }

    /**
     * adds a text object to the text group of the page.
     *
     * @param tObj TextObj data object of type TextObj to be added to the page.
     */
    public void addTextObjToGroup(TextObj tObj) {
        // Ignored when no text group has been set.
        if (textGroup != null) {
            textGroup.addTextObj(tObj);
        }
    }

    /**
     * method to reset this object so that it can be used again.
     */
    public void reset(){
        // Only the text group and the data object list are cleared. The list is emptied in place,
        // so any caller holding that same Vector sees it empty too. Menus, events, influencer,
        // background and audio stay as they are.
        if (textGroup != null) {
            textGroup.reset();
        }
        if (dataObjs != null) {
            dataObjs.removeAllElements();
        }
    }

    /**
     * sets the text group for this page.
     *
     * @param tgroup TextObjGroup special object for building up text.
     */
    public void setTextGroup(TextObjGroup tgroup) {
        this.textGroup = tgroup;
    }

    /**
     * adds a menu item to the page.
     *
     * @param menu MenuItemDataObj data object of type MenuItemDataObj to be added to the page.
     */
    public void addMenuItem(MenuItemDataObj menu) {
        menuItems.addElement(menu);
    }

    /**
     * adds an event to the page.
     *
     * @param event TimeEventDataObj data object of type TimeEventDataObj to be added.
     */
    public void addEventItem(TimeEventDataObj event) {
        eventItems.addElement(event);
    }

    /**
     * sets the list of event items for this page.
     *
     * @param events Vector of events to be added.
     */
    public void setEventItems(Vector events) {
        // The Vector is stored as given and is not copied.
        eventItems = events;
    }

    /**
     * get list of display data object for this page.
     *
     * @return Vector of data objects.
     */
    public Vector getDataObjs() {
        return dataObjs;
    }

    /**
     * gets the defaault audio object corresponding to the page.
     *
     * @return AudioObj page audio.
     */
    public AudioObj getDefaultAudio() {
        return defaultAudio;
    }

    /**
     * sets the default audio for the page.
     *
     * @param audio AudioObj audio object to be set.
     */
    public void setDefaultAudio(AudioObj audio) {
        defaultAudio = audio;
    }

    public String getPageId(){
        return pageId;
    }

    public Vector getPageObjIds(){
        return pageObjIds;
    }

    /**
     * sets the ID for this page.
     *
     * @param Id String the id of this page.
     */
    public void setPageId(String Id) {
        pageId = Id;
    }

    /**
     * set the list of display objects on the page.
     *
     * @param objs Vector DataObject display data objects.
     */
    public void setDataObjs(Vector objs) {
        dataObjs = objs;
    }

    /**
     * sets the list of page ids to be preloaded while the page is visible
     * on the screen.
     *
     * @param objs Vector List of page ids to load.
     */
    public void setPageObjIds(Vector objs) {
        pageObjIds = objs;
    }

     /**
     * get the array of menu items on this page.
     *
     * @return Vector of menu items.
     */
    public  Vector getMenuItems() {
        return menuItems;
    }

    /**
     * sets the list of menu items for this page.
     *
     * @param objs Vector of menu items.
     */
    public void setMenuItems(Vector objs) {
        menuItems = objs;
    }

    /**
     * gets the array of event items on this page.
     *
     * @return Vector of event items.
     */
    public  Vector getEventItems() {
        return eventItems;
    }

    /**
     * tells if this is the Scenario level entry page
     *
     * @return true is this is the Scenario level entry page
     */
    public boolean isScenarioLevelEntryPage() {
        return isScenarioLevelEntryPage;
    }

    /**
     * sets if this page is the Scenario level entry page or not
     *
     * @param value true if it is the Scenario level entry page
     */
    public void setScenarioLevelEntry(boolean value) {
        isScenarioLevelEntryPage = value;
    }

    /**
     * Clones this object
     */

    public Object clone() throws CloneNotSupportedException {

     // A field-by-field copy: menu items, events, influencer states, prefetch ids, text group,
     // background and audio are shared with the original page.
     PageObj clonedPage = (PageObj)super.clone();
     // Throws NullPointerException if dataObjs is null.
     clonedPage.setDataObjs((Vector)getDataObjs().clone());

     Vector temp = new Vector();
     DataObj tempObj = null;
     // Each element must be a DataObj or the cast fails. Every element is cloned, so changes to
     // the copy's data objects do not reach the original page.
     for (Enumeration e = clonedPage.dataObjs.elements(); e.hasMoreElements();) {
          tempObj = (DataObj)e.nextElement();
          temp.addElement((DataObj)tempObj.clone());
     }
     clonedPage.setDataObjs(temp);
     return clonedPage;
    }

}



/* end of file */
