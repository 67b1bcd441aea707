/*
 * Action listener that stops whatever audio SSAudio is currently playing when its action fires.
 */
package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopUpStopBehavior extends ItemBehavior implements ActionListener {
	
	public PopUpStopBehavior() {
		super();
	}
	
	/**
	 * Carries out the stop behavior
	 */
	public void actionPerformed(ActionEvent e) {
		SSAudio.StopCurrentAudioStat();
	}
}
