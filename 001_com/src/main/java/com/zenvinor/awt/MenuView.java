/*
 * Menu entry that builds an AWT menu item from a MenuItemDataObj and, when chosen, acts on that
 * model's action type and action string. actionPerformed clears BufferPanel's menu-show flag and
 * then does one of three things: it launches a course, online through launchCourse or offline
 * through SimResultsMgr; it opens a document in the "skillsim" window; or it starts a LockUITask
 * with this object as the Runnable, so run() shows a page through PageManager. launchCourse keeps
 * its result in a static field that every instance shares and getLaunchString reads.
 */
package com.zenvinor.awt;

import com.zenvinor.audio.SimAudio;
import com.zenvinor.data.MenuItemDataObj;
import com.zenvinor.io.coursestats.SimResultsMgr;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.LockUITask;
import com.zenvinor.sim.util.SPProperties;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

public class MenuView extends MenuItem implements ActionListener, Runnable {

    // hold a link to the model
    MenuItemDataObj dataObj;

    // Launch string of the course, read back through getLaunchString().
    private static String launchString;

    // The length of any interaction identifier we want to check for
    // This is not the real lenght but the lenght of the identifier
    // that is tagged on to the end of them.
    private final static int NUMBER_LENGTH = 16;
    private final static int OLD_LOCATOR_ID_LENGTH = 24;


    /**
     * The model's text becomes the label, and its font is applied only when one is set;
     * registering itself as listener routes clicks to actionPerformed.
     */
    public MenuView(MenuItemDataObj dataObj) {
        super(dataObj.getText());
        this.dataObj = dataObj;
        if (dataObj.getFont() != null){
            this.setFont(dataObj.getFont());
        }
        addActionListener(this);
    }

    public MenuItemDataObj getDataObj() {
        return dataObj;
    }

    public int getMenuType() {
        return (dataObj.getActionType());
    }

    public void actionPerformed(ActionEvent e) {
        BufferPanel.setMenuShow(false);
        // new Boolean(String) is true only for "true" in any letter case, so a missing
        // OFFLINE_MODE property means an online launch.
        boolean offline_mode = (new Boolean(SPProperties.getProps().getProperty("OFFLINE_MODE"))).booleanValue();
        // Type 2 launches a course, type 3 opens an output document, types 0, 1, 5 and 6 show a
        // page through run(), and type 4 opens a web page; other types and a null action string do
        // nothing.
        if (getDataObj() != null && getDataObj().getActionStr() != null) {
            if (getDataObj().getActionType() == 2) {
                if (!offline_mode){
                    launchCourse();
                }else{
                    launchOfflineCourse();
                }
            } else if (getDataObj().getActionType() == 3) {
                try {
                    String url = SimContext.getInstance().getDocumentBase() + "output/" + getDataObj().getActionStr();
                    SimContext.getInstance().showDocument(new URL(url), "skillsim");
                } catch (MalformedURLException mue) {
                    System.out.println("Error creating URL ");
                }
            } else if (getDataObj().getActionType() == 1
                       || getDataObj().getActionType() == 0
                       || getDataObj().getActionType() == 6
                       || getDataObj().getActionType() == 5) {
                // Show the wip animation  for these pages
                LockUITask.createLockUITask(this).start();
            } else if (getDataObj().getActionType() == 4) {

                // show the page in the skillsim window
                try {
                  // Only a case-insensitive "http:" prefix counts as absolute, so an "https:"
                  // address goes to the relative branch and gets the output folder prefixed.
                  if(getDataObj().getActionStr().toLowerCase().startsWith("http:"))
                    SimContext.getInstance().showDocument(new URL(getDataObj().getActionStr()), "skillsim");
                  else {
                    String url = SimContext.getInstance().getDocumentBase() + "output/" + getDataObj().getActionStr();
                    SimContext.getInstance().showDocument(new URL(url), "skillsim");
                  }
                } catch (Exception ex) {
                    System.out.println("Error: Loading page " + SimContext.getInstance().getDocumentBase() + getDataObj().getActionStr());

                }
            }
        }
    }

