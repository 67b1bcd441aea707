package com.zenvinor.audio;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Playback thread: each wakeup turns the current samples into an AU buffer and writes it to a
 * SourceDataLine until the data ends or halt is set.
 */
public class SimThreadSound implements Runnable
{
	private short[] m_SAudioBuf = null;
	SimThreadSound task = null;
	Thread audioThread = null;
	SourceDataLine line = null;
	boolean started = false;
	boolean exitThread = false;
	boolean halt = false;
	SimAudioDataStream m_SimAudioDataStream;

	public void setSimAudioBuf( short[] SAudioBuf )
	{ 
		m_SAudioBuf = SAudioBuf; 
	}

	public void setSimAudioDataStream( SimAudioDataStream SimAudioDataStream )
	{ 
		m_SimAudioDataStream = SimAudioDataStream; 
	}

	public void startAudioThread()
	{
		audioThread = new Thread( this, "__JAVASoundAudio" );
		audioThread.start();
	}

	public void stopAudio()
	{
		 halt();
	}

	public void halt()
	{
		 // Only a flag checked between reads, so a write already in progress, up to one line
		 // buffer, still completes.
		 halt = true;
	}

	public void waitForThreadStart()
	{
		// Must return before reStart or exitThread is called, or their notify is lost.
		while ( !started )
		{
			try 
			{
				Thread.sleep( 500 );
			} 
			catch (InterruptedException e) 
			{
			}
		}
	}

	public synchronized void reStart()
	{
		// Cleared before waking, so an earlier stop does not end the new playback at once.
		halt = false;
		notify();
	}

	public synchronized void exitThread()
	{
		exitThread = true;
		notify();
	}

