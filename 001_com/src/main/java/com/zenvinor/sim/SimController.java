/*
 * Starts the simulation player inside an applet container. It gets the shared SimContext and
 * starts the static image, timer, audio and buffer services. It then deserializes the
 * SimulationObj from Sim.ser, builds the MainView and hands page display to PageManager.
 * finishStartup makes the built view visible, and freeResources stops background tasks and
 * releases the view, context and page manager.
 */
package com.zenvinor.sim;

import com.zenvinor.awt.BufferPanel;
import com.zenvinor.awt.MainView;
import com.zenvinor.awt.TextViewPainter;
import com.zenvinor.awt.event.TimeEventItem;
import com.zenvinor.awt.image.ImageFetcher;
import com.zenvinor.awt.image.SeqImageItem;
import com.zenvinor.data.SimulationObj;
import com.zenvinor.sim.util.SimUtils;

import java.applet.Applet;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SimController
{
	public MainView					mainPanel;
	public SimContext				simContext;
	public static String			firstName;
	public static String			lastName;
	SimulationObj sim;
	Container simContainer;
	
	/**
	 * A read, class or version failure still builds the view, but it opens the exit page in an
	 * error state instead of the transition page, and ScoreManager is not set up. firstName and
	 * lastName are static and are filled from resources only while null, so values set earlier are
	 * kept.
	 */
	public SimController(Applet simContainer)
	{
		TextViewPainter.initializeFontTable();
		boolean 		resultsLoadOK = true;
		boolean			noErrorFlag = true;
	
		simContext = SimAppletContext.getInstance(simContainer);
		simContext.sim = this;
		if (firstName == null) {
			firstName = SimContext.getResourceString("M_FirstName");	
		}
		if (lastName == null) {
			lastName = SimContext.getResourceString("M_LastName");
		}
		
		ImageFetcher.init(simContext);
		SeqImageItem.initializeSequenceThread();
		TimeEventItem.initThreadPool();
		AudioManager.init();
		BufferPanel.init();
		this.simContainer = simContainer;
		
		try 
		{	
			InputStream inStream = SimUtils.getInputStream("Sim.ser");
			if (inStream == null)
				throw new IOException("Sim.ser could not be read");
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(inStream);
				sim = (SimulationObj)ois.readObject();
			} finally {
				if (ois != null)
					ois.close();
				inStream.close();
			}
			sim.getBasePage().init(simContext);
		
			// a simulation published by a newer editor cannot be played
			if (SimulationObj.simVersion < sim.version) {
				noErrorFlag = false;
			}
		}
		catch (IOException e) {
			System.out.println ("Error reading simulation file"); 
			e.printStackTrace();	
			noErrorFlag = false;
		}
		catch (ClassNotFoundException e) {
			System.out.println ("Class not found on read");
			noErrorFlag = false;
		}
		
		if (noErrorFlag) {
			ScoreManager.init(sim.getAttributes());	
		
			System.out.println("Publishing Editor Version: " + sim.getPublisherVersion());
		}
		mainPanel = new MainView (simContext, resultsLoadOK,sim,this);
		// Container and main panel get the same bounds from four resource keys; a missing key or
		// non-numeric value throws out of the constructor.
		this.simContainer.setBounds(Integer.parseInt(SimContext.getResourceString("SimContainer_x")),
													 Integer.parseInt(SimContext.getResourceString("SimContainer_y")),
						   							 Integer.parseInt(SimContext.getResourceString("SimContainer_width")),
													 Integer.parseInt(SimContext.getResourceString("SimContainer_height")));	

		mainPanel.setBounds(Integer.parseInt(SimContext.getResourceString("SimContainer_x")),
												 Integer.parseInt(SimContext.getResourceString("SimContainer_y")),
					   							 Integer.parseInt(SimContext.getResourceString("SimContainer_width")),
												 Integer.parseInt(SimContext.getResourceString("SimContainer_height")));	
		
		this.simContainer.add(mainPanel);
		PageManager.init(simContext, mainPanel.getContentPanel(), 
				                     mainPanel.getPrevButton(), 
				                     mainPanel.getNavPanel(),
				                     sim);				
		if (noErrorFlag)
		    PageManager.showPageView(PageManager.TransitionPage,false,false);
		else {
			PageManager.getExitPage().setErrorState();
			PageManager.showPageView(PageManager.ExitPage,false,false);
		}
	}

	public void showTransitionPage()
	{
		PageManager.showPageView(PageManager.TransitionPage,false,false);
	}
	
	/**
	 * Timer tasks and the image sequence thread are stopped before the panel they draw into is
	 * freed. simContext.freeResources also clears the shared static context and identifiers.
	 */
	public void freeResources()
	{
		// freeResources for the simulation
		TimeEventItem.getThreadPool().endTasks();
				
		if (com.zenvinor.awt.image.SeqImageItem.getTask() != null) {
			com.zenvinor.awt.image.SeqImageItem.getTask().halt();
			com.zenvinor.awt.image.SeqImageItem.getTask().exitThread();
		}
		
		mainPanel.freeResources();

		mainPanel = null;
		
		sim = null;
		
		simContainer = null;
	
		ImageFetcher.freeResources();
		
		simContext.freeResources();
		
		PageManager.freeResources();
		
		simContext = null;
	}
		
	public SimulationObj getSimObject()
	{
		return sim;
	}	
	
	/**
	 * Shows and focuses the view, then loads assets/simload.htm from the code base into the frame
	 * named HiddenFrame.
	 */
	public void finishStartup() throws MalformedURLException 
	{
		mainPanel.setVisible(true);
		mainPanel.requestFocus();
		simContainer.setVisible(true);	
		simContainer.requestFocus();

		URL url = new URL(simContext.getCodeBase(), "assets/simload.htm");
		simContext.showDocument(url, "HiddenFrame");	
	}
}
