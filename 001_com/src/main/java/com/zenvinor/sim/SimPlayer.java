package com.zenvinor.sim;

import com.zenvinor.audio.SimAudio;
import com.zenvinor.audio.SimAudioDataStream;
import com.zenvinor.awt.Wip;
import com.zenvinor.io.coursestats.SimTransportSCORM;
import com.zenvinor.sim.util.LockUITask;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimUtils;
import com.zenvinor.util.JS;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Core of the Simulation applet
 * Launches the SimController which performs validation of the scenario and builds the UI
 *
 */
public class SimPlayer extends java.applet.Applet implements Runnable{

	SimController simController;

    Thread startupThread;

    public SimAppletContext mySimContext = null;
    /**
     * Static, so it is shared by every instance loaded by the same class loader. init sets it and
     * only destroy clears it, so a second instance's init waits for the first one's destroy.
     */
    private static volatile boolean appletLoaded = false;

    public SimPlayer() {
    }

    /**
     * Standard Applet init method to initialize the applet and the SimAppletContext object.
     */
    public void init() {

        // if the sim is already loaded, wait for it to be freed
        waitForAppletLoaded();

        setLayout(null);


        // initialize the properties
        SPProperties.init();

        mySimContext = SimAppletContext.getInstance(this);

        // If we are not in SCORM mode, load the bookmark now
        if (!SPProperties.getProps().isEnabled("USE_SCORM_API")) {
            // Outside SCORM mode the bookmark is loaded here in init. In SCORM mode it is loaded
            // later on the startup thread, after JS.init() and before the controller is built.
            mySimContext.loadBookmark();
        }

        // Created here but started in start(). A Thread can only be started once, so start()
        // starts it only on its first call.
        startupThread = new Thread(this);

        // PRINT THE VERSION NUMBER FOR THE PLAYER TO STDOUT
        String simVersion = new StringBuffer()
                          .append(SimContext.getInstance().versionProperties.getString("MAJOR_VERSION"))
                          .append(".")
                          .append(SimContext.getInstance().versionProperties.getString("MINOR_VERSION"))
                          .append(".")
                          .append(SimContext.getInstance().versionProperties.getString("BUILD_VERSION"))
                          .toString();

        System.out.println(new StringBuffer().append("V").append(simVersion).toString());
     }

     public void start(){
       if (startupThread.getState() == Thread.State.NEW) {
         startupThread.start();
       }
     }


    /**
     * Waits until any previously loaded instance of the applet has been destroyed.
     */
     private void waitForAppletLoaded() {
       synchronized (SimPlayer.class) {
         try {
           // Polls every 100 ms with no time limit. An interrupt ends the wait early, and the flag
           // is still set below.
           while (appletLoaded == true) {
             System.out.println("Waiting for appletLoaded");
             Thread.sleep(100);
           }

         }
         catch (InterruptedException ie) {
           System.out.println("exception in sleep before loading applet");
         }
         appletLoaded = true;
       }
       System.out.println("Setting appletLoaded");
     }

    /**
     * Launches the core of the application in a separate thread from the applet.
     */
    public void run () {

        // Initialize the JS interaction
        com.zenvinor.util.JS.init();
        String exitBrowserWarnStr = "";

        exitBrowserWarnStr = SimContext.getResourceString("ExitBrowserWarning");
        String osName = System.getProperty("os.name");
        if (osName.toLowerCase().indexOf("mac") != -1) {
        //filter out newlines on Mac
            exitBrowserWarnStr = exitBrowserWarnStr.replace('\n',' ');
        }

        // escape the unicode for browser compatibility
        String exitWarnStr = SimUtils.escapeUnicodeString(exitBrowserWarnStr);

        String setExitWarnStr = new StringBuffer()
                            .append("setExitWarnStr('")
                            .append(exitWarnStr)
                            .append("');")
                            .toString();

        // The command ends up as setExitWarnStr('<escaped text>');exitWarningEnabled=true;
        String jsCmd = new StringBuffer().append("").append(setExitWarnStr).toString();


        jsCmd = new StringBuffer().append(jsCmd).append("exitWarningEnabled=true;").toString();

        if (SPProperties.getProps().isEnabled("USE_SCORM_API")) {
            com.zenvinor.util.JS.evalWithNoResponse(jsCmd);
        } else {
            com.zenvinor.util.JS.evalWithResponse(jsCmd);
        }


        // If we are in SCORM mode, load the bookmark now
        // before the courseware is launched
        if (SPProperties.getProps().isEnabled("USE_SCORM_API")) {
            mySimContext.loadBookmark();
        }

        simController = new SimController(this);


        try {
            // Startup exceptions are only logged and not rethrown.
            simController.finishStartup();
        } catch(Exception e) {
            System.out.println("Error during startup");
            e.printStackTrace();
        }
    }


