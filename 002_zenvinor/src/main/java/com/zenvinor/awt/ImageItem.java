/*
 * Shows one image on a page, with its source chosen by the type of its page data. init loads the
 * ImageObj and sizes the item to it. For data types 1 and 35 it can also attach a text description
 * of the graphic, which is painted over the image and read out on focus. The other constructors
 * take the image directly, by asset id or by file, and skip init's description logic. The
 * topicFlush flag decides whether storeImageObj passes the image to the navigation state, and
 * freeAwtResources drops both the image and the description.
 */
package com.zenvinor.awt;

import com.zenvinor.io.CDSReader;
import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Displays an image on the player.
 */
public class ImageItem extends PageItem
{
    /**
     * Null when loading failed; every paint path checks for null first.
     */
    protected ImageObj      imageObj;
    protected TextItem      graphicDescription = null;
    /**
     * Returned by doFlushImage; it stays true unless init sets it false for data types other than
     * 1 and 35.
     */
    protected boolean       topicFlush = true;

    public ImageItem() { }

    public void init()
        throws java.io.IOException
    {
        // For 1 and 35 the media is already an ImageObj. Type 17 carries a file name, and 24 and
        // the default case carry an Integer id, each passed to PlayerAssetLoader with its own
        // first argument.
        switch (data.type)
        {
            case 1:
            case 35:
                imageObj = (ImageObj)data.getMedia();
                // A description is built only when the property is enabled and the file name does
                // not contain "assets".
                if (SSProperties.getProps().isEnabled("DISPLAY_GRAPHIC_DESCRIPTIONS")
                    && imageObj.fileName.indexOf("assets") == -1)
                {
                    String graphicDescString = getImageFileDescription(imageObj.fileName);

                    // A found description gets the localized image prefix in front when one
                    // exists; an empty one is replaced by the style-only message.
                    if (graphicDescString != null && graphicDescString.length() > 0)
                    {
                        String imagePrefix = PlayerContext.getInstance().getString("M_ImagePrefix");
                        if (imagePrefix != null)
                        {
                            graphicDescString = imagePrefix + " " + graphicDescString;
                        }
                    }
                    else
                    {
                        graphicDescString = PlayerContext.getInstance().getString("M_ImagePrefixStyleOnly");
                    }
                    graphicDescription = new TextItem(new Rectangle(data.position), graphicDescString, true /*doIOWrap*/,false);
                    graphicDescription.setFontAutomatically();
                }

                // Items with a description get a listener that speaks as well as drawing the focus
                // box; others get the box only.
                if (graphicDescription != null) 
                {
                    addFocusListener(new SpeakAndBoxFocusListener(this));
                }
                else 
                {
                    addFocusListener(new FocusBoxListener(this));
                }
                topicFlush = true;
                break;

            case 17:
                String fileName = (String)data.getMedia();
                String imageFileName = null;

                // "customized.gif" is loaded as is; any other .gif name is loaded
                // as the .jpg of the same name. Other names give no file name.
                if (!fileName.equals("customized.gif"))
                {
                    if (fileName.substring(fileName.length()-4, fileName.length()).equals(".gif"))
                    {
                        imageFileName = new StringBuffer().append(fileName.substring(0, fileName.length()-4)).append(".jpg").toString();
                    }
                }
                else
                {
                    imageFileName = fileName;
                }
                
                // For a non-.gif name other than customized.gif, imageFileName is still null when
                // it is passed here.
                imageObj = PlayerAssetLoader.getImageObj(9, imageFileName);
                topicFlush = false;
                break;
            case 24:
                imageObj = PlayerAssetLoader.getImageObj(8,
                    ((Integer)data.getMedia()).intValue());
                topicFlush = false;
                break;
            default:
                imageObj = PlayerAssetLoader.getImageObj(2,
                    ((Integer)data.getMedia()).intValue());
                topicFlush = false;
                break;
        }

        // The item takes the image's own size, overriding the width and height of its bounds.
        if (imageObj != null)
        {
            setSize(imageObj.getImageWidth(), imageObj.getImageHeight());
        }
    }

    public String getImageFileName()
    {
        return (imageObj != null ? imageObj.fileName : null);
    }

    public TextItem getGraphicDescription()
    {
        return graphicDescription;
    }

