/*
 * Models one item on a page: a numeric type, visibility, an optional position, a media FileID,
 * behaviors and body text. readObject reads these in a version-dependent order, copies the body
 * into the media for text-like types, then disables later duplicate behaviors. getMedia returns
 * either the boxed idConstant for integer types or the loaded media contents, taking a still-image
 * path when animation is disabled. asAWTObject maps the type to a display class, building some
 * directly and creating the rest by class name before configuring them.
 */
package com.zenvinor.io.course;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.awt.LessonTextItem;
import com.zenvinor.awt.TextItem;
import com.zenvinor.awt.TopicTextItem;
import com.zenvinor.awt.assess.AssessmentFeedbackTextItem;
import com.zenvinor.io.AudioFileID;
import com.zenvinor.io.DummyFileID;
import com.zenvinor.io.FileID;
import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

public class PageItem extends SerializeObject implements Cloneable {
	/**
	 * Overwritten by readObject; only "2" streams carry displayOnTop.
	 */
	protected String objVersion = new String("2");	
	public int type;
	public boolean visible;
	public boolean displayOnTop = false;
	public Rectangle position; // May be null

	public FileID media;

	/**
	 * Transient and not read by readObject, so it is only set through setBackgroundColor.
	 */
	protected transient Color backgroundColor;

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color color) {
		backgroundColor = color;
	}

	// Entries may be disabled
	public ItemBehavior[] behaviors;
	/**
	 * Set by Page.readObject on type 1 items of animated pages when DISABLE_ANIMATION is on, and
	 * read by getMedia.
	 */
	public boolean animationBgImage =false;
	public byte getClassCode() {
		return 28;
	}

	/**
	 * Fields are read in the exact order the stream holds them; subclasses such as PopupItem and
	 * TextAreaItem read their own data after this returns.
	 */
	public void readObject(SerializeDataInputStream in) throws IOException {

		objVersion = in.readString(); //read version
    
		type = in.readInt();
		visible = in.readBoolean();
        
        // displayOnTop is only stored from version 2 on
        if (objVersion.equals("2")) 
        {
            displayOnTop = in.readBoolean();
        }
        
		// A flag says whether four ints follow, passed as x, y, width and height; when it is
		// false, position stays null.
		if (in.readBoolean())
			position = new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		media = (FileID) in.readObject();	// May be null
		idConstant = in.readInt();
		behaviors = (ItemBehavior[]) in.readArray("com.zenvinor.io.course.ItemBehavior");
		filename = in.readString();
		body = in.readString();
        
		// For these text-like types the body becomes the media contents, which requires media to
		// be a DummyFileID; when media is null the body is kept only in the body field.
		if (((type == 32 || type == 0 || type == 7 || type == 4 || type == 26 || type == 27||type == 28||type == 20||type == 33))&& media != null)
			((DummyFileID) media).setContents(body);
            
		// Skipped when no behavior array was read, so filterBehaviors can index the array freely.
		if(behaviors != null)
			filterBehaviors();	
	}

	// When old and new behaviors for the same type/id exist, disable the new
	private void filterBehaviors() {
		// Runs from the last index down to 1 and compares each entry with all earlier ones, so the
		// first entry for a type and target pair stays enabled. For example, with [A(type 1,
		// target 5), B(type 2, target 5), C(type 1, target 5)], only C is disabled; index 0 is
		// never checked because nothing comes before it.
		for (int i = behaviors.length - 1; i > 0; i--)
			if (behaviorIsDuplicate(behaviors[i], i))
				behaviors[i].setEnabled(false);
	}

	/**
	 * Checks only indexes below max, so an entry is never compared with itself or with later
	 * entries.
	 */
	private boolean behaviorIsDuplicate(ItemBehavior behavior, int max) {
		for (int i = 0; i < max; i++)
			if (behaviors[i].getType() == behavior.getType()
				&& behaviors[i].getTargetID() == behavior.getTargetID())
				return true;

		return false;
	}

	/**
	 * Returns null for null media and for any media that is not an AudioFileID.
	 */
	public AudioFileID getAudioFileID() {
		if (media instanceof AudioFileID)
			return (AudioFileID) media;
		return null;
	}

	protected int idConstant;
	protected String filename;
	protected String body;

	// Use for Items that don't have behaviors
	public PageItem(Rectangle bounds) {
		position = bounds;
		visible = true;
		// An empty array keeps behaviors non-null for items built in code.
		behaviors = new ItemBehavior[0];
	}

	public PageItem(Rectangle bounds, int idConstant) {
		this(bounds);
		this.idConstant = idConstant;
	}

	/**
	 * Passes false to getContents; an IOException from that call is printed and turned into a null
	 * result.
	 */
	public Object getUncachedMedia() throws IOException {
		Object obj = null;
		if (media != null) {
			try {
				obj = media.getContents(false);
			} catch (IOException e) {
				obj = null;
				System.out.println("Failed to get media: " + media.getName());
			}
		}

		return obj;
	}
    
	/**
	 * The null check looks at this item's own media, but the contents are loaded from ff. Integer
	 * types never touch media and return idConstant boxed.
	 */
	public Object getMedia(FileID ff) {
		Object obj = null;
		if (isIntegerType())
			obj = new Integer(idConstant);
        else if (media != null)  
        {
            try 
            {
            	// with animation disabled, prefer the still image of an animation background
            	if(SSProperties.getProps().isEnabled("DISABLE_ANIMATION")&&animationBgImage)
				{
					// When the still-image contents equal the loader's empty image object, the
					// item falls back to the normal contents, so an animation without a still
					// image still shows something.
					obj = ff.get508AniContents();
					if(((ImageObj) obj).equals(PlayerAssetLoader.getEmptyImageObj()))
					{
						obj = ff.getContents();         
					}
				}
                else
                {
                	obj = ff.getContents();
                }
            } 
            catch (IOException e) 
            {
                obj = null;
                System.out.println("Failed to get media: " + media.getName());
            }
            
        }
		return obj;
	}
	/**
	 * Same as getMedia(FileID) with this item's own media.
	 */
	public Object getMedia() throws IOException
	{
		return getMedia(media);
	}

	/**
	 * Twelve type codes count as integer types; for these, getMedia returns idConstant instead of
	 * loading media.
	 */
	public boolean isIntegerType() {
		switch (type) {
			case 5 :
			case 8 :
			case 10 :
			case 11 :
			case 12 :
			case 13 :
			case 16 :
			case 19 :
			case 22 :
			case 23 :
			case 24 :
			case 25 :
				return true;
			default :
				return false;
		}
	}

	public PageItem() {
	}

	/**
	 * Vector.copyInto throws ArrayStoreException if any element is not an ItemBehavior.
	 */
	public void setBehaviors(Vector behaviorVector) {
		behaviors = new ItemBehavior[behaviorVector.size()];
		behaviorVector.copyInto(behaviors);
	}

	public String getBody() {
		return body;
	}

	public int getIdConstant() {
		return idConstant;
	}

	/**
	 * Types built directly in the switch are returned as they are. Types that only set className
	 * are created by reflection afterwards, so a new case must also be handled in the exclusion
	 * test below.
	 */
	public com.zenvinor.awt.PageItem asAWTObject(Rectangle bounds, com.zenvinor.awt.Page handler) {
		com.zenvinor.awt.PageItem item = null;
		String className = null;
		try {
			switch (type) {
				case 0 :
				case 7 :
				case 26 :
				case 27 :
				case 28 :
					className = "com.zenvinor.awt.TextItem";
					// Bodies starting with this exact prefix get the lesson text class instead of
					// the plain text class.
					if (body != null && body.startsWith("|y 1 ")) {
						className = "com.zenvinor.awt.LessonTextItem";
						item = new LessonTextItem(bounds, this);
						break;
					}
					item = new TextItem(bounds, this);
					break;
				// These cases only pick a class name; the item is created in the reflection block.
				case 1 :
				case 8 :
				case 17 :
				case 24 :
					className = "com.zenvinor.awt.ImageItem";
					break;
				case 4 :
					className = "com.zenvinor.awt.PopupItem";
					item = new com.zenvinor.awt.PopupItem(bounds, this);
					break;
				case 5 :
					className = "com.zenvinor.awt.ButtonFilteredItem";
					break;
				case 9 :
					className = "com.zenvinor.awt.BorderItem";
					break;
				case 10 :
					className = "com.zenvinor.awt.ToggleButtonFilteredItem";
					break;
				case 11 :
					className = "com.zenvinor.awt.BadgeItem";
					break;
				case 12 :
					className = "com.zenvinor.awt.DragSourceItem";
					break;
				case 13 :
					className = "com.zenvinor.awt.DragTargetItem";
					break;
				case 14 :
					className = "com.zenvinor.awt.TextEntryItem";
					break;
				case 15 :
					className = "com.zenvinor.awt.MultiRateItem";
					break;
				case 16 :
					className = "com.zenvinor.awt.ColorBoxItem";
					break;
				case 18 :
					className = "com.zenvinor.awt.GridBoxItem";
					break;
				case 20 :
					item = new TextItem(bounds, this);
					break;
				case 21 :
					className = "com.zenvinor.awt.IntAudioItem";
					break;
				case 22 :
					className = "com.zenvinor.awt.ResponseButtonItem";
					break;
				case 23 :
					className = "com.zenvinor.awt.ButtonFilteredItem";
					break;
				case 25 :
					className = "com.zenvinor.awt.ToggleButtonLite";
					break;
                case 29 :
                    className = "com.zenvinor.awt.AnimatedImageItem";
                    break;
                case 30 :
                    className = "com.zenvinor.awt.AutoAnimatedImageItem";
                    break;
				case 31 :
					// The cast requires this object to be a HyperlinkTextPageItem whenever type is
					// 31.
					item = new com.zenvinor.awt.HyperlinkTextPageItem(bounds, (HyperlinkTextPageItem)this);
					break;
				case 32 :
					className = "com.zenvinor.awt.TextAreaItem";
					break;
				case 33 :
					item = new LessonTextItem(bounds, this);
					break;
				case 34 :
					item = new TopicTextItem(bounds, this);
					break;
                case 35 :
                    className = "com.zenvinor.awt.FadeImageItem";
                    break;
				case 36 :
					item = new AssessmentFeedbackTextItem(bounds, this);
					break;
				// An unknown type prints a warning and falls back to the base display PageItem by
				// class name.
				default :
					System.out.println("warning: unknown item type " + type);
					className = "com.zenvinor.awt.PageItem";
					break;
					
			}
			
			
			// Items not created directly above are instantiated by class name
			if (type != 0 && 
				type != 7 && 
				type != 26 && 
				type != 27 && 
                type != 28 &&
                type != 4 &&
				type != 20 &&
                type != 31 &&
                type != 33 &&
                type != 34 &&
				type != 36) {

				// newInstance needs a public no-argument constructor. data, bounds, visibility and
				// handler are set before init, so init can use them. Directly built items get none
				// of these calls here.
				item = (com.zenvinor.awt.PageItem) Class.forName(className).newInstance();
				item.setData(this);
				item.setBounds(bounds);
				item.setVisible(visible);
				item.isInitiallyVisible = visible;
				item.setHandler(handler);

				item.init();
				
			}
		} catch (IOException e) {
			System.out.println("Error loading image");

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception creating class " + className);
		}

		return item;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares position, media, behaviors and
		// other referenced objects with the original.
		return super.clone();
	}
}