    /*
    * The action string is either an identifier with '_#' appended, or an
    * identifier with a number of NUMBER_LENGTH characters appended.
    * So check for the '_' first, if it doesn't exist then strip the number.
    */
    private void launchCourse() {
        String codeBase = null;
        String urlAndBookmark = null;
        SimAudio.StopCurrentAudioStat();
        try {
            String actionStr = getDataObj().getActionStr();

            boolean numberExists = false;
            // An underscore counts only past index 0; for "ABC_3" the id becomes "ABC", cut at the
            // last underscore.
            if (actionStr.indexOf("_") > 0) {
                numberExists = true;
            }


            String tempId = null;
            if (numberExists) {
                if (actionStr.indexOf("_") > 0) {
                    tempId = actionStr.substring(0, actionStr.lastIndexOf("_"));
                } else {
                    tempId = actionStr;
                }
            } else {
                // This drops the trailing NUMBER_LENGTH characters, so a 20-character string keeps
                // its first 4; a string without an underscore needs at least 16 characters or
                // substring throws.
                tempId = (actionStr.substring(0, actionStr.length() - NUMBER_LENGTH));
            }


            if (SPProperties.getProps().isEnabled("USE_SCORM_API")) {
                // For "ABC_3" this gives "ABCB.htm?CBTLAUNCH=ABC_3", with the SCORM override flag
                // inserted when USE_SCORM_API is enabled.
                urlAndBookmark = tempId + "B.htm?USE_SCORM_API_OVERRIDE=false&CBTLAUNCH=" + actionStr;
            } else {
                urlAndBookmark = tempId + "B.htm?CBTLAUNCH=" + actionStr;
            }
            if(SimContext.getInstance().isSignedApplet()){
                urlAndBookmark += "&SIGNED_APPLET=true";
            }

            codeBase = SimContext.getInstance().getCodeBase().toString();
            codeBase = codeBase.substring(0, codeBase.lastIndexOf("/en") + 1);
            launchString = codeBase + urlAndBookmark + "&SIM_LAUNCH=true";

            if (SPProperties.getProps().isEnabled("DEBUG")) {
                System.out.println("Launch string for SCP is " + getLaunchString());
            }

            URL sandboxURL = new URL(SimContext.getInstance().getCodeBase(),
                                     "assets/coursePlay.htm");
            try {
                // Check that the file is available
                URL urlCheck = new URL(launchString);
                // Opening and closing a stream proves that the course page can be fetched. Any
                // failure, including a launch string with no protocol, swaps in the nolink page.
                urlCheck.openStream().close();

            } catch (Exception e) {
                // Cannot find the sco so launch an alternative html file warning the user
                // that the launch file is not available
                launchString = SimContext.getInstance().getCodeBase() + "assets/nolink.htm";
            }
            // This runs last, so the helper page is shown only after launchString holds either the
            // course URL or the nolink fallback.
            SimContext.getInstance().showDocument(sandboxURL, "HiddenFrame");
        } catch (MalformedURLException mue) {
            System.out.println("Error creating URL " + codeBase + urlAndBookmark);
        }
    }

    private void launchOfflineCourse(){
        SimAudio.StopCurrentAudioStat();
        try {
            String actionStr = getDataObj().getActionStr();
            // The action string is used as it is here, with only the SIM_LAUNCH flag appended; any
            // exception is caught and printed.
            String urlAndBookmark = actionStr + "&SIM_LAUNCH=true";
            SimResultsMgr.getInstance().launchOfflineCourse(urlAndBookmark);
        }catch (Exception e) {
            System.out.println("Error launching offline Course: " + e.toString());
        }
    }

    public static String getLaunchString(){
        return launchString;
    }

    /**
     * The LockUITask started in actionPerformed calls this for page types; it adds the dummy
     * summary text before showing the page named by the action string.
     */
    public void run()  {
        PageManager.addDummySummaryText();
        PageManager.showPageView(getDataObj().getActionStr(), false,false);
    }


    /**
     * Removing the listener stops further clicks from reaching actionPerformed; getDataObj returns
     * null afterwards.
     */
    public void freeResources() {
        dataObj = null;
        removeActionListener(this);
    }

    public void showDocument() {
        try {
          String url = SimContext.getInstance().getDocumentBase() + "output/" + getDataObj().getActionStr();
          SimContext.getInstance().showDocument(new URL(url), "skillsim");
        } catch (MalformedURLException mue) {
          System.out.println("Error creating URL ");
        }
    }

}
