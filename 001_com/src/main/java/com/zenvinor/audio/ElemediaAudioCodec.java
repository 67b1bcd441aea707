package com.zenvinor.audio;

import com.pelsalio.audio.SX7383dec;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Decodes SX7383 frames from a buffered stream into PCM shorts and mu-law bytes.
 */
public class ElemediaAudioCodec {

	//
	//Default rate of playback
	//
	private static final float	PLAYBACK_RATE_NORMAL	= 1.00f;

	//
	//PCM->MULaw converter object
	//
	private PCMToMuLaw m_PCMToMuLaw = null;

	//
	//Elemedia decoder
	//
	private SX7383dec m_Decoder = null;
	
	//
	// Compressed input stream
	//
	private BufferedInputStream m_BufferedInStream = null;

	//
	// This is the size of the decompressed audio data 
	//
	private long m_lUncompressDataSize = 0;

	//
	//Default decoder complexity
	//
	private static int	m_iAutoComplexity	= 0;
	
	//
	//Flags for the first entries
	//
	private boolean	bFirstEntry			= true;
	
	//
	//Constructor
	//
	public ElemediaAudioCodec(BufferedInputStream channels, long lUncompressDataSize)
	{
		//
		// Convert the compressed size into the decompressed buffer size:
		// every 14 compressed bytes decode to 120 samples.
		//
		m_lUncompressDataSize = lUncompressDataSize;
		// Divides before multiplying, so a trailing partial frame is dropped, e.g. 140 or 150
		// compressed bytes both give 10 frames, that is 1200 samples.
		m_lUncompressDataSize /= 14;
		m_lUncompressDataSize *= 120;
		
		m_BufferedInStream = channels;

		//
		//Default the complexity level
		//
		m_iAutoComplexity	= 3;

		//
		//Create the decoder
		//
		m_Decoder = new SX7383dec();

		//
		//Create the converter
		//
		m_PCMToMuLaw = new PCMToMuLaw();
	}


	//
	//Get the default Compressed Data Size
	//
	public long GetDecompressBufSize()
	{
		
		return m_lUncompressDataSize;
	}


	//
	//Decode data
	//
	public int GetDecodeData(short sShortsOut[], byte byMULawOut[],int offset )
	{
		int	status	= 0;

		int iNumBytesRead = -1;

		//
		//Buffer for one compressed frame
		//
		byte[] compBuf		= new byte[16];

		//
		//Short PCM to input the data in its raw format
		//
		short[]	m_pshortBuf;

		// One decoded frame is 120 samples, the same factor the constructor uses for sizing.
		m_pshortBuf = new short[120];

		//
		// SX 7383 Data
		//
		int iCompSize = 14;

		//
		//Check the decoder validity
		//
		if (m_Decoder == null)
			return -1;

		//
		//Get the status of the decoder
		//
		if (bFirstEntry == true)
		{
			// The status is read only on the first call; later calls start at 0, so they always
			// read a fresh frame before decoding.
			bFirstEntry	= false;
			status		= m_Decoder.getStatus();
		}
			
		try
		{
			int iPCMOffset = 0;

			// Drains all available input in one call, so both output arrays must hold the whole
			// decoded clip past offset; GetDecompressBufSize gives that size.
			while (m_BufferedInStream.available() > 0)
			{
				// Status 2 means the decoder still holds data for the current frame
				if (status!=2)
				{
					int bytesRead = 0;
					int readTrys = 0;
					int readTrysLimit = 5;
					int iLastRead = 0;

					while ( bytesRead != iCompSize && (iLastRead != -1) && (readTrys++ < readTrysLimit))
					{
						// Retry short reads until a full frame is read or the limit is reached
						iLastRead = m_BufferedInStream.read(compBuf, bytesRead, iCompSize - bytesRead);
						bytesRead += iLastRead;
					}
				}
					
				//
				//Decode data
				//
				m_Decoder.sx7383decode(compBuf, m_pshortBuf, m_iAutoComplexity, PLAYBACK_RATE_NORMAL);
					
				//
				//Get the status
				//
				status	= m_Decoder.getStatus();
				
				for(int i = 0; i < m_pshortBuf.length; i++)
				{
					sShortsOut[offset+iPCMOffset+i] = m_pshortBuf[i];
				}
					
				//
				//Convert the data and dump it to the buffer
				//
				iPCMOffset += m_PCMToMuLaw.PcmToMuLaw(m_pshortBuf, byMULawOut, offset+iPCMOffset);
					
				iNumBytesRead = iPCMOffset;
			}

		}
		catch (Exception e)
		{
			// In the case of an exception, skip decoding.
		}

		// -1 when no input was available or there is no decoder, otherwise the number of entries
		// written past offset.
		return iNumBytesRead;
	}


	//
	// Free up resources
	//
	public void freeResources()
	{
		//
		// Close the input file
		//
		if (m_BufferedInStream!= null) 
		{
			try 
			{
				m_BufferedInStream.close();
			} 
			catch (IOException e)
			{
				// Ignore close failures
			}
		}
		m_BufferedInStream = null;

		// m_Decoder is set in the constructor and not cleared here, so a second call reaches the
		// decoder again.
		m_Decoder.freeResources();

	}
}
