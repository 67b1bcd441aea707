package com.zenvinor.awt;

import com.zenvinor.util.SSProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;

/**
 * Debugging class for inspecting Java user interface components.
 * Existence of this class should not be assumed.
 */
public class ItemInspector
{
	// pretty-print configuration
	private static final int kIndentIncrement = 3;	// spaces per indentation level

	/**
	 * The ID column is three characters wide. logBehaviors indents past it so behavior lines sit
	 * under the class name.
	 */
	private static final int kIdLen = 3;	// length of item ID display field
	private static String [] behaviorNameTable = null;	// map event number to name

	/**
	 * This is used as a mask. A field passes only if its modifiers are some subset of public,
	 * static and final.
	 */
	private static final int kPublicStaticFinal = Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL;
	/**
	 * ACTION_ constants with a value of 80 or more are reported and left out of the table. Event
	 * types of 80 or more print as "Behavior type N".
	 */
	private static final int kMaxAction = 80;	// update if max of ACTION_xyz value in IOConstants exceeds this value

	// static obtained classes
	static Class objectClass;
	static Class ioConstantsClass;

	/**
	 * indent() takes indentLevel + 1 characters from these 28 spaces, so indentLevel must stay at
	 * 27 or below. Children add 3 per level and behaviors add 6.
	 */
	private static final String spaces = "                            ";
	private static final String lineSeparator = System.getProperty("line.separator");
	/**
	 * All output collects here and is printed only by flush(), so each dump appears as one block.
	 */
	private static StringBuffer outBuf = new StringBuffer(100);


	/**
	 * Dumps a Class's methods to standard output.
	 */
	public static void showClass(Object obj)
	{
		Class c = obj.getClass();
		System.out.println(c.getName());

		Method [] methods = c.getMethods();
		for (int i = 0; i < methods.length; ++i)
		{
			// Methods declared by Object are skipped. The Object class is looked up on first use
			// and cached.
			if (methods[i].getDeclaringClass() == (objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))))
				continue;

