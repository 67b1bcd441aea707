/*
 * An applet that shows an image and swaps it for a rollover image while the mouse is over it. On a
 * click, or at start when CHECK_ON_STARTUP is set, it opens a page in a target frame. The page is
 * A1 if the class named by CLASS can be loaded. Otherwise it is A2 on screens at least 800 pixels
 * wide, or A3 falling back to A2. init must load both images before paint can draw them.
 */
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class sniffer extends Applet
{
	private Image normalImage;
	private Image rolloverImage;
	private Image currentImage;

	public void init()
	{
		MediaTracker t = new MediaTracker(this);

		try
		{
			if (getParameter("IMG_N") != null)
			{
				normalImage = getImage(new URL(getDocumentBase(), getParameter("IMG_N")));
				rolloverImage = getImage(new URL(getDocumentBase(), getParameter("IMG_R")));
	
				t.addImage(normalImage, 0);
				t.addImage(rolloverImage,1);
	
				// Blocks until both images finish loading; any failure is only printed, so the
				// images may stay null.
				t.waitForAll();
			}
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// If IMG_N is absent, currentImage stays null and paint draws nothing.
		currentImage = normalImage;
	}

	public void paint(Graphics g)
	{
		if (currentImage != null)
		{
			g.drawImage(currentImage, 0, 0, null);
		}
	}

	public void start()
	{   
		if (getParameter("CHECK_ON_STARTUP") != null)
		{
			execute();
		}
	}

	/**
	 * Calling paint directly skips the default background clear, so swapping images does not
	 * flicker.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public boolean mouseEnter(Event evt, int x, int y)
	{
		currentImage = rolloverImage;
		repaint();
		return true;
	}

	public boolean mouseExit(Event evt, int x, int y)
	{
		currentImage = normalImage;
		repaint();
		return true;
	}

	public boolean mouseUp(Event evt, int x, int y)
	{
		execute();
		return true;
	}


	private void execute()
	{
		try
		{
			String loc = null;
			String hframe;
			if (getParameter("HFRAME") == null)
			   hframe = "SnifferHiddenFrame";
			 else 
				 hframe = getParameter("HFRAME");

			if (!hframe.equals("_self"))
			{
				// The target frame is first pointed at player/assets/noop.htm, except when the
				// target is the applet's own frame.
				getAppletContext().showDocument(new URL(getCodeBase(), "player/assets/noop.htm"), hframe);
			}
			
			if (isLoaded(getParameter("CLASS")))
			{
				 loc = getParameter("A1");
			}
			else
			{	
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				if (d.width >= 800)
				{
					loc = getParameter("A2");
				}
				else
				{
					loc = getParameter("A3");

					if (loc == null) // no page for narrow screens supplied, fall back to A2
					{
						loc = getParameter("A2");
					}
				} 
			} 
			
			getAppletContext().showDocument(new URL(getCodeBase(), loc), hframe);
		}
		catch(MalformedURLException e)
		{
			System.out.println("error: " + e);
		}
	}


	private boolean isLoaded(String str)
	{
		boolean b = false;
		try
		{
			// Throws when the class is absent or CLASS is null, leaving b false.
			Class.forName(str);
			b = true;
		}
		catch(Exception e) {}
		return b;
	}


	/**
	 * Same check as isLoaded, but returns the strings "true" or "false" to callers that need a
	 * string.
	 */
	public String isMarkerLoaded(String str)
	{
		String s = "false";
		try
		{
			Class.forName(str);
			s = "true";
		}
		catch(Exception e) {}
		return s;
	}

	
}
