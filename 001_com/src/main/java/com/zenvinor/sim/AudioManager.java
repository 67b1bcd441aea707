/*
 * Keeps one process-wide current audio clip in static fields and controls its playback, gated by a
 * flag that init reads from SPProperties. Until init runs, the flag is false and nothing plays.
 * setAudio loads a clip from an AudioObj and frees the previous one. playAudio stops any playing
 * audio and queues the current clip with LockUITask, playing it only when the request returns 0.
 * toggleAudio flips the flag, and freeResources drops both references and ends SimAudio's audio
 * thread.
 */
package com.zenvinor.sim;

import com.zenvinor.audio.SimAudio;
import com.zenvinor.data.AudioObj;
import com.zenvinor.sim.util.LockUITask;
import com.zenvinor.sim.util.SPProperties;

import java.io.IOException;

public class AudioManager
{
	static AudioObj audio;
	static SimAudio clip;
	static boolean audioEnabled;

	public static void init()
	{
		
		if(SPProperties.getProps().isEnabled("DISABLE_AUDIO"))
			audioEnabled=false;
		else
			audioEnabled= true;
		 
	}


	public static void freeResources()
	{
		audio = null;
		clip = null;
		SimAudio.exitAudioThread();
	}

	public static void setAudio(AudioObj audio)
	{
		// Passing null, passing the object already set, or calling while audio is disabled all
		// stop and free the current clip and leave no audio selected; so setting the same object
		// twice clears it.
		if((audio == null) || (! isAudioEnabled()) || (audio == AudioManager.audio))
		{
			releaseClip();
			AudioManager.audio = null;
		}
		else
		{
			try
			{
				SimAudio tmpClip = audio.getContents();
				// The playing clip is stopped and freed before the new clip (if any) replaces it.
				if((tmpClip != null) || (clip != null))
					releaseClip();
				clip = tmpClip;
			}
			catch(IOException ioe)
			{
				// A clip that cannot be read leaves no audio selected rather than keeping the old
				// one.
				releaseClip();
				AudioManager.audio = null;
				return;
			}
			AudioManager.audio = audio;
		}
	}

	/** Stops the playing audio and frees the loaded clip, if any. */
	private static void releaseClip()
	{
		SimAudio.StopCurrentAudioStat();
		if(clip != null)
			clip.freeResources();
		clip = null;
	}


	public static void playAudio()
	{
		SimAudio.StopCurrentAudioStat();
	
		if((clip != null) && audioEnabled )
		{

        	int status=LockUITask.queueRequest(clip);

        	// Any nonzero status from the queue request skips playback.
        	if(status==0){
        	    clip.play();
        	}


		}
	}

	public static boolean isAudioEnabled()
	{
		return audioEnabled;
	}

	public static void toggleAudio()
	{
		if(audioEnabled)
			SimAudio.StopCurrentAudioStat();
		audioEnabled = !audioEnabled;
		// Turning audio back on replays the current clip at once.
		if(audioEnabled)
			playAudio();
	}

}
