package com.zenvinor.audio;

import com.zenvinor.util.Globals;

import java.io.InputStream;

import sun.audio.AudioPlayer;

/**
 * Tests whether audio is available by handing a fake stream to
 * sun.audio.AudioPlayer and watching whether the player calls
 * read or close on it.
 */
public class SystemAudioTest     extends InputStream {
    private boolean m_audioExists = false;
    private static volatile int m_numReadCallFromSun = 0 ; // account for any calls to these methods which happen to
    private static volatile int m_numCloseCallFromSun = 0; // come from the Sun AudioPlayer class

public boolean audioExists(){
    int iCount = 0 ;
    // On "Mac OS" the probe is skipped and audio is always reported present.
    if (System.getProperty("os.name").equals("Mac OS")) {
		return true ;
	}
	if (Globals.JVM1_1) {

      // The player touches this stream on its own thread. The counters are static and never reset,
      // so a later probe in the same JVM sees earlier calls and stops waiting at once.
      AudioPlayer.player.start(this) ;
      // Wait up to ten half-second intervals for the player to both read and close the stream.
      while (((0 == m_numReadCallFromSun) || (0 == m_numCloseCallFromSun)) && iCount++ <10 ) {
		try{
		    Thread.sleep(500) ;
		}catch(Exception e){
		    e.printStackTrace();
		}
      }
      // check for count to be greater than 0 because some system might call it multiple times.
      if (( 0 != m_numCloseCallFromSun ) && ( 0 != m_numReadCallFromSun ) ) {
         m_audioExists = true ;
      }
    } else {
        m_audioExists = true;
    }
    return m_audioExists ;
}


public int available() {
   // These overrides set m_audioExists directly. Since audioExists only ever sets it to true, any
   // such call makes the probe report audio.
   m_audioExists = true ;
   return 500 ; // set n no of bytes to read.
}

public boolean markSupported() {
   m_audioExists = true ;
  return false ;
}

public synchronized void mark(int readLimit) {
   m_audioExists = true ;
}

public void close () {
   try{
	 m_numCloseCallFromSun++;
     super.close () ;
   }catch(Exception e)	{
	}
}

public int read ()	{
   m_numReadCallFromSun++;

   // Every read reports end of stream, so the probe never supplies sound data.
   return -1 ;
}

public int read(byte b[])  {
   m_numReadCallFromSun++;
   return -1 ;
}

public int read(byte b[], int off, int len){
   m_numReadCallFromSun++ ;
   return -1 ;
}


public synchronized void reset() {
   m_audioExists = true ;
}

public long skip(long n) {
   m_audioExists = true ;
  return  n ; // set n no. of bytes to skip.
}
} // end of class SystemAudioTest
