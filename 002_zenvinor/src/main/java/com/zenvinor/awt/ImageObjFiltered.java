package com.zenvinor.awt;

import com.zenvinor.io.PlayerAssetLoader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

// 	This class holds a single Image Object as WELL AS the
//	frames cropped from it.
//
public class ImageObjFiltered extends ImageObj
{
	protected boolean[] loaded;
	protected Image[] frames;
	static int FRAMES = 4;
	protected boolean isLoaded = false;
	private static Component loader;

	// Default constructor for super().
	public ImageObjFiltered()
	{
	}

	public ImageObjFiltered(MediaTracker itracker, Image img, String name, Component c)
	{
		super(itracker, img, 0, name);
		loader = c;
		loaded = new boolean[4];
	}

	// The frames are only cropped once; later calls do nothing.
	public void loadFrames(int height, int width)
	{
		if ( !isLoaded )
		{
			frames = new Image[FRAMES];
			int x = 0;
			int y = 0;
			int frameNum = 0;
			// Slice the image into side by side frames and register
			// each one with the tracker.

			for (int i = 0; i < FRAMES; i++)
			{
				// Frame i starts at x = i * width; with width 40 the frames begin at 0, 40, 80 and
				// 120, all at the same y.
				frames[i] = loader.createImage( new FilteredImageSource( image.getSource(), new CropImageFilter(x, y, width, height) ) );
				x += width;
				// The tracker ID of each frame equals its index, and isReady passes that same
				// index to waitForImg.
				tracker.addImage(frames[i], frameNum++);
				loaded[i] = false;
			}
			isLoaded = true;
			// checkAll(true) starts loading every frame without waiting for any to finish.
			tracker.checkAll(true);
		}
	}

	/**
	 * Valid frame numbers run from 0 to FRAMES-1; -1 means no frame and always yields false.
	 */
	public boolean isReady(int frameNum)
	{
		if (tracker != null && frameNum != -1 && !loaded[frameNum])
		{
			waitForImg(frameNum);
			if (tracker.isErrorID(frameNum))
			{
				System.out.println("Error loading image" + fileName);
				image = PlayerAssetLoader.getEmptyImageObj().getImage();
			}
			else
				loaded[frameNum] = true;
		}
		return frameNum != -1 && loaded[frameNum];
	}

	public void freeResources()
	{
		super.freeResources();
		for (int i=0; frames != null && i<FRAMES; i++)
		{
			if (frames[i] != null)
			{
				frames[i].flush();
				frames[i] = null;
				loaded[i] = false;
			}
		}
	}

	public void paint(Graphics g, int x, int y, int frameNum)
	{
		if ( isReady(frameNum) && g != null ) g.drawImage(frames[frameNum], x, y, null);
	}
}
