/*
 * Grades the page through pibHandler on each action event, after stopping the audio that is
 * currently playing.
 */
package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GradeBehavior extends ItemBehavior
   implements ActionListener
{
public GradeBehavior() {;}

   //----- Implement ActionListener Interface -----

   public void actionPerformed( ActionEvent ae )
   {
      SSAudio.StopCurrentAudioStat();
      pibHandler.gradePage();
   }

}
