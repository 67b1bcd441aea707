/*
 * A toggle button that starts its clip or stops the current audio when clicked, and follows audio
 * status notifications to switch its label between the play and stop strings, its selected look
 * and its enabled state. Clicks flip the label at once, while the playing flag changes only
 * through setPlaying, which update calls. setPlaying repaints just the button's region only when
 * the audio panel reports status updates and the BufferPanel UPDATE flag is off.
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

public class PlayAudioButtonItem extends AudioButton implements Observer, ActionListener {

    /**
     * Both labels are looked up once, when the class loads, so PlayerContext must be ready by
     * then.
     */
    private static final String playAudioText = PlayerContext.getInstance().getString("M_PlayAudio");
    private static final String stopAudioText = PlayerContext.getInstance().getString("M_StopAudio");

    public PlayAudioButtonItem(Rectangle bounds, int orientation)
    {
        super(bounds,
	      3,
	      (orientation == 0) ? 
	      0 : 4,
	      playAudioText);
        textOffset = 12;
        addActionListener (this);
        winRunnerTag="Play Audio";
    }

    //-------------------------------------------------------------
    public void actionPerformed (ActionEvent e) {
        if (isClipPlaying) {
            SSAudio.StopCurrentAudioStat();
            setLabelTextToPlay();
        }
        else {
            clip.play();
            setLabelTextToStop();
        }
    }

    void setPlaying (boolean playing) {

        // The selected look is reset only on a real change, so a repeated status does not redo it.
        if (isClipPlaying != playing) {
            isClipPlaying = playing;
            setSelectedNoDraw (playing);
        }
        if ((audioPanel != null)) {
            if (audioPanel.getStatusUpdate() && !BufferPanel.UPDATE)
                clippedPaint();
        }
    }

    /**
     * Implementation of Observer.update.
     */
    public void update (Observable obs, Object stat) {

        int status =
            ((SSAudioStatus)stat).getStatus();

        // Should we make ready again?
        switch (status) {
	// Statuses 1 and 4 both revert to play; any status not listed falls to default and is ignored.
	case 1:
        case 4:
        {
            setLabelTextToPlay();
            setPlaying (false);
            break;
        }
        case 5:
        {
            setLabelTextToStop();
            setPlaying(true);
            break;
        }
	case 7:
	{
		setLabelTextToPlay();
        	this.setEnabled(false);
		break;
	}
        // Status 8 also clears the panel's audio status and disables the button; status 9 undoes
        // both.
        case 8:
        {
            audioPanel.setAudioStatus (false);
            setLabelTextToPlay();
            this.setEnabled(false);
            break;
        }
        case 9:
        {
            this.setEnabled(true);
            audioPanel.setAudioStatus (true);
            break;
        }
        default:
        }
    }

    private void setLabelTextToPlay()
    {
        setLabelText(playAudioText);
        winRunnerTag = "Play Audio";
    }

    private void setLabelTextToStop()
    {
        setLabelText(stopAudioText);
        winRunnerTag = "Stop Audio";
    }
}
