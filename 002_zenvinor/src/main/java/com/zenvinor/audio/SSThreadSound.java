package com.zenvinor.audio;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Title:        SSThreadSound <br>
 * Description:  SSThreadSound for Java 1.2 and above interface <br>
 */

public class SSThreadSound implements Runnable
{
	//Audio data
	//1.2 -- javax.sound
	private short[]    			m_SAudioBuf = null;
 	SSThreadSound task  = null;
	Thread t            = null;
	SourceDataLine line = null;
	boolean started     = false;
	boolean exitThread  = false;
	/**
	 * Checked between chunks, so a halt takes effect at the next chunk boundary.
	 */
	boolean halt   		= false;
	SSAudioDataStream   m_ssAudioDataStream;
	private            SSAudio  m_SSAudio;

	/**
	 * setSAudioBuf
     *
	 * @param audioBuf
	 */
	public void setSAudioBuf(short[] audioBuf)
	{
		m_SAudioBuf = audioBuf;
	}


	/**
	 * setDataStream
     *
	 * @param dataStream
	 */
	public void setSSAudioDataStream(SSAudioDataStream dataStream)
	{
		m_ssAudioDataStream = dataStream;
	}


	/**
	 * startAudioThread
	 */
	public void startAudioThread()
	{
	     t = new Thread(this, "__JAVASoundAudio");
	     t.start();
	}

	/**
	 * setAudio
     *
	 * @param audio
	 */
	public void setSSAudio(SSAudio audio)
	{
		m_SSAudio = audio;
	}


	/**
	 * stopAudio
	 */
	public void stopAudio()
	{
	    halt();
	}


	/**
	 * halt
	 */
	public void halt()
	{
		halt = true;
	}


	/**
	 * waitForThreadStart
	 */
    public void waitForThreadStart()
	{
        while ( ! started )
		{
			try
			{
				Thread.sleep(500);
			} catch(InterruptedException ie){}
        }
    }


	/**
	 * start
	 */
	public synchronized void reStart()
	{
		halt = false;
		notify();
	}


	public synchronized void exitThread()
	{
		exitThread = true;
		notify();
	}