    //Get the image's file description from the graphic descriptions properties
    private String getImageFileDescription(String fullFileName)
    {
        //extract just the filename by stripping off the directory
        String fileName = fullFileName.substring(fullFileName.lastIndexOf("/") + 1, fullFileName.length());

        String strLocalizedDescription = null;
        Properties resProperties = PlayerContext.getInstance().graphicDescriptions;
        if(resProperties != null)
        {
            try
            {
                strLocalizedDescription = (String)resProperties.getProperty(fileName);
            }
            catch(Exception ex)
            {
                //ignore
            }
            //search for lowercase fileName
            try
            {
                if(strLocalizedDescription == null)
                {
                    // Locale.ENGLISH keeps the case mapping independent of the default locale,
                    // which would otherwise change how letters such as i are mapped.
                    strLocalizedDescription = (String)resProperties.getProperty(fileName.toLowerCase(Locale.ENGLISH));
                }
            }
            catch(Exception ex)
            {
                //ignore
            }
            //search for uppercase fileName
            try
            {
                if(strLocalizedDescription == null)
                {
                    strLocalizedDescription = (String)resProperties.getProperty(fileName.toUpperCase(Locale.ENGLISH));
                }
            }
            catch(Exception ex)
            {
                //ignore
            }
        }
        // Never returns null; a missing entry or a missing properties table gives "", which init
        // treats as having no description.
        if (strLocalizedDescription == null) strLocalizedDescription = "" ;
        return strLocalizedDescription ;
    }

    /**
     * These constructors do not use page data, so init's description and topicFlush logic does not
     * run; topicFlush keeps its default of true.
     */
    public ImageItem(Rectangle bounds, int type, int media_id, boolean isFocusTraversable)
    {
        super (bounds, isFocusTraversable);
        imageObj = PlayerAssetLoader.getImageObj(type, media_id);
    }

    public ImageItem(Rectangle bounds, ImageObj imageObj, boolean isFocusTraversable)
    {
        super (bounds, isFocusTraversable);
        this.imageObj = imageObj;
    }

    /**
        constructor without page item data.
        loads the imageObj from the given file
    */
    public ImageItem(Rectangle bounds, String fileName, boolean isFocusTraversable)
    {
        super (bounds, isFocusTraversable);
        try
        {
            // On an IOException imageObj stays null and the item paints nothing.
            imageObj = CDSReader.getImageObj(fileName);
        }
        catch(java.io.IOException ex)
        {
            // imageObj stays unset
        }
    }

    /**
     * @see java.awt.Component#update(Graphics)
     */
    public void update(Graphics g)
    {
        // Calling paint directly skips the background clear that Component's default update
        // performs before painting.
        paint(g);
    }

    /**
     * @see com.zenvinor.awt.PageItem#paint(Graphics)
     */
    public void paint(Graphics g)
    {
        if (imageObj != null) {
            imageObj.paint(g, 0, 0);
        }
        if (graphicDescription != null) {
            graphicDescription.paint(g);
        }
        // Only type 1 items draw a focus box, and it is drawn after the image and description so
        // it sits on top.
        if (data != null 
            && data.type == 1) 
        {
            paintFocusBoxIfFocused(g);
        }
    }

    /**
     * Calls setBounds() and then paint()
     * @param g java.awt.Graphics
     * @param area java.awt.Rectangle
     */
    public void paint(Graphics g, Rectangle area)
    {
        setBounds(area);
        paint(g);
    }

    /**
     * Draws the image alone at the given offset, without the description or focus box.
     */
    public void paint(Graphics g, int x, int y)
    {
        if (imageObj != null) {
            imageObj.paint(g, x, y);
        }
    }

    public void paintOffScreen() {}

    public boolean doFlushImage() { return topicFlush; }

    public void storeImageObj(int x, int y, NavigationState navState)
    {
        // Nothing is stored when topicFlush is false.
        if (doFlushImage()) 
        {
            navState.storeImageObj(x, y, imageObj);
        }
    }
    
    public void freeAwtResources()
    {
        super.freeAwtResources();
        if (graphicDescription != null) {
            graphicDescription.freeAwtResources();
        }
        // After this, every paint method draws nothing, since each one checks these fields for
        // null.
        graphicDescription = null;
        imageObj = null;
    }
}
