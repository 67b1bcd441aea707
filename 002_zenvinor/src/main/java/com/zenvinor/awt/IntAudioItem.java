/*
 * A page item that plays an audio clip taken from its course data. init loads the clip at once
 * except in a multi role play branch, and play loads it on demand if it is still missing. Playback
 * is skipped when audio is disabled by property or the OS is listed as non-audio. Both free
 * methods drop data and clip, but only freeAwtResources also asks the clip to free its own
 * resources.
 */
package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.io.IOException;

public class IntAudioItem extends PageItem
{
	private SSAudio clip;
	
	public void init()
	{
		// In a multi role play branch clips are not loaded
		// until actually going to play them.
		if( !handler.isMultiRolePlayBranch() ) loadClip();
	}

	public void play()
	{
		if(  !SSProperties.getProps().isEnabled("DISABLE_AUDIO") && !SSProperties.getProps().isOSMember("NON_AUDIO_OS") )
		{
			if(clip == null) loadClip();
			if(clip != null)
			{
				SSAudio.StopCurrentAudioStat();
				// A clip of size zero is reloaded into the field before playing when navigation
				// audio status is true, so play runs on the reloaded clip.
				if (clip.getClipSize() == 0 && NavigationAudioController.getAudioStatus())
				{
					loadClip();
				}
				clip.play();
			}
			else
			{
				PlayerContext.getInstance();
				System.out.println(PlayerContext.resbundle.getString("M_NoAudioToPlay"));
			}
		}
	}

	public void halt()
	{
		if(clip != null)
			clip.halt();
		else
		{
			PlayerContext.getInstance();
			System.out.println(PlayerContext.resbundle.getString("M_NoAudioToStop"));
		}
	}

	public void loadClip()
	{
		try 
		{
		 // On IOException the field keeps its previous value, which may be null; play then prints
		 // the no-audio message.
		 clip = (SSAudio) data.getMedia();
		}
		catch(IOException ioe)
		{
			PlayerContext.getInstance();
			System.out.println(PlayerContext.resbundle.getString("M_AudioFileLoadError"));
		}
	}

	public void freeResources()
	{
		super.freeResources();
		data = null;
		clip = null;
	}

	public void freeAwtResources()
	{
		super.freeAwtResources();
		data = null;
		if (clip != null)
		{
			clip.freeResources();
			clip = null;
		}
	}
	
	public com.zenvinor.io.course.PageItem getData()
	{
		return data;
	}
}
