/*
 * A button that switches the current audio clip on and off and swaps its label and tag to match.
 * Clicks reach toggle because the button registers itself as its own action listener. As an
 * observer, it also enables or disables itself from audio status updates.
 */
package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.audio.SSAudioStatus;
import com.zenvinor.player.PlayerContext;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

public class ToggleAudioButtonItem extends AudioButton implements Observer, ActionListener
{

    public ToggleAudioButtonItem(Rectangle baseRectangle, int id)
    {
        super(baseRectangle, 3, 2, PlayerContext.getString("M_AudioOff"));
        textOffset = 11;
        // Starts selected, which matches the label state that toggle sets when toggleAudio returns
        // true.
        setSelectedNoDraw(true);
        addActionListener(this);
        winRunnerTag = "Turn Audio Off";
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        toggle();
    }

    public void toggle()
    {
        if(clip != null)
        {
            // The clip's returned state drives both the selection and the label; when it is false,
            // the running audio stat is also stopped.
            boolean flag = clip.toggleAudio();
            setSelected(flag);
            if(!flag)
            {
                SSAudio.StopCurrentAudioStat();
                PlayerContext.getInstance();
                setLabelText(PlayerContext.getString("M_AudioOn"));
                winRunnerTag = "Turn Audio On";
            } else
            {
                PlayerContext.getInstance();
                setLabelText(PlayerContext.getString("M_AudioOff"));
                winRunnerTag = "Turn Audio Off";
            }
        }
        // Repainting depends only on the audio panel, so it also happens when clip is null.
        if(audioPanel != null && audioPanel.getStatusUpdate())
            clippedPaint();
    }

    public void update(Observable observable, Object obj)
    {
        // The argument must be an SSAudioStatus or the cast throws; status 9 re-enables, 7
        // disables and shuts audio off, and others are ignored.
        switch(((SSAudioStatus)obj).getStatus())
        {
        case 9:
            setEnabled(true);
            repaint();
            break;

        case 7:
            setEnabled(false);
            repaint();
            SSAudio.disableAudio();
            break;

        default:
            break;
        }
    }
}
