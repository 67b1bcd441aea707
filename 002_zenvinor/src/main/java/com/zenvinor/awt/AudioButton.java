/*
 * Base for audio buttons that observe an SSAudio clip. setClip swaps clips: it stops current
 * audio, unregisters and frees the old clip, then observes the new one and enables the button
 * according to its subclass. freeResources releases the clip and drops the audioPanel reference.
 */
package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.player.PlayerContext;

import java.awt.Rectangle;
import java.util.Observer;

/**
 * Button that uses an <code>SSAudio</code> clip to play/stop audio
 */


public abstract class AudioButton extends ToggleButtonFilteredItem implements Observer
 {

   protected NavigationAudioController audioPanel=null;
   protected SSAudio clip;
   boolean isClipPlaying;
   public AudioButton(Rectangle bounds, int normalIcon, int activeIcon, String imgDir)
    {
           super(bounds, normalIcon, activeIcon, true, ".gif", imgDir);


           yOffset = 2;
           PlayerContext.getInstance();
           setFont(PlayerContext.getString("M_ButtonItemFontStyle"), 0,PlayerContext.getInstance().getResInt("AudioFontSize"), true, true,true);
           // The button stays disabled until setClip supplies a usable clip.
           setEnabled(false);
    }

   void setAudioPanel(NavigationAudioController audioPanel) {
     this.audioPanel=audioPanel;
   }

     /**
      * Passing the clip already held does nothing, so that clip is neither stopped nor re-checked.
      */
     public void setClip(SSAudio clip) {

         // Release the old clip, then enable the button only if the new clip can be used;
         // a null clip disables it.
         if (this.clip != clip) {
             if (this.clip != null) {
                 SSAudio.StopCurrentAudioStat();
                 this.clip.deleteObserver(this);
                 this.clip.freeResources();

             }
             this.clip = clip;

             if (this.clip != null) {
                this.clip.addObserver(this);
                // A toggle button is enabled when the audio exists, and a play button when audio
                // is enabled. Any other subclass, or a clip that fails its check, keeps its
                // current enabled state rather than being disabled.
                if ((this instanceof ToggleAudioButtonItem) && this.clip.audioExists())
                   setEnabled(true);
                else if ((this instanceof PlayAudioButtonItem) && this.clip.isAudioEnabled()) {
                   setEnabled(true);
                }
             }
             else
               setEnabled(false);
         }
     }

    public void freeResources()
    {
        super.freeResources();
        // The null check and reset let freeResources run more than once without touching a freed
        // clip.
        if(this.clip != null) {
            clip.deleteObserver(this);
            clip.freeResources();
            clip = null;
        }
        audioPanel=null;
    }
 }
