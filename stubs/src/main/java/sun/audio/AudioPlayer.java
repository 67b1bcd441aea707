package sun.audio;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for the audio player of the old browser VMs (Java 1.1): it plays
 * an 8 kHz mono mu-law stream through javax.sound.sampled until the stream
 * ends or stop is called. Called members only.
 */
public class AudioPlayer {

    public static final AudioPlayer player = new AudioPlayer();

    private volatile InputStream playing;

    public synchronized void start(final InputStream in) {
        playing = in;
        Thread t = new Thread("AudioPlayer") {
            public void run() {
                play(in);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stop(InputStream in) {
        if (playing == in)
            playing = null;
    }

    private void play(InputStream in) {
        AudioFormat format = new AudioFormat(AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, false);
        byte[] buf = new byte[800];
        try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
            line.open(format);
            line.start();
            int n;
            while (playing == in && (n = in.read(buf, 0, buf.length)) > 0)
                line.write(buf, 0, n);
            line.drain();
            in.close();
        } catch (Exception e) {
            // no audio device: nothing is played
        }
    }
}
