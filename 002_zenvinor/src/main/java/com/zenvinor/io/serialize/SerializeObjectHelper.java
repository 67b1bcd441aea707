package com.zenvinor.io.serialize;

import com.zenvinor.io.FileID;

public abstract class SerializeObjectHelper 
{
	/**
	 * Turns the mismatch messages on standard error, formatted as name ^ val1 ^ val2 ^, on or off.
	 * It has no effect on the returned results.
	 */
	public static boolean printCompareMessages = true;

	/**
	 * compare two strings
	 * @param name
	 * @param val1
	 * @param val2
	 */
	public static boolean checkEqualString(String name, String val1,
			String val2) {
		// Two nulls count as equal. A null against a non-null is unequal and is reported.
		if (val1 != null && !val1.equals(val2) && printCompareMessages) {
			System.err.println(name + " ^ " + val1 + " ^ " + val2 + " ^ ");
		}
		if (val1 != null)
			return val1.equals(val2);
		else if (val2 != null && printCompareMessages) {
			System.err.println(name + " ^ " + val1 + " ^ " + val2 + " ^ ");
		}
		return val2 == null;
	}

	/**
	 * compare two integers
	 * @param name
	 * @param val1
	 * @param val2
	 */
	public static boolean checkEqualInt(String name, int val1, int val2) {
		if (val1 != val2 && printCompareMessages) {
			System.err.println(name + " ^ " + val1 + " ^ " + val2 + " ^ ");
		}
		return val1 == val2;
	}
	
	/**
	 * compare two booleans
	 * @param name
	 * @param val1
	 * @param val2
	 */
	public static boolean checkEqualBool(String name, boolean val1, boolean val2) {
		if (val1 != val2 && printCompareMessages) {
			System.err.println(name + " ^ " + val1 + " ^ " + val2 + " ^ ");
		}
		return val1 == val2;
	}
	
	/**
	 * compare two FileID 
	 * @param name
	 * @param val1
	 * @param val2
	 */
	public static boolean checkEqualFileID(String name, FileID val1, FileID val2)
	{
		// FileIDs are compared only by getName. checkEqualString reports differing names, and the
		// case where just one side is null is reported below.
		if (val1 != null) {
			if (val2 != null)
				return checkEqualString(name, val1.getName(), val2.getName());
		} else if (val2 == null)
			return true;
		
		if (printCompareMessages) {
			System.err.println(name + " ^ " + val1 + " ^ " + val2 + " ^ ");
		}
		return false;
	}

}