	public synchronized void run()
	{

		byte[] streamingAudiobuffer = null;
		ByteArrayInputStream byteArrayFile = null;

		while (true)
		{
			try
			{
				started = true;
				this.wait();

				if( exitThread == true )
				{
					closeLine();
					return;
				}				
				// This is the format of the data we created, but keep in mind
 				// that it has more samples after upsampling.
 				// The following will be used to load an AudioInputStream
				streamingAudiobuffer = processAudioStream();

				// ByteArrayInputStream supports mark and reset, which lets both AudioSystem calls
				// parse the header from the start.
				byteArrayFile = new ByteArrayInputStream(streamingAudiobuffer);
				// We have to read in the sound file.
				AudioFileFormat baseFileFormat = AudioSystem.getAudioFileFormat(byteArrayFile);
				// This is the AudioFormat we created and loaded the m_SimaudioDataStream with
				AudioFormat sourceFormat = baseFileFormat.getFormat();
				// Lets create an audio stream based on the format of the streaming audiobuffer
				// This way we are sure to be able to actually process it correctly.
				AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(byteArrayFile);
				// This does not automatically close() when it reaches EOF, so we may have to close it
				// manually later.

				if( audioInputStream.available() <= 0 )
				{
					// When the stream reports nothing available, the raw stream is wrapped with
					// the parsed format and an unspecified length.
					audioInputStream = new AudioInputStream(byteArrayFile,sourceFormat,AudioSystem.NOT_SPECIFIED);
				}

				// We need to make sure have line of the appropriate type and that it is the appropriate size.
				openAudioLine(audioInputStream.getFormat());

				// This is the sound data
				int numBytesRead = 0;
				@SuppressWarnings("unused")
				int numBytesWritten = 0;

				// Chunks match the line buffer, so each write fits the line.
				byte tempBuffer[] = new byte[line.getBufferSize()];

				while (numBytesRead != -1)
				{
					// We read the data from the stream
					numBytesRead = audioInputStream.read(tempBuffer,0,tempBuffer.length);

					// If we are requested to halt, dump the buffer
					if( halt == true )
						break;

					if ((numBytesRead >= 0) && (!halt))
					{
						// Send the data to the system to write to the line
						numBytesWritten = line.write(tempBuffer, 0, numBytesRead);
					}

					if(halt == true)
						break;
				}
				// If we have requested to halt
				stopLine(halt);
				audioInputStream.close();
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

		}

	}
		
	private void closeLine( )
	{
		if( null != line )
		{
         stopLine( true );
         line.close();
		}	
	}

	private void stopLine( boolean bFlush )
	{
		if( bFlush == true )
		{
			// A halt discards queued audio; normal completion drains it so the clip plays out
			// before stopping.
			line.stop();
         line.flush();	
		} 
		else
		{
			line.drain();
         line.stop();	
		}	
	}

	private void openAudioLine( AudioFormat audioFormat ) throws LineUnavailableException
	{
		// The line is created once and stays open after each clip, so later clips are played with
		// the format of the first.
		if( line == null )
		{
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
			if (!AudioSystem.isLineSupported(info)) 
			{
				throw new LineUnavailableException();
			}

			line = (SourceDataLine) AudioSystem.getLine(info);
		}

		FloatControl volumeControl = null;

		// Get the gain control if it is supported. 
		if( !line.isOpen() )
		{
			line.open(audioFormat);
	
			if( line.isControlSupported( FloatControl.Type.MASTER_GAIN ) )
			{
				volumeControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
				// Gain is set 6 dB below the maximum, and only when the line is first opened.
				volumeControl.setValue(volumeControl.getMaximum()-6.0f);
			}
		}

		// Start the audio line.
		line.start();

	}

	private byte[] processAudioStream()
	{
		// Upsampled from 8000 to 22000 Hz before filtering, e.g. 1200 samples become 3300, making
		// a buffer of 24 + 6600 bytes.
		short[] l_SAudioBuf = upsampler2( m_SAudioBuf );
		lowPassFilter( l_SAudioBuf );

		// This will create the proper buffer length
		byte[] streamingAudiobuffer = new byte[SimAudio.SUN_AU_FORMAT_FILE_HEADER_SIZE + l_SAudioBuf.length * 2 ]; // two bytes per sample
		// we will add the proper sun format header in here. that will help keep  
		// the PlayBackThread nice and clean

		System.arraycopy( SimAudio.SUN_PCM_HEADER_BYTES, 0, streamingAudiobuffer, 0, SimAudio.SUN_AU_FORMAT_FILE_HEADER_SIZE );
			
		int bufInc = SimAudio.SUN_AU_FORMAT_FILE_HEADER_SIZE;

		// bufInc advances twice per sample, once in the call argument and once in the loop update,
		// giving big-endian pairs.
		for( int i = 0; i < l_SAudioBuf.length; i++, bufInc++ )
		{
			// break up the short into two bytes
			convertShortToBigEndianBytes( l_SAudioBuf[ i ], streamingAudiobuffer, bufInc++);
		}

		return streamingAudiobuffer;
	}



   // Zero-stuffing upsampler by a factor of two
   private short[] upsampler( short[] data )
   {
       double scale = 2;
       short[] array;
       int index = 0;
       array = new short[ data.length * 2];
       for( int i = 0 ; i <array.length ; i++ )
       {
	       if( ( i % scale ) == 0 )
	       {
		       array[ i ] = data[ index ];
		       index++; 
	       }
		    else
			{
		       array[ i ] = 0;
			}
       }

       return array;
   }

	//
	// Upsample from the input sample frequency to the output sample
	// frequency using linear interpolation.
	// Input parameters:
	// in - input data array
	// Return value - upsampled output data.
    private short[] upsampler2(short[] in)
    {
		double inRate = 8000.0; // Sample rate currently being pushed down.                 
		double outRate = 22000.0; // Sample of underlying OS              

        double ratio_round_up = Math.ceil( inRate / outRate );        
        // The output length is scaled by 22000/8000 = 2.75, e.g. 1200 becomes 3300.
        int outData_len = (int)Math.round( (in.length/inRate) *  outRate  );    //round double -> int
        
        int inData_len = in.length;
        
        short[] outData_parm = new short[outData_len];
        
		for(int i = 0; i < outData_len; i++)
		{
			double inTime = (double)i / outRate; //NOT INT
			// Output i maps to input position i*8000/22000, e.g. i = 5 gives 1.818: index 1 with
			// gain 0.818.
			int indexInIn = (int)( inTime * inRate );                 
			short _in_index = 0;
			if( indexInIn < inData_len )
				_in_index = in[indexInIn];

			double gain = inTime * inRate - (double)indexInIn;   
			int _in_index_plus_1 = 0;
			// Beyond the last input sample the next value is 0, so the final outputs slope toward
			// zero.
			if( (indexInIn+1) < inData_len )
				_in_index_plus_1 = in[indexInIn+1];
			   
			int ext_val_diff = _in_index_plus_1 - _in_index;
			// The result lies between two shorts, so the cast cannot overflow.
			outData_parm[i] = (short)(_in_index + (int)Math.round(ext_val_diff * gain) );
		}        
		
		return outData_parm;
    }


	private static void convertShortToBigEndianBytes( short s, byte data[], int pos )
	{
		// High byte first.
		data[pos++] = (byte) ( ( s & 0xFF00 ) >> 8 );
		data[pos] = (byte) ( s & 0x00FF );
	}

	private static void convertShortToLittleEndianBytes( short s, byte data[], int pos )
	{
		data[pos++] =  (byte) ( s & 0x00FF );
		data[pos] = (byte) ( ( s & 0xFF00 ) >> 8 );
	}

	//
	// Fourth-order low-pass IIR filter applied in place to the samples in y.
	//
	private static void lowPassFilter( short[] y ) 
	{
		int N				= 4; // filter order                                                                                                               
		int M				= 4; // number of a coeffs                                                                                                          
		double scale_ratio = 97.97762769; // scale ratio                                                                                                                 

     	// The filter history starts at zero for each call and carries over from sample to sample.
     	double x[]	= new double[N+1];
       double ftemp[]	= new double[M+1];

      double a[] = new double[M+1]; 
      a[0] = -0.1204141587; 
      a[1] = 0.7245981418; 
      a[2] = -1.736095549; 
      a[3] = 1.9686089795;		

		for( int i=0 ; i < y.length ; i++)
		{
		// shift array counters
			x[0] = x[1];
			x[1] = x[2];
			x[2] = x[3];
			x[3] = x[4];

		// scale the value before the filter is applied
			x[4] = (y[i])/scale_ratio;
	
		// apply the filter
			ftemp[0] = ftemp[1];	
			ftemp[1] = ftemp[2];	
			ftemp[2] = ftemp[3];	
			ftemp[3] = ftemp[4];	
			// Input taps are weighted 1, 4, 6, 4, 1, and the last four outputs feed back through
			// a[0..3].
			ftemp[4] = x[0] + x[4] + 4*(x[1]+x[3])+6*(x[2])+a[0]*ftemp[0] + a[1]*ftemp[1] + a[2]*ftemp[2] + a[3]*ftemp[3];    
			// insert the filtered value
			y[i] = (short)(Math.round(ftemp[4]));
		}
	}
}
