/*
 * A null-layout container holding a play button and a toggle-audio button that share one SSAudio
 * clip. Both buttons get mnemonics and key-acceleration registration, and both are hidden when a
 * screen reader is enabled. The constructor hands them the clip only if audio is not disabled in
 * the properties and the OS name is not listed under NON_AUDIO_OS. Otherwise they stay disabled.
 * setClip must not be called after freeResources, since it uses the buttons that freeResources
 * nulls.
 */
package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

class AudioController extends Container
{


	protected PlayAudioButtonItem playButton;
	protected ToggleAudioButtonItem toggleAudioButton;



   public static final int SMALL_BUTTONS = 0;
   public static final int LARGE_BUTTONS = 1;

	public AudioController(boolean visible, Rectangle playButtonBounds, Rectangle toggleAudioButtonBounds, SSAudio clip, int audioButtonsSize)
	{

		setLayout(null);
		setVisible(visible);

		playButton = new PlayAudioButtonItem(playButtonBounds, audioButtonsSize);
		playButton.setMnemonic(KeyEvent.VK_I, true);

		// With a screen reader the buttons are hidden but still added and given mnemonics, so the
		// keyboard shortcuts stay registered.
		if (SSProperties.getProps().isScreenReaderEnabled())
		{
			  playButton.setVisible(false);
		}
		else
		{
			  playButton.setVisible(true);
		}

		add(playButton);
		ButtonItem.addButtonAndListenerForKeyAcceleration(playButton, playButton);

		toggleAudioButton = new ToggleAudioButtonItem(toggleAudioButtonBounds, audioButtonsSize);
		toggleAudioButton.setMnemonic(KeyEvent.VK_G, true);

		if (SSProperties.getProps().isScreenReaderEnabled())
		{
			  toggleAudioButton.setVisible(false);
		}
		else
		{
			  toggleAudioButton.setVisible(true);
		}

		add(toggleAudioButton);
		ButtonItem.addButtonAndListenerForKeyAcceleration(toggleAudioButton, toggleAudioButton);

                if (!SSProperties.getProps().isEnabled("DISABLE_AUDIO") && !SSProperties.getProps().isMember(System.getProperty("os.name"), "NON_AUDIO_OS"))
				  setClip(clip);

		setBackground( PlayerContext.getTanColor() );

	}

	public void setClip(SSAudio clip)
	{
		playButton.setClip(clip);
		if (toggleAudioButton.getBounds() != null)
			  toggleAudioButton.setClip(clip);
	}

	/**
	 * Each button is freed once and then nulled, so a second call skips it.
	 */
	public void freeResources() 
	{
		if(playButton != null) 
		{
			playButton.freeResources();
			playButton = null;
		}

		if (toggleAudioButton != null)
		{
			toggleAudioButton.freeResources();
			toggleAudioButton = null;
		}
	}

}
