package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.io.AudioFileID;
import com.zenvinor.player.NavigationState;
import com.zenvinor.util.SSProperties;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Shows the audio button and plays a page's background audio when navigation sends codes 1 to 4.
 */
public class NavigationAudioController extends AudioController {
    				
    private SSAudio m_clip;	
    private boolean statusUpdate = false;
	
    // Whether audio is enabled for all controllers.
	
    private static boolean audioEnabled = true;
	
    // Hold a ref to the audio file from which the audio clip came from
    private AudioFileID audioFile = null;

    public NavigationAudioController(Rectangle buttonBounds, 
				    Rectangle clickableRectangle, 
				    NavigationState   navState) {
	
	super(true, buttonBounds, clickableRectangle, null, 1);
	playButton.setAudioPanel( this );
	// audioEnabled is shared by all instances, so each new controller resets it from
	// DISABLE_AUDIO. That overrides any earlier setAudioStatus call.
	audioEnabled = !SSProperties.getProps().isEnabled("DISABLE_AUDIO");
    
    }

    private SSAudio loadAudio(AudioFileID audioFileParam) {

        // Stored even when null or unloadable, so setAudioStatus can try again from the same file
        // later.
        audioFile = audioFileParam;
        
	SSAudio tempClip = null;
	    
	if (audioFile != null) {
	    try {
		// On IOException the clip stays null, and setClip and the caller both receive null.
		tempClip = (SSAudio) audioFile.getContents();
	    } catch (IOException e) {
		// just write out the error without interfering with the normal flow
		System.out.println("couldn't load audio clip "+audioFile);
	    }
	}
	setClip(tempClip);
	return tempClip;
    }

    public void setStatusUpdate(boolean status) {
	statusUpdate = status;
    }

    public boolean getStatusUpdate() {
	return statusUpdate;
    }
    
	
    public void update(NavigationState navState, int stateNotificationCode) {	

	//  hide the Audio control in playback engine state 3
	if ( NavigationState.getPlaybackEngineState() == 3 ){
		// In this engine state the control is hidden whatever the notification code is.
		if ( isVisible() ) setVisible(false);
	} else {
	    switch (stateNotificationCode) {
	        case 1:
	        case 2:
	        case 3:
	        case 4:
		    if (!isVisible()) setVisible(true);
	            if (!SSProperties.getProps().isEnabled("DISABLE_AUDIO") &&
                            !SSProperties.getProps().isOSMember("NON_AUDIO_OS")
		) {
	                // Stop the current Audio clip if there is one currently playing 
		        if (navState.getAudioState() == 0) SSAudio.StopCurrentAudioStat();
	                // Audio state 0 first stops whatever is playing. A page without background
	                // audio leaves m_clip null.
	                m_clip = loadAudio(navState.getCurrentPage().getIOpage().getBackgroundAudio());
	                if (m_clip != null  && navState.getAudioState() == 1) {
		            // Play right away only if the request is granted immediately
		            switch(LockUITask.queueRequest(m_clip)) {
		            case 0:
		                m_clip.play();
		                break;
		            default:
			        // Currently do nothing.
		                break;
	                    }
	                }
	            }	
	            break;
	        default:        	    
	            break;
	    }
	}
    }

	
    public void setAudioStatus( boolean enabled ){
		
	audioEnabled = enabled;
		
	// A missing clip or one of size 0 is reloaded from the stored audioFile.
	if (audioEnabled && (m_clip == null || m_clip.getClipSize() == 0)  ){
	    m_clip = loadAudio(audioFile);
	}
		
    }
	
    public static boolean getAudioStatus(){
		
	return audioEnabled;
		
    }

    public void freeResources() {
        
        // The superclass resources are freed before this controller's own clip.
        super.freeResources();
        
        if ( m_clip != null ) {
            m_clip.freeResources();
            m_clip = null;
        }
    }
}