	/**
	 * run
	 */
	public synchronized void run()
	{
		while(true)
		{
			try
			{
				// Set inside the monitor, so waitForThreadStart returns only once the thread is
				// alive.
				started = true; //for waitForThreadStart() to know that the thread is alive

				//Halt
				wait();//woken by reStart() or exitThread()

				if (exitThread)
				{
					closeLine();
					return;
				}

				byte[] soundBuffer = processAudioStream();

				ByteArrayInputStream byteStream = new ByteArrayInputStream(soundBuffer);

				// The format comes from the header that processAudioStream prepends.
				AudioFormat audioFormat = AudioSystem.getAudioFileFormat(byteStream).getFormat();
				AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(byteStream);

				// If the stream reports no bytes available, the raw bytes are rewrapped with the
				// header's format and an unspecified length.
				if (audioInputStream.available() <= 0)
					audioInputStream = new AudioInputStream(byteStream, audioFormat, AudioSystem.NOT_SPECIFIED);

				openAudioLine(audioInputStream.getFormat());

				int bytesRead = 0;
				// Each chunk is the size of the line buffer.
				byte tempBuffer[] = new byte[line.getBufferSize()];

				while( bytesRead != -1 )
				{
					bytesRead = audioInputStream.read(tempBuffer, 0, tempBuffer.length);

					if(halt) break;

					// PLAY_STARTED is sent for every chunk written, not just the first.
					m_ssAudioDataStream.NotifyObservers(SSAudio.STATUS_PLAY_STARTED,null);

					if( bytesRead >= 0 && !halt)
					{
						line.write(tempBuffer, 0, bytesRead);
					}

					if(halt)
						break;
				}

				//for stopping the play when halt == true
				stopLine(halt);

				audioInputStream.close();

				// PLAY_DONE is sent after a halt as well as after the natural end.
				m_ssAudioDataStream.NotifyObservers(SSAudio.STATUS_PLAY_DONE,null);
			}
            catch(Exception ex)
			{
				// Any failure while playing is treated as a missing audio device.
				m_ssAudioDataStream.NotifyObservers(SSAudio.STATUS_NO_AUDIO_DEVICE, null);
				// Any playback failure clears the static device flag for every SSAudio instance.
				m_SSAudio.setAudioExists(false);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * closeLine
	 */
	private void closeLine()
	{
		//flush and close the line;
		if (line != null)
		{
			stopLine(true);
			line.close();
		}
	}

	/**
	 * stopLine
     *
	 * @param immediate
	 */
	private void stopLine(boolean immediate)
	{
		if (immediate)
		{
			line.stop();
			line.flush();
		}
	    else
		{
			line.drain();
			line.stop();
		}
	}


	/**
	 * openAudioLine
     *
	 * @param audioFormat
	 * @exception LineUnavailableException
	 */
	private void openAudioLine(AudioFormat audioFormat) throws LineUnavailableException
	{
		// The line is created once and kept. Later plays reuse it while it stays open, keeping the
		// format it was opened with.
		if (line == null)
		{
			// The SourceDataLine class is looked up once and cached.
			DataLine.Info info = new DataLine.Info(sourceDataLineClass == null ? (sourceDataLineClass = classForName("javax.sound.sampled.SourceDataLine")) : sourceDataLineClass, audioFormat);

			if (!AudioSystem.isLineSupported(info))
			{
				throw new LineUnavailableException();
			}

			line = (SourceDataLine)AudioSystem.getLine(info);
		}

	    FloatControl gainControl = null;

	    if (!line.isOpen())
		{
			line.open(audioFormat);

			// Gain is set only when the line is first opened, on lines that support MASTER_GAIN.
			if(line.isControlSupported(FloatControl.Type.MASTER_GAIN))
			{
				gainControl = (FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);

				// set MASTER_GAIN 6 dB below its maximum
				gainControl.setValue(gainControl.getMaximum() - 6.0f);
	        }
	    }

	    line.start();
	}


	/**
	 * processAudioStream
	 */
	private byte[] processAudioStream()
	{
		// Original sampling rate is 8kHz.  We need to upconvert to 22kHz here.
		short soundBuffer[] = upsampler2(m_SAudioBuf);

		// filter to remove some effects of interpolation...
		lowPassFilter(soundBuffer);

		// Create the byte array to return (as a header + PCM data)
		byte []  youEn = new byte[SSAudio.SUN_AU_FORMAT_FILE_HEADER_SIZE + (soundBuffer.length * 2)];

		// Add the header
		System.arraycopy(SSAudio.SUN_PCM_HEADER_BYTES, 0, youEn, 0, SSAudio.SUN_AU_FORMAT_FILE_HEADER_SIZE);

		//convert the short values to a byte array (twice as long due to smaller data type)
		int index = SSAudio.SUN_AU_FORMAT_FILE_HEADER_SIZE;
		// Each sample takes two bytes, and the extra index++ skips past the second. For example, 3
		// samples give 24 + 6 = 30 bytes.
		for(int i = 0; i < soundBuffer.length; i++)
		{
			convertShortToBigEndianBytes(soundBuffer[i], youEn, index++);
			index++;
		}

		return youEn;
	}


	/**
	 * upsampler
	 *
	 * @param soundBuffer
	 */
	private short []upsampler(short []soundBuffer)
	{
		// upconvert data
		short []buf = new short[soundBuffer.length * 2];

		double interpolationRate = 2;
		int sbIndex = 0;

		for(int i = 0; i < buf.length; i++)
		{
			if ((i % interpolationRate) == 0)
			{
				//if a tick... copy value
				buf[i] = soundBuffer[sbIndex];
				sbIndex++;
			}
			else
			{
				//else put in a zero
				buf[i] = 0;
			}
		}

		return buf;
	}

	/**
	 * upsampler2
     *
	 * @param inbuf
	 */
	private short[] upsampler2(short []inbuf)
	{
		// Output length scales by 22000/8000, so 8000 input samples become 22000.
		double inrate = 8000;
		double outrate = 22000;

		// The number of times each incoming sample is represented in the outgoing data
		int interpolationRate = (int)Math.ceil(inrate / outrate);

		// The index into the incoming data of the last incoming sample to be
		// represented in the output
		int lastIndex;

		// The size of the incoming data
		int inSize = inbuf.length;

		// The size of the outgoing data
		int outSize = (int)Math.round((inbuf.length / inrate) *
									  outrate);

		// Create the output buffer
		short [] outbuf = new short[outSize];

		// loop through the incoming buffer
		for (int i=0; i<outSize; i++)
		{
			// calculate how much time has passed
			double currentTime = i / outrate;

			// calculate the index of the incoming sample to use as a basis for the outgoing sample
			lastIndex = (int)(currentTime * inrate);

			// For i = 3, time is 3/22000 and the source position is 1.09. That gives lastIndex 1,
			// fraction 0.09, and a value that is inbuf[1] plus 9% of the step to inbuf[2].
			short newValue = 0;
			// Rounding of outSize can push lastIndex to inSize, and the value then stays 0.
			if( lastIndex < inSize )
			{
				newValue = inbuf[lastIndex];
			}

			// determine how far the incoming sample is (in fractional parts) from the next incoming sample
			double indexFraction = (currentTime * inrate) - lastIndex;

			// perform a linear interpolation between the current sample and the next one
			int difference = 0;
			// The last input sample is held without interpolation.
			if( lastIndex + 1 < inSize )
			{
				difference = inbuf[lastIndex+1] - newValue;
			}

			newValue += (int)Math.round(indexFraction * difference);

			// store in output buffer
			outbuf[i] = newValue;
		}

		return outbuf;
	}

	/**
	 * convertShortToBigEndianBytes
     *
	 * @param s
	 * @param bArray
	 * @param index
	 */
	private static void convertShortToBigEndianBytes(short s, byte[] bArray, int index)
	{
		// high byte first
		bArray[index++] = (byte)((s & 0xff00) >> 8);

		// High byte first, as the Sun header's big-endian PCM layout requires.
		bArray[index] = (byte)(s & 0x00ff);
	}

	/**
	 * convertShortToLittleEndianBytes
     *
	 * @param s
	 * @param bArray
	 * @param index
	 */
	private static void convertShortToLittleEndianBytes(short s, byte[] bArray, int index)
	{
		// low byte first
		bArray[index++] = (byte)(s & 0x00ff);
		bArray[index] = (byte)((s & 0xff00) >> 8);
	}

	/**
	 * 4th order low pass filter, applied in place
	 */
	private static void lowPassFilter(short []data)
	{
		// The history arrays start at zero on every call, so each buffer is filtered as if
		// preceded by silence.
		int N = 4; // order
		int M = 4; // order
		double GAIN = 9.797762769e+01; //gain
		double []xv = new double[N+1]; // input history
		double []yv = new double[M+1]; // output history
		double []acof = {              // filter coefficients
			-1.2041415870e-01,
			7.2459814180e-01,
			-1.7360955490e+00,
			1.9686089795e+00
		};

		for (int i=0; i<data.length; i++)
		{
			// calc buffer history
			xv[0] = xv[1];
			xv[1] = xv[2];
			xv[2] = xv[3];
			xv[3] = xv[4];
			xv[4] = (double) data[i] / GAIN;

			yv[0] = yv[1];
			yv[1] = yv[2];
			yv[2] = yv[3];
			yv[3] = yv[4];
			yv[4] =
				(xv[0] + xv[4]) +
				4 * (xv[1] + xv[3]) +
				6 * xv[2] +
				(acof[0] * yv[0]) + (acof[1] * yv[1]) + (acof[2] * yv[2]) + (acof[3] * yv[3]);

			// The cast keeps only the low 16 bits of the rounded long, so out-of-range results
			// wrap.
			data[i] = (short) Math.round(yv[4]);
		}
	}

	// When a class is not found, throw a NoClassDefFoundError instead
    static Class sourceDataLineClass;
    /**
     * Converts ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class classForName(String name)
	{
        try
		{
            return Class.forName(name);
        }
		catch (ClassNotFoundException e)
		{
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
