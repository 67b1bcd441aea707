/*
 * Properties table whose getString reads a value through getProperty.
 */
package com.zenvinor.util;

import java.util.Properties;

public class SS2Properties extends Properties
{
	public String getString( String propName)
	{
		return getProperty( propName );
	}
}
