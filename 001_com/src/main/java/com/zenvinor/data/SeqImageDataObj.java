package com.zenvinor.data;

import com.zenvinor.awt.image.SeqImageItem;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

/**
 * Image shown as a sequence of frames, with one delay per frame held as Integers.
 */
public class SeqImageDataObj extends ImageDataObj implements java.io.Serializable 
{
	 static final long serialVersionUID =-7006279167282792371L;

	 Vector 		timeDelays;             // Vector of Integers.
 	 int            numImages;              // Number of Images in the Image Sequence.
 	 
    
	 public SeqImageDataObj() {
		super();
	}
    /**
     * Constructor SeqImageDataObj
     *
     * This class is used for images that are displayed in a sequnece of frames.
     */
    public SeqImageDataObj(int x, int y, int wd, int ht, boolean visible, String extId,
        boolean transparency, Vector timeDelays, int numImages) {
        		super(x,y,wd,ht,visible,extId,transparency);
        		this.timeDelays 	= timeDelays;
        		this.numImages    = numImages;

    } // Constructor

    /*
    	Methods to set the data for the image sequence.
    */
    public void setNumImages(int numImages){ 
    	this.numImages = numImages; 
    } // setNumImages

    public void setTimeDelays(Vector timeDelays){ 
    	this.timeDelays = timeDelays; 
    } // setTimDeleays

    /*
    	Methods to retrive the data from sequence image.
    */

    public int getNumImages(){
    	return numImages;
    } // getNumImages

    /**
     * timeDelays is null after the no-argument constructor, so this throws until delays are set.
     */
    public int getTimeDelaySize() { 
    	return timeDelays.size(); 
    } // getTimeDelaySize

    /**
     * An index past the end gives a delay of 0 rather than failing. With 3 delays, index 5 returns
     * 0. A negative index still throws from elementAt.
     */
    public Integer getTimeDelay(int idx) {
        if ( idx < timeDelays.size() )
            return (Integer)timeDelays.elementAt(idx);
        else
            return new Integer(0);
    } // getTimeDelay

    public Component createAwtObj(Container parentObj) {
    	return new SeqImageItem(this,parentObj);
    } // createAwtObj

} // class SeqImageDataObj
