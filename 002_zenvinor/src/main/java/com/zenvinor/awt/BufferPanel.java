package com.zenvinor.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TextField;
import java.util.Hashtable;

/**
 * Container that renders its children into an offscreen image and then copies that image to the
 * screen. Children are painted here, not by AWT, in index order, with on-top page items painted
 * last.
 */
public class BufferPanel extends Container
{
  // if using background color, set the background property of panel.
  //
  // if using background image, set this panel's backgroundImageObj property to a valid reference.
  //

  private static boolean   buffered = true; // buffering turned on by default
  Image offscreen;
  
  public static boolean    LOCK_UI = false;
  public static boolean    UPDATE = false;
  public static boolean    EXIT = false;

  protected ImageObj       backgroundImageObj;
  /**
   * Only init() creates this table, and freeOffScreen() sets it back to null, so buffered painting
   * needs init() first. Images are keyed by "width_height".
   */
  static Hashtable         offScreenImages = null;

  /**
   * With -1, only components at negative x count as the first column, so ordering falls back to
   * row and then x.
   */
  private int              columnCutoff = -1;


  protected void setColumnCutoff(int cutoff) {
    columnCutoff = cutoff;
  }

  /**
   * enables or disables the offscreen buffer
   */
  public static void enableBuffering(boolean enabled)
  {
    buffered = enabled;
  }

  /**
   * A special component goes before the first child that compareLocationEtc ranks after it. Only a
   * negative result inserts, so ties keep insertion order. All other components are appended.
   */
  public Component add(Component comp) {
    if (isSpecialToAdd(comp))
      for (int i = 0, n = getComponentCount(); i < n; i++)
        if (compareLocationEtc(comp, getComponent(i)) < 0) {
          super.add(comp, i);
          return comp;
        }
    return super.add(comp);
  }

  /**
   * Drag feedback and popup items are never special, even when they are on-top page items.
   */
  private boolean isSpecialToAdd(Component comp) {
    if (comp instanceof DragFeedbackItem) return false;
    if (comp instanceof PopupItem) return false;
    if (comp instanceof IPageItem && ((IPageItem)comp).isDisplayedOnTop()) return true;
    if (comp instanceof TextField) return true;
    return false;
  }

  /**
   * A negative result means thisComp goes first. Dragged items rank first, then special items,
   * then location order.
   */
  private int compareLocationEtc(Component thisComp, Component thatComp) {

    boolean thisComp_isDragged =  thisComp instanceof DragSourceItem;
    boolean thatComp_isDragged =  thatComp instanceof DragSourceItem;
    if (thisComp_isDragged && !thatComp_isDragged) return -1; // bring dragged comp to the front
    if (thatComp_isDragged && !thisComp_isDragged) return 1;

    boolean thisComp_isSpecial = isSpecialToAdd(thisComp);
    boolean thatComp_isSpecial = isSpecialToAdd(thatComp);
    if (thisComp_isSpecial && !thatComp_isSpecial) return -1; // bring special comps to the front
    if (thatComp_isSpecial && !thisComp_isSpecial) return 1;

    return compareLocation(thisComp, thatComp);
  }

  /**
   * Column first, then y, then x. With a cutoff of 300, a child at (50, 400) ranks before one at
   * (400, 10).
   */
  protected int compareLocation(Component thisComp, Component thatComp) {
    Point thisLocation = thisComp.getLocation();
    Point thatLocation = thatComp.getLocation();
    
    if (thisLocation.x < columnCutoff && thatLocation.x >= columnCutoff) return -1; // bring column 1 comps to the front
    if (thatLocation.x < columnCutoff && thisLocation.x >= columnCutoff) return 1;

    if (thisLocation.y < thatLocation.y) return -1;
    if (thatLocation.y < thisLocation.y) return 1;
    if (thisLocation.x < thatLocation.x) return -1;
    if (thatLocation.x < thisLocation.x) return 1;
    return 0; // equal
  }

  /**
   * paints only the given region; while UPDATE is set, waits briefly and
   * schedules a full repaint instead of copying the buffer to the screen
   */
  public void clippedPaint(Rectangle clip) {
    Graphics g = getOffScreenGraphics();
    if (g != null) {
      g.setClip(clip);
      
      paintBackground(g);
      paintComponents(g);

      // While UPDATE is set, the buffer is not copied. Instead a full repaint is requested after a
      // 250 ms pause, and that pause blocks the calling thread.
      if (!UPDATE) {
        copyOffScreen(clip);
      } else {
        try {
          Thread.sleep(250);
        } catch (Exception e) {}
        repaint();
      }
      
      g.dispose();
    }
  }
  
  
  //--------------------------------------------------------------------------------------------------//
  

  public static void freeOffScreen() {
    // Only drops the table. Each panel keeps its own offscreen reference until freeResources.
    if (offScreenImages != null) {
      offScreenImages.clear();
      offScreenImages = null;
    }
  }


  /**
   * The shared table entry for this size stays in place.
   */
  public void freeResources() { offscreen = null; }
  

  //--------------------------------------------------------------------------------------------------//
  

