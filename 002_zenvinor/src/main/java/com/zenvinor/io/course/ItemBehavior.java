/*
 * Holds one behavior of a page item: an action type code, the id of a target and an enabled flag.
 * Static helpers find the behaviors of a given type in an array.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;
import java.util.Enumeration;

/********************************************************************
 *
 *
 *	Item Behavior
 *
 * 	Class representing a behavior.
 *
 ********************************************************************/

public class ItemBehavior extends SerializeObject {

	protected int type;
	protected int targetID;
	private boolean enabled = true;
	protected String objVersion = new String("1");

        public ItemBehavior(){}

	public byte getClassCode() {
		return 19;
	}

	/**
	 * Only the version, type and target are stored; enabled is not read and stays true unless
	 * setEnabled changes it.
	 */
	public void readObject(SerializeDataInputStream dis) throws IOException {
		objVersion = dis.readString();
		type = dis.readInt();
		targetID = dis.readInt();
	}

	public ItemBehavior(int t, int target) {
		type = t ;
		targetID = target;
	}

	public final int getType() {
		return type;
	}

	public final int getTargetID() {
		return targetID;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public static final ItemBehavior getBehaviorByType(ItemBehavior[] b, int type)
	{
		// Returns the first element with a matching type, or null when the array is null or no
		// element matches. A null element throws a NullPointerException.
		if (b != null) {
			for(int i=0; i<b.length; i++)
			{
				if (b[i].type == type) {
					return b[i];
				}
			}

			return null;

		}
		else
		{
			return null;
		}
	}

	public static final Enumeration getListOfBehaviorsByType(ItemBehavior[] b, int type)
	{
		return new ItemBehaviorEnumerator(b, type);
	}

}
