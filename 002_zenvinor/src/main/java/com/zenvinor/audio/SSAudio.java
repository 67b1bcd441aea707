package com.zenvinor.audio;

import com.zenvinor.util.VmInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Observer;
import java.util.Vector;

import sun.audio.AudioPlayer;

/**
 * Title:        SSAudio<br>
 * Description:  Encapsulation of audio functionality.<br>
 */


public class SSAudio
{
	//===========================================================
	//Sun PCM audio file format constants.
	//Notes:- The header bytes are prepended to the uncompressed audio,
	//        according to the Sun PCM (.snd) format.
	//===========================================================
	public static final byte SUN_AU_FORMAT_FILE_HEADER_SIZE = 24;

    //Header bytes of a Sun PCM file {.snd}:
	//SUN_PCM_HEADER_BYTES={46, 115, 110, 100, 0, 0, 0, 24, -1, -1, -1, -1, 0, 0, 0, 3, 0, 0, 86, 34, 0, 0, 0, 1};
	public static byte[] SUN_PCM_HEADER_BYTES = { 0x2e, 0x73, 0x6e, 0x64,
												  0x00, 0x00, 0x00, 0x18,
												  (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,
												  0x00, 0x00, 0x00, 0x03,
												  0x00, 0x00, (byte)0x56, 0x22,
												  0x00, 0x00, 0x00, 0x01
												};

    /**
     * One playback thread shared by every instance. It is created on the first play outside a 1.1
     * VM and cleared by exitAudioThread.
     */
    private static SSThreadSound javaSound = null;

    public static final int DEFAULT_BUFFER_SIZE = (128 * 1000);

    private BufferedInputStream m_BufferedInStream  = null;
    private SSAudioDataStream   m_SSAudioDataStream;

    /**
     * The instance that last started playing. play() halts it when a different instance starts.
     */
    private static SSAudio      m_currentSSAudio = null;

    private static boolean      m_AudioEnabled   = true;

    private byte[]              m_bytes          = null;
    /**
     * The device test runs only in the first constructor call. Its result in m_audioExists is then
     * shared by all instances.
     */
    private static boolean      m_firstTime      = true;
    private static boolean      m_audioExists    = false;
    private AudioObservable     m_Observable     = new AudioObservable();
    private AudioObservable     m_AudEnableObservable = new AudioObservable();
    /**
     * Holds observers added before the data stream exists. play() moves them onto the stream.
     */
    private Vector              m_addObserversV  = new Vector();


    //Audio exts. interface status types
    public static final int STATUS_PLAY_DONE           = 1;
    public static final int STATUS_STOP                = 4;
    public static final int STATUS_PLAY_STARTED        = 5;
    public static final int STATUS_DATA_RECEIVED       = 6;
    public static final int STATUS_NO_AUDIO_DEVICE     = 7;
    public static final int STATUS_AUDIO_DISABLED      = 8;
    public static final int STATUS_AUDIO_ENABLED       = 9;


	/**
	 * Constructs the SSAudio class object
	 *
	 * @param bytes
	 */
    public SSAudio(byte[] bytes) throws IOException
	{
        // Later instances skip the device test and reuse the static result.
        if (m_firstTime) {
            m_firstTime = false;

            //Perform the audio device test using the zenvinor audio exts. interface.
            SystemAudioTest saTest = new SystemAudioTest();

            m_audioExists = saTest.audioExists();

            m_AudioEnabled = true;
        }

        m_bytes = bytes;
    }


    public void freeResources()
	{
        m_bytes = null;
        // An IOException from a close is swallowed. Any fields after the failing close stay set.
        try {
            if (m_BufferedInStream != null) m_BufferedInStream.close();
            m_BufferedInStream = null;

            if (m_currentSSAudio == this) m_currentSSAudio = null;
            m_Observable = null;
            if (m_SSAudioDataStream != null)
            {
                m_SSAudioDataStream.close();
                m_SSAudioDataStream.freeResources();
                m_SSAudioDataStream = null;
            }
        } catch (IOException ex) {
            // do nothing
        }
    }


	/**
	 * init
	 */
    public static void init()
	{
        m_AudioEnabled = true;
    }


    /**
     * Configures the master data byte array in to this object in a buffered input stream and passing the buffer
     * to the custom SSAudioDataStream
	 *
	 * @param bytes -- audio clip stream bytes
     */
    public void setAudioClip(byte[] bytes)
	{
        // Without a device no stream is built, so play() and halt() only report
        // STATUS_NO_AUDIO_DEVICE.
        if (!m_audioExists)
        {
            notifyObservers(STATUS_NO_AUDIO_DEVICE);
            return;
        }

        try {
            // An empty clip leaves m_SSAudioDataStream null. A null array throws here and is
            // swallowed by the catch.
            if (bytes.length > 0)
            {
                m_BufferedInStream  = new BufferedInputStream(new ByteArrayInputStream(bytes), DEFAULT_BUFFER_SIZE);
                Init(bytes.length);
            }
        } catch (Exception e) {}
    }


	/**
	 * getClipSize
	 */
    public long getClipSize()
	{
        if (m_bytes != null) return m_bytes.length;
        else   	             return 0;
    }


    /**
     * Starts "playing" the audio clip, entry point of the class.
     */
    public void play()
	{
        // When disabled, play returns without notifying anyone.
        if (!m_AudioEnabled)
        {
            return;
        }

        if (!m_audioExists)
        {
            notifyObservers(STATUS_NO_AUDIO_DEVICE);
            return;
        }

        // The stream is built lazily from the constructor bytes on the first play.
        if (m_SSAudioDataStream == null && m_bytes != null) setAudioClip(m_bytes);

        // Stops another instance's clip first, so two clips never start overlapping from here.
        if (m_currentSSAudio != null && m_currentSSAudio != this) m_currentSSAudio.halt();

        if (m_SSAudioDataStream != null)
        {
            //Observe the SSAudioDataStream being used in the thread
            for (int i = 0; i < m_addObserversV.size(); i++) addObserver((Observer)m_addObserversV.elementAt(i));
            // Queued observers are attached once, then the queue is cleared so they are not added
            // twice.
            m_addObserversV.removeAllElements();

			//================================================
			//1.1 Case
			//================================================
			try {
	  		    if (VmInfo.JVM1_1)
                {
					AudioPlayer.player.start(m_SSAudioDataStream);
					m_currentSSAudio = this;
				}
			//================================================
			//1.2 Case
			//================================================
				else
                {
					// This is set before the wait below, so a halt from elsewhere targets this
					// clip.
					m_currentSSAudio = this; //set the stopping Audio stream to this Audio stream


					// Blocks the caller until the decoding thread sets isDone, polling every 250
					// ms.
					while (m_SSAudioDataStream.isDone == false)
					{
						Thread.sleep(250);
					}

					if (javaSound == null)
                    {
						// Loading by name keeps SSThreadSound, which imports javax.sound, out of
						// the 1.1 branch.
						javaSound = (SSThreadSound)Class.forName("com.zenvinor.audio.SSThreadSound").newInstance();
						javaSound.startAudioThread();
						// reStart's notify only reaches a thread that is already waiting. The
						// setters below must also come before reStart.
						javaSound.waitForThreadStart();
					}

					//play
					javaSound.setSSAudio(this);
					javaSound.setSSAudioDataStream(m_SSAudioDataStream);
					// Each data stream has its own short buffer, so it is set again on every play.
					javaSound.setSAudioBuf(m_SSAudioDataStream.m_SAudioBuf);//every time its different
					javaSound.reStart();
				}
		    }
            catch (Exception e)
		    {
			    e.printStackTrace();
		    }
        }
    }


    /**
     * Halt the audio
     * Stops playing the audio clip, entry point of the class
     */
    public void halt()
	{
        if (!m_audioExists)
        {
            notifyObservers(STATUS_NO_AUDIO_DEVICE);
            return;
        }

        // With no stream, nothing was started and there is nothing to stop.
        if (m_SSAudioDataStream == null) return;

		if (VmInfo.JVM1_1)  AudioPlayer.player.stop(m_SSAudioDataStream);
		else if (javaSound != null) javaSound.stopAudio();
    }


    /**
     * Adds an Observer to the audio observers vector
	 * @param o
     */
    public void addObserver(Observer o)
	{
        // Without a device, the observer also joins m_Observable and is told
        // STATUS_NO_AUDIO_DEVICE at once. Every observer joins m_AudEnableObservable.
        if (!m_audioExists)
		{
			m_Observable.addObserver(o);
			notifyObservers(STATUS_NO_AUDIO_DEVICE);
		}
		m_AudEnableObservable.addObserver(o);

        // Queued until the stream exists; play() attaches it later.
        if (m_SSAudioDataStream == null)
		{
			m_addObserversV.addElement(o);
			return;
		}

        m_SSAudioDataStream.AddObserver(o);
    }


	/**
	 * deleteObserver
     *
	 * @param o
	 */
    public void deleteObserver(Observer o)
	{
        if (!m_audioExists && m_Observable != null) m_Observable.deleteObserver(o);
        if (m_SSAudioDataStream == null) return;
        m_SSAudioDataStream.DeleteObserver(o);
    }


	public void setAudioExists(boolean tf)
	{
        m_audioExists = tf;
    }


   /**
    * notifyObservers
    */
    private void notifyObservers(int iStatus)
	{

        // Reaches only m_Observable, not the data stream's observers.
        SSAudioStatus status = new SSAudioStatus(iStatus);

        m_Observable.setChanged();
        m_Observable.notifyObservers(status);
    }


	/**
	 * Notifies the audio enable/disable observers
	 */
	private void notifyEnableDisableObservers(int iStatus)
	{
		SSAudioStatus status = new SSAudioStatus(iStatus);

		m_AudEnableObservable.setChanged();
		m_AudEnableObservable.notifyObservers(status);
	}


   /**
    * Initialize the SSAudioDataStream
    */
    private void Init(int dataLength)
	{
        if (m_BufferedInStream == null) return;

        // Both buffers take the codec's decompressed size. Any failure leaves m_SSAudioDataStream
        // null.
        ElemediaAudioCodec  m_AudioCodec;

        m_AudioCodec = new ElemediaAudioCodec(m_BufferedInStream, dataLength);
        try {
            byte[]  audioBuf      = new byte[(int)m_AudioCodec.GetDecompressBufSize()];
            short[] sAudioBuf     = new short[(int)m_AudioCodec.GetDecompressBufSize()];

            m_SSAudioDataStream   = new SSAudioDataStream(sAudioBuf, audioBuf, m_AudioCodec, m_BufferedInStream);
        } catch (Exception ex) {
            // do nothing
        }
    }


	/**
	 * Enables or disables audio operation
	 *
	 * @return the new enabled state
	 */
    public boolean toggleAudio()
	{
        // The clip is halted before the flag is cleared, so disabling also silences the current
        // clip.
        if (m_AudioEnabled)
		{
            halt();
            m_AudioEnabled = false;
			notifyEnableDisableObservers(STATUS_AUDIO_DISABLED);
        }
        else
		{
            m_AudioEnabled = true;
			notifyEnableDisableObservers(STATUS_AUDIO_ENABLED);
        }

		return m_AudioEnabled;
    }


	public boolean audioExists()
	{
		return m_audioExists;
	}

	/**
	 * Unlike toggleAudio, these static setters notify no observers.
	 */
	public static void enableAudio()
    {
        m_AudioEnabled = true;
    }

	public static void disableAudio()
    {
        m_AudioEnabled = false;
    }

	public boolean isAudioEnabled()
	{
		return m_AudioEnabled;
	}

	public static void StopCurrentAudioStat()
	{
		// Halts the current clip and forgets it, so a later play starts with nothing to stop.
		if(m_currentSSAudio != null)
		{
			m_currentSSAudio.halt();
			m_currentSSAudio = null;
		}
	}

	public static void exitAudioThread()
	{
		// The flag is kept set before the thread is closed, because a failed play may have cleared
		// it.
		if (javaSound != null)
		{
			// Keep the audio device flag set, then close the audio thread.
			m_audioExists = true;
			javaSound.exitThread();
			javaSound = null;
		}
	}
}