    /**
     * Handles commands sent to the applet from the page.
     */
    public String remoteControl(String param)
    {
       	// Until init has created the context, every command returns an empty string.
       	if (mySimContext == null)
    		return "";

        try
        {
            // Only these two commands return data; every other command returns an empty string. A
            // null param throws the NullPointerException caught below.
            if(param.equals("getPrintableText"))
       	   		return mySimContext.getPrintableText();
            if(param.equals("getLaunchString"))
       	   		return mySimContext.getLaunchString();
            if(param.equals("requestAppletFocus"))
            	requestFocus();
            else if(param.startsWith("evalReturnVal"))
            	com.zenvinor.util.JS.setFrameReady(true);

        }
        catch(NullPointerException n){
            n.printStackTrace();
        }

        return "";
    }

    /**
     * Standard Applet paint method
     * @param g Standard AWT Graphics object
     */
    public void paint(java.awt.Graphics g) {
        // Draws nothing.
    }

    /**
     * force the redraw of the entire sim ui
     */
    public void forceRedraw() {
        // Needs a built controller, so call it only between startup and freeResources; otherwise
        // the calls below throw NullPointerException.
        try{
          Thread.sleep(1000);
        }
        catch(Exception e){}


      // Display the transition page
      simController.showTransitionPage();
      // Kick the main panel to redraw itself
      simController.mainPanel.setVisible(false);
      // Toggling visibility makes the panel repaint itself; its children are then asked to repaint
      // one by one.
      simController.mainPanel.setVisible(true);

      // Kick the components in the main panel
      Component[] components = simController.mainPanel.getComponents();
      for(int i = 0; i < components.length; i++)
      {
        components[i].repaint();
      }

      return;
    }


    /**
     * Frees the resources of the application.
     */
    public void freeResources() {

        // stop the startup thread if it is still running
        if(startupThread != null && startupThread.isAlive()) {
          startupThread.stop();
        }

        SimAudio.StopCurrentAudioStat();
        SimAudioDataStream.exitThread();

        // Free all the audio components.
        AudioManager.freeResources();

        // The controller, its context reference and the score manager are released only when a
        // controller exists.
        if (simController != null) {

            // Free the resources allocated by the controller
            simController.freeResources();

            simController.simContext=null;
            simController = null;

            ScoreManager.freeResources();

        }

        System.gc();
    }

    /**
     * Called by the browser upon browser close to clean up the application
     */
    public void destroy() {

        boolean isDebugEnabled = false;

        if (SPProperties.getProps().isEnabled("DEBUG")) {
            isDebugEnabled = true;
        }


        // stop the UI locking thread
        LockUITask.freeResources();

        // Stop the wip animation
        Wip.freeWipResources();

        if(isDebugEnabled)
        {
            System.out.println("Done with destroy");
        }

        System.out.println("SimApplet finished.");
        // Cleared last, so an init waiting in another instance resumes only after the UI lock task
        // and the indicator are freed.
        appletLoaded = false;
    }

    public String setSCORMValue(String value) {
  	   // A null value is passed on as an empty string.
  	   if (value == null)
  		    value = "";

		  return SimTransportSCORM.getInstance().putReturnValue(value);
	}

}
