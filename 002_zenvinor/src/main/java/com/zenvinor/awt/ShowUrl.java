/*
 * Opens an information page whose address comes from the ACCEL_PATH_TRANSITION_INFO_URL property,
 * resolved against the player's code base; a missing or empty property makes the action do
 * nothing.
 */
package com.zenvinor.awt;

import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

class ShowUrl extends ItemBehavior implements ActionListener {
	public ShowUrl() {
	}
    
	public void actionPerformed(ActionEvent evt) {
		
		String urlTransitionURL = SSProperties.getProps().getProperty("ACCEL_PATH_TRANSITION_INFO_URL");
		if(urlTransitionURL != null && !urlTransitionURL.equals(""))
		{
			
			PlayerContext playerContext = PlayerContext.getInstance();
			
			try
			{
				// The URL is built before the applet check, so a malformed value is caught and
				// only logged in either mode.
				URL url = new URL(playerContext.getCodeBase(),urlTransitionURL);
				if (PlayerContext.isApplet)
					playerContext.showDocument(url, "Help");
				else
					playerContext.showDocument(playerContext.getCodeBase(), urlTransitionURL);
			} //try
			catch (MalformedURLException e)
			{
				System.out.println("Unble to display Information page for Accelerated Path");
			} // catch
		}	
	}
    

}//ShowUrl