			System.out.println("    " + methods[i]);
		}
	}

	/**
	 * Shows the origin of a class.
	 */
	public static void showProvenance(Object obj)
	{
		Class c = obj.getClass();
		String className = c.getName();
		// The leading "/" makes getResource search from the classpath root, not from this class's
		// package.
		URL resourceURL = c.getResource(asResourceName(className));

		if (resourceURL == null)
			System.out.println("Resource for " + className + " not found");
		else
			System.out.println("Class " + className + " loaded from " + resourceURL);
	}

	protected static String asResourceName(String className)
	{
		// For example, "com.zenvinor.awt.Page" becomes "/com/zenvinor/awt/Page.class".
		if (!className.startsWith("/"))
			className = "/" + className;

		String resourceName = className.replace('.', '/');

		resourceName += ".class";
		return resourceName;
	}

	/**
	 * Dumps the component to standard output.
	 */
	public static void dumpTree(Component item)
	{
		// With ITEM_DEBUG_SHOW_ALL on, the whole window is dumped from its topmost ancestor
		// instead of the given subtree.
		if (SSProperties.getProps().isEnabled("ITEM_DEBUG_SHOW_ALL"))
		{
			dumpItem(getTopParent(item), null, 0, 0);
		}
		else
		{
			dumpItem(item, null, 0, 0);
		}
		flush();
	}

	/**
	 * Dumps this single component to standard output.
	 */
	public static void dumpItem(Component item, Component parent)
	{
		dumpItem(item, parent, 0, 0);
		flush();
	}

	/**
	 * Returns item itself when it has no parent.
	 */
	private static Component getTopParent(Component item)
	{
		Component parent;

		while ((parent = item.getParent()) != null)
			item = parent;

		return item;
	}

	/**
	 * Writes one line for the item, then its behaviors, then its children at 3 more spaces. A
	 * Throwable is printed and the rest of this item and its children are skipped, but siblings
	 * still dump.
	 */
	private static void dumpItem(Component item, Component parent, int indentLevel, int whichChild)
	{
		try
		{
			indent(indentLevel);

			// show item ID, if the component is a PageItem of a Page
			logID(item, parent);

			// class name
			logClassName(item);

			// bounds
			logBounds(item);

			// flags
			logFlags(item);

			// other details
			logDetails(item);

			// tool tip
			logToolTip(item);

			// WinRunner tag
			logWinRunnerTag(item);

			// The line must end here because behaviors and children each start their own lines.
			endln();

			// behaviors
			logBehaviors(item, indentLevel + kIndentIncrement + kIdLen);

			// children of the component
			logChildren(item, indentLevel + kIndentIncrement);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	private static void logClassName(Component item)
	{
		Class c = item.getClass();
		String name = c.getName();

		log(name);
	}

	// If item is a PageItem and parent is a Page, show the item ID
	// Otherwise show a blank item ID field.
	private static void logID(Component item, Component parent)
	{
		// Keeps the field at three characters for IDs under 100: 7 gives " 7 " and 42 gives "42 ".
		// An ID of -1 gets the blank field.
		if (item instanceof PageItem && parent instanceof Page)
		{
			int itemID = ((Page)parent).getItemID((PageItem)item);
			if (itemID != -1)
			{
				if (itemID < 10)
					log(" ");
				log(Integer.toString(itemID), " ");;
			}
			else
			{
				log("   ");
			}
		}
		else
		{
			log("   ");
		}
	}

	/**
	 * Output looks like "  /VEb/". Uppercase marks visible, enabled or on top. The T/b flag
	 * appears only for IPageItem.
	 */
	private static void logFlags(Component item)
	{
		log("  ", "/");
		logVisible(item);
		logEnabled(item);
		logOnTop(item);
		log("/");
	}
	
	private static void logWinRunnerTag(Component item)
	{
		String tag = null;
		if (item instanceof PageItem)
		{
			tag = ((PageItem)item).getWinRunnerTag();
			if (tag != null && tag.length() > 0)
				log("  w=\"", tag, "\"");
		}
	}

	private static void logToolTip(Component item)
	{
		String tip = null;
		if (item instanceof Item)
		{
			tip = ((Item)item).getToolTipText();
			if (tip != null && tip.length() > 0)
				log("  tt=\"", tip, "\"");
		}
	}

	private static void logVisible(Component item)
	{
		Boolean visible = item.isVisible() ? Boolean.TRUE : Boolean.FALSE;

		log(visible.booleanValue() ? "V" : "v");
	}

	private static void logEnabled(Component item)
	{
		Boolean enabled = item.isEnabled() ? Boolean.TRUE : Boolean.FALSE;

		log(enabled.booleanValue() ? "E" : "d");
	}

	private static void logOnTop(Component item)
	{
		Boolean onTop;
		if (item instanceof IPageItem)
		{
			onTop = ((IPageItem)item).isDisplayedOnTop() ? Boolean.TRUE : Boolean.FALSE;
			log(onTop.booleanValue() ? "T" : "b");
		}
	}

	private static void logBehaviors(Component item, int indentLevel)
	{
		com.zenvinor.io.course.ItemBehavior [] behaviorList;
		if (item instanceof PageItem && ((PageItem)item).data != null)
		{
			behaviorList = ((PageItem)item).data.behaviors;
		}
		else if (item instanceof Page && ((Page)item).data != null)
		{
			behaviorList = ((Page)item).data.pageBehaviors;
		}
		else
		{
			behaviorList = null;
		}

		if (behaviorList == null || behaviorList.length == 0)
			return;

		for (int i = 0; i < behaviorList.length; ++i)
		{
			indent(indentLevel);

			log(getBehaviorDescription(behaviorList[i].getType()));
			log("  t=");
			log(Integer.toString(behaviorList[i].getTargetID()));

			if (behaviorList[i].isEnabled() == false)
				log(" (disabled)");
			endln();
		}
	}

	private static String getBehaviorDescription(int eventType)
	{
		// Table entries with no matching ACTION constant stay null. StringBuffer then appends
		// "null" for them.
		String name = ItemBehavior.getBehaviorClassName(eventType);
		// type 40 is always named from the table
		if (name == null || eventType == 40)
		{
			createBehaviorNameTable();
			if (eventType < kMaxAction)
				name = behaviorNameTable[eventType];
			else
				name = "Behavior type " + Integer.toString(eventType);
		}

		return name;
	}

	// Show the rectangle
	private static void logBounds(Component item)
	{
		Rectangle bounds = item.getBounds();

		log("  [x=", Integer.toString(bounds.x),
				",y=", Integer.toString(bounds.y));
		log(",w=", Integer.toString(bounds.width),
				",h=", Integer.toString(bounds.height));
		log("]");
	}

	// Show details specific to the class.
	private static void logDetails(Component item)
	{
		TextItem text = null;
		String name = null;
		PopupItem popup;

		if (item instanceof TextItem)
		{
			name = ((TextItem)item).getText();
			if (item instanceof PopupItem)
			{
				popup = (PopupItem)item;
				if (popup.getModal() == true)
					log((" "), "modal");
			}
		}
		else if (item instanceof ButtonFilteredItem)
		{
			name = ((ButtonFilteredItem)item).getLabelText();
		}
		else if (item instanceof ImageItem)
		{
			logName(((ImageItem)item).getImageFileName());
			text = ((ImageItem)item).getGraphicDescription();
			if (text != null)
				name = text.getText();
		}
		else if (item instanceof ColorBoxItem)
		{
			log(item.getBackground().toString());
		}

		if (name != null && name.length() > 0)
			log("  ", "\"", name, "\"");

		if (item instanceof ButtonFilteredItem)			// Show the button images.
		{
			logName(((ButtonFilteredItem)item).getImageFileName());
		}
	}

	private static void logName(String name)
	{
		if (name != null && name.length() > 0)
			log("  ", name);
	}

	private static void logChildren(Component item, int indentLevel)
	{
		if (item instanceof Container)
		{
			Component [] children = ((Container)item).getComponents();
			for (int i = 0; i < children.length; ++i)
				dumpItem(children[i], item, indentLevel, i);
		}
	}

	// load the table that maps event number to event name (ACTION_xyz)
	private static void createBehaviorNameTable()
	{
		// The table is built once, on first need, and reused afterwards.
		if (behaviorNameTable != null)
			return;

		// create a table of sufficient size and fill it with event names
		behaviorNameTable = new String [kMaxAction];
		
		Class iClass = ioConstantsClass != null ? ioConstantsClass : (ioConstantsClass = loadClass("com.zenvinor.io.course.IOConstants"));
		Field [] field = iClass.getFields();
		for (int i = 0; i < field.length; ++i)
		{
			Field f = field[i];
			if (f.getType() != Integer.TYPE)
				continue;
			// only modifiers out of public, static and final are accepted
			if ((f.getModifiers() | kPublicStaticFinal) != kPublicStaticFinal)
				continue;
			String name = f.getName();
			// make sure it's one we want
			if (name.startsWith("ACTION") == false)
				continue;

			try
			{
				// The null argument works because only static fields reach this point.
				int key = f.getInt(null);
				if (key >= kMaxAction)
				{
					// This goes into outBuf, so the message shows up inside the dump currently
					// being built.
					log("Action table is too small, found ", Integer.toString(key));
					continue;
				}

				behaviorNameTable[key] = name;
			}
			catch (IllegalAccessException e)
			{
				// shouldn't happen
				log(e.toString());
			}
		}
	}

	private static void indent(int indentLevel)
	{
		log(spaces.substring(0, indentLevel + 1));
	}

	// Append a string to the output buffer
	private static void log(String text)
	{
		outBuf.append(text);
	}

	// Append two strings to the output buffer.
	private static void log(String text1, String text2)
	{
		log(text1);
		log(text2);
	}

	// Append three strings to the output buffer.
	private static void log(String text1, String text2, String text3)
	{
		log(text1);
		log(text2);
		log(text3);
	}

	// Append four strings to the output buffer.
	private static void log(String text1, String text2, String text3, String text4)
	{
		log(text1);
		log(text2);
		log(text3);
		log(text4);
	}

	// Mark the current item complete.
	private static void endln()
	{
		outBuf.append(lineSeparator);
	}

	// Print the contents of the buffer.
	private static void flush()
	{
		System.out.println(outBuf.toString());
		// Clearing the buffer keeps the next dump from repeating this one.
		outBuf.setLength(0);
	}
	
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// This turns the checked exception into an Error, so callers need no handler.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
