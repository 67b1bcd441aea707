/*
 * Keeps one shared property set, created on the first getProps call and replaced by an empty one
 * on each init, and reads flags, integers and the AICC version from it.
 */
package com.zenvinor.sim.util;

import java.util.Properties;

/**
 * Singleton Utility class to determine/read the properties
 *
 */
public class SPProperties extends java.util.Properties {

    protected static SPProperties props = null;

    private SPProperties() {
    }
    public static void init(){
       props = new SPProperties();
    }
    public static SPProperties getProps(){
       if(props == null)
       init();
       return props;
    }

    /**
     * Only "true", in any case, turns a flag on; a missing key or any other text reads as off.
     */
    public boolean isEnabled(String key) {

      String _prop = getProperty(key);

      if (_prop == null)
        return false;

      if (_prop.equalsIgnoreCase("true"))
        return true;        // enable the flag
      else if (_prop.equalsIgnoreCase("false"))
        return false;       // disable the flag
      else
      {
        return false;
      }

    }

    public static void setEnabled(String key, boolean bState)
	{
      getProps().put(key, new Boolean(bState).toString());
    }

    /**
     * A missing key yields defValue; text that is not a decimal integer makes parseInt throw
     * NumberFormatException.
     */
    public  int getIntProp(String key, int defValue) {
      String val = getProperty(key, defValue + "");
      Integer i = Integer.parseInt(val);
      return i.intValue();

    }

    public static void freeResources() {
	  props = null;
    }

	/**
	 * Checks only the first character, so "3.4" counts as version 3 and the default "2.2" does
	 * not.
	 */
	public boolean isAiccV3()
    {

    	String aiccVersion = getAiccVersion();
    	return aiccVersion.charAt(0) == '3';
    }

    public String getAiccVersion()
    {
         // default to 2.2
         return getProperty("LMS_AICC_VERSION", "2.2");
    }
}
