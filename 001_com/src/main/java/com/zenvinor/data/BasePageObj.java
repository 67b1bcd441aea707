/*
 * Adds base-page state to a PageObj: a show count, a scenario-level entry page id, a SimContext
 * given through init, and a table of other pages keyed by page id. The default constructor fixes
 * the page id to "0".
 */
package com.zenvinor.data;

import com.zenvinor.sim.SimContext;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  BasePage
 */
public class BasePageObj extends PageObj implements java.io.Serializable {

    static final long serialVersionUID = -7199409671903989781L;
    /**
     * Transient, so it is null after deserialization until addPageObj or resetPageObjs creates it.
     */
    private transient Hashtable pageObjs;
    protected int numTimesToShow;

    private String scenarioLevelEntryPageId;
    SimContext simContext;

    public BasePageObj() {
        super();
        setPageId("0");
    }

    public BasePageObj(Vector objs, String Id, Hashtable pageObjs) {
        super(objs, Id);
        this.pageObjs = pageObjs;
    }


    public void init(SimContext simContext){
        this.simContext = simContext;
    }

    public void setNumTimesToShow(int num){
        numTimesToShow = num;
    }

    public int getNumTimesToShow(){
        return numTimesToShow;
    }

    public void setScenarioLevelEntryPageId(String pageId) {
        scenarioLevelEntryPageId = pageId;
    }

    public String getScenarioLevelEntryPageId() {
        return scenarioLevelEntryPageId;
    }
    public void addPageObj(PageObj po){
        if (pageObjs == null){
            pageObjs = new Hashtable();
        }
        // Adding a page whose id is already in the table replaces the earlier page.
        pageObjs.put(po.getPageId(), po);
    }

    public void resetPageObjs(){
        pageObjs = new Hashtable();
    }
}
