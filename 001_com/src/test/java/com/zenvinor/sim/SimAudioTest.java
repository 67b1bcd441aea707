/*
 * Tests narration playback end to end and the audio classes under it: ElemediaAudioCodec frame
 * counts, PCMToMuLaw byte values and Semaphore timed waits. The playback test needs a sound server
 * with a null sink whose monitor parec can record.
 */
package com.zenvinor.sim;

import static com.zenvinor.sim.SimFixture.awaitPage;
import static com.zenvinor.sim.SimFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.audio.ElemediaAudioCodec;
import com.zenvinor.audio.PCMToMuLaw;
import com.zenvinor.audio.Semaphore;
import com.zenvinor.host.AppletHost;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Narration: .we frames decoded and played, and audio on and off. */
public class SimAudioTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Bytes that reached the null sink of the sound server during ms milliseconds, from now on. */
    private static byte[] record(int ms) throws Exception {
        Process parec = new ProcessBuilder("parec", "-d", "nul.monitor", "--raw", "--format=s16le",
                                           "--rate=8000", "--channels=1", "--latency-msec=50").start();
        InputStream in = parec.getInputStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + ms;
        byte[] buf = new byte[4096];
        while (System.currentTimeMillis() < end) {
            // Reading only what is available keeps a blocking read from running past the deadline;
            // with nothing there the loop sleeps 20 ms.
            int n = in.available() > 0 ? in.read(buf) : 0;
            if (n > 0)
                got.write(buf, 0, n);
            else
                Thread.sleep(20);
        }
        parec.destroy();
        return got.toByteArray();
    }

    private static boolean loud(byte[] pcm) {
        int peak = 0;
        // Each byte pair is one little-endian sample; for example bytes 0x2C, 0x01 give 300, above
        // the peak threshold of 200, so the capture counts as loud.
        for (int i = 0; i + 1 < pcm.length; i += 2)
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        return peak > 200;
    }

    @Test
    public void thePagesNarrationReachesTheSoundDeviceUntilAudioIsTurnedOff() throws Exception {
        AppletHost host = SimFixture.start(SimFixture.build(tmp.getRoot()), "CBTLAUNCH=" + SimFixture.COURSE);
        awaitPage(host, "TransitionPageView");
        // The click runs on its own thread so recording starts at once and catches the narration
        // that follows it; clickQuietly lets it run inside a Runnable.
        new Thread(() -> SimFixture.clickQuietly(host, 220, 150)).start();   // Explore: page 1 speaks
        assertTrue(loud(record(3000)));
        SimFixture.menu(host, "Audio");
        assertEquals(false, host.callStatic("com.zenvinor.sim.AudioManager", "isAudioEnabled"));
        click(host, 60, 270);                       // page 3
        awaitPage(host, "3");
        click(host, 730, 10);                       // back to page 1, now silent
        awaitPage(host, "1");
        assertTrue(!loud(record(1500)));
        host.close();
    }

    @Test
    public void everyFourteenByteFrameDecodesTo120Samples() {
        byte[] frames = new byte[14 * 10 + 5];     // a trailing partial frame is dropped
        new Random(3).nextBytes(frames);
        ElemediaAudioCodec codec = new ElemediaAudioCodec(
            new BufferedInputStream(new ByteArrayInputStream(frames)), frames.length);
        // 145 bytes hold ten whole 14-byte frames, so the reported size is 10 × 120 = 1200
        // samples.
        assertEquals(1200, codec.GetDecompressBufSize());
        short[] pcm = new short[1200 + 120];
        byte[] mulaw = new byte[1200 + 120];
        // Both buffers are one frame longer than the reported size, and the expected count is
        // their full length of 1320.
        assertEquals(1320, codec.GetDecodeData(pcm, mulaw, 0));
    }

    @Test
    public void muLawEncodesSilenceAndBothExtremes() {
        byte[] out = new byte[5];
        assertEquals(4, new PCMToMuLaw().PcmToMuLaw(new short[] {0, 32767, -32768, 1000}, out, 1));
        assertEquals((byte) 0xFF, out[1]);
        assertEquals((byte) 0x80, out[2]);
        assertEquals((byte) 0x00, out[3]);
        // Traced through encode: 0 plus the bias of 132 gives exponent 0 and mantissa 0, inverted
        // to 0xFF; 1000 becomes 1132, exponent 3, mantissa (1132 >> 6) & 0x0F = 1, so ~0x31 =
        // 0xCE; both extremes clip to 32635 and differ only in the sign bit, giving 0x80 and 0x00.
        // Offset 1 leaves out[0] untouched.
        assertEquals((byte) 0xCE, out[4]);
    }

    @Test
    public void aTimedWaitEndsWhenTheEventIsSignalled() throws Exception {
        Semaphore done = new Semaphore(Semaphore.NONSIGNAL);
        new Thread(() -> {
            try { Thread.sleep(300); } catch (InterruptedException e) { }
            done.setEvent(Semaphore.SIGNAL);
        }).start();
        long start = System.currentTimeMillis();
        assertEquals(Semaphore.WAIT_OBJECT_0, done.waitEvent(5000));
        // The event is set after 300 ms; returning well before the 5000 ms timeout shows the wait
        // ended on the signal, not on expiry.
        assertTrue(System.currentTimeMillis() - start < 4000);
    }
}