  // paints directly without clearing the screen first; skipped while the UI is locked
  public void update(Graphics g)
  {
    if ( !LOCK_UI )
    {
      // Does not clear first, so the buffered copy replaces the old contents without a blank
      // frame.
      paint(g);
    }
  }

  // main painting routine: renders into the offscreen buffer and copies it to the screen
  public void paint(Graphics g)
  {
    if (g == null) return;

    if (EXIT)
      return;

    Graphics offG = getOffScreenGraphics();

    if (offG == null)
      return;
    Shape clip = g.getClip();
    if (clip != null)
      if (clip.getBounds() != null)
      {
        // The clip is extended 22 pixels downward. copyOffScreen(Graphics) extends the screen clip
        // the same way, so the two must change together.
        offG.setClip(clip.getBounds().x, clip.getBounds().y,
                     clip.getBounds().width, clip.getBounds().height + 22);
      }
      else
        offG.setClip(clip);
    else
      offG.setClip(0, 0, this.getSize().width, this.getSize().height);

    // Background first, so components draw over it.
    paintBackground(offG);
    paintComponents(offG);
    copyOffScreen(g);

    offG.dispose();
  }

  protected void paintBackground(Graphics g)
  {
    // paint the background image if one is available, otherwise
    // fill the area with the background color
    if (backgroundImageObj != null)
    {
      backgroundImageObj.paint(g, 0, 0);
    }
    else
    {
      g.setColor(getBackground());
      g.fillRect(0, 0, this.getSize().width, this.getSize().height);
    }
  }

  /**
   * Two passes: ordinary children first, then on-top page items, which therefore end up over the
   * rest.
   */
  public void paintComponents(Graphics g) {
    paintComponents(g, false);
    paintComponents(g, true);
  }

  private void paintComponents(Graphics g, boolean isOntop) {
    // A null clip means every visible child is painted.
    Rectangle clip = g.getClipBounds();
    for (int i = 0; i < getComponentCount(); ++i) {
      Component comp = getComponent(i);
      if (!comp.isVisible()) continue;
      if ((comp instanceof IPageItem && ((IPageItem) comp).isDisplayedOnTop())
          == isOntop) {
        Rectangle rect = comp.getBounds();
        if (clip == null || rect.intersects(clip)) {
          Graphics g1 = g.create(rect.x, rect.y, rect.width, rect.height);
          try {
            // A failing child is skipped so the remaining children still paint, and g1 is disposed
            // either way.
            comp.paintAll(g1);
          } catch (Exception e) {
          } finally {
            g1.dispose();
          }
        }
      }
    }
  }


  //--------------------------------------------------------------------------------------------------//


  public Graphics getOffScreenGraphics()
  {
    if (!buffered) {
      try {
        return this.getGraphics();
      } catch (NullPointerException e) {}
    }

    // Once set, offscreen is kept even if the panel is resized, until freeResources. Panels of one
    // size share and overwrite the same image; for example, 640x480 uses the key "640_480".
    if ( offscreen == null )
    {
      // offscreen images are shared between panels of the same size
      offscreen = (Image) offScreenImages.get( new StringBuffer(Integer.toString(getSize().width)).append("_").append(Integer.toString(getSize().height)).toString() );
      if ( offscreen == null )
      {
        offscreen = createImage(this.getSize().width, this.getSize().height);
        offScreenImages.put( new StringBuffer(Integer.toString(getSize().width)).append("_").append(Integer.toString(getSize().height)).toString(), offscreen );
      }
    }
    // Each call returns a new Graphics that the caller must dispose.
    return (offscreen != null ? offscreen.getGraphics() : null);
  }

  private void copyOffScreen(Graphics g)
  {
    if (!buffered) return;

    // The buffer reaches the screen only when LockUITask.queueRequest returns 0.
    if ( LockUITask.queueRequest(this) == 0 )
      if ( offscreen != null )
        if ( g != null )
        {
          if (g.getClipBounds() != null)
            g.setClip(g.getClipBounds().x, g.getClipBounds().y, g.getClipBounds().width, g.getClipBounds().height + 22);
          // Drawn at 0,0 because the buffer covers the whole panel.
          g.drawImage(offscreen, 0, 0, this);
        }
  }

  private void copyOffScreen(Rectangle rect)
  {
    if (!buffered) return;

    if ( LockUITask.queueRequest(this) == 0 )
      if ( offscreen != null )
        try
        {
          Graphics g = this.getGraphics();
          if ( g != null )
          {
            // getGraphics hands out a new Graphics, so the clip set here does not leak into the
            // panel's graphics. A null rect copies everything.
            if (rect != null)
              g.setClip(rect);
            g.drawImage(offscreen, 0, 0, this);
            g.dispose();
          }
        }
        catch ( NullPointerException e )
        {
        }
  }

  //--------------------------------------------------------------------------------------------------//


  public static void init()
  {
    // Resets the flags and replaces the table, dropping all shared images.
    LOCK_UI = false;
    UPDATE = false;
    EXIT = false;

    offScreenImages = new Hashtable(5);
  }

}
