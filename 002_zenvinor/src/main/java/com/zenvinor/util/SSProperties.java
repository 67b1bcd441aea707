package com.zenvinor.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The class defines the properties
 * that are used to configure the CPS.
 *
 */
public class SSProperties
    extends Properties
{

    /**
     * the singleton
     */
    protected static SSProperties props = null;

    /**
     * Set only by enableScreenReader; a SCREEN_READER entry loaded into the table does not change
     * what isScreenReaderEnabled returns.
     */
    private boolean screenReaderEnabled = false;
    private boolean partialCreditEnabled = false;
    private Properties certificationProps = new Properties();

    /**
     * the constructor is private
     */
    private SSProperties()
    {
    }

    /**
    get the singleton instance of the properties
    */
    public static SSProperties getProps()
    {
        // the thread safety of this method
        // isn't critical.  the worst that
        // could happen is that extra copies
        // of the properties are made.
        if (props == null)
            props = new SSProperties();
        return props;
    }

    /**
     * see if text strings are for the screen reader
     */
    public boolean isScreenReaderEnabled()
    {
        return screenReaderEnabled;
    }

    /**
     * see if partial credit is enabled
     */
    public boolean isPartialCreditEnabled()
    {
        return isEnabled("PARTIAL_CREDIT");
    }

    public boolean isLMSDebugEnabled(){
        String isLMSDebugEnabled = getProperty("LMS_DEBUG");
        if (isLMSDebugEnabled == null) return false;
        isLMSDebugEnabled = isLMSDebugEnabled.trim();
        // Case-sensitive after trimming, so "TRUE" is off. "2" also turns on isLMSDebugHigh.
        if (isLMSDebugEnabled.equals("true") ||
            isLMSDebugEnabled.equals("1") ||
            isLMSDebugEnabled.equals("2") ) return true;

        return false;

    }

    public boolean isLMSDebugHigh(){
        String isLMSDebugHigh = getProperty("LMS_DEBUG");
        if (isLMSDebugHigh == null) return false;
        isLMSDebugHigh = isLMSDebugHigh.trim();
        if (isLMSDebugHigh.equals("2")) return true;

        return false;
    }

    public boolean isRoundScoresEnabled(){
      return isEnabled("ROUND_SCORES", true);
    }

    public boolean isAiccV3(){
        // Any version starting with '3' counts, e.g. "3.5" is true and "2.2" is false. An empty
        // value throws StringIndexOutOfBoundsException.
        return getAiccVersion().charAt(0) == '3';
    }

    public String getAiccVersion(){
        return getProperty("LMS_AICC_VERSION", "2.2");
    }

    public void setAiccV3(boolean isV3){
        put("LMS_AICC_VERSION", isV3 ? "3.5" : "2.2");
    }

    public boolean lmsVendorIs(String vendorStr){
        // An unset LMS_VENDOR falls back to a fixed default name. The comparison ignores case.
        return (getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase(vendorStr));
    }

    /**
     * see if the course locale is set to English
     *
     */
    public static boolean isLocaleEnglish(){
        // An unset locale counts as English. Only "en" in any case matches, so "en_US" is not
        // English.
        return (getProps().getProperty("COURSE_LOCALE", "en").equalsIgnoreCase("en"));
    }

    public static boolean isSkillBriefButtonEnabled()
    {
        return getProps().isEnabled("SKILLBRIEF_BUTTON");
    }

    /**
     * set the screen reader to the given value.
     * If the screen reader is turned on, then
     * the online guide is disabled so as not to
     * interfere.
     */
    public void enableScreenReader(boolean enabled)
    {
        screenReaderEnabled = enabled;
        put("SCREEN_READER", String.valueOf(enabled));

        // if the screen reader is enabled
        // then the guide should be disabled
        if (enabled)
        {
            // Turning the screen reader off leaves DISABLE_WIP as it was.
            put("DISABLE_WIP", String.valueOf(enabled));
        }
    }

    public void enableAudio(boolean enabled){
        // The flag is stored inverted: enableAudio(true) writes DISABLE_AUDIO=false.
        put("DISABLE_AUDIO", String.valueOf(!enabled));
    }

    /** see if the given object is a member of the given property */
    public boolean isMember(String value, String p)
    {
        String property = getProperty(p);
        if (property == null)
        {
            return false;
        }

        // This is a plain substring test, so "Windows NT" is a member of "Windows 95,Windows NT".
        // An empty value is a member of any set property.
        if (property.indexOf(value) < 0)
        {
            return false;
        }
        return true;
    }

    /** see if the property contains the OS name */
    public boolean isOSMember(String property)
    {
        return isMember(System.getProperty("os.name"), property);
    }

    /** see if the property is enabled */
    public boolean isEnabled(String prop)
    {
        return isEnabled(prop, false);
    }

    /** see if the given property is enabled,
        and return true if it isn't set. */
    public boolean isGreyPEnabled(String prop)
    {
        return isEnabled(prop, true);
    }

    /** see if the given property is set to true */
    public boolean isEnabled(String property, boolean greyP)
    {
        String propertyValue = getProperty(property);
        if (propertyValue == null)
            return greyP;

        // Only the exact text "true" after trimming counts. "TRUE", "yes" and "1" are all false.
        if (propertyValue.trim().equals("true"))
            return true;

        return false;
    }

    /** get the given property as an int.  returns
        0 if the property isn't set. */
    public int getIntProp(String property)
    {
        int out = -1;

        String outStr = "";

        // An unset property gives 0. Integer.parseInt does not trim, so " 5" or a non-number
        // throws NumberFormatException.
        outStr = getProperty (property, "0");

        out = Integer.parseInt (outStr);

        return out;
    }

    /** Returns the property with the given name if the
        property is defined; otherwise, return the
        default value passed in. */
    public int getIntProp(String property, int defaultValue)
    {
        int out = -1;

        String outStr = "";

        outStr = getProperty (property, "" + defaultValue);

        out = Integer.parseInt (outStr);

        return out;
    }

    /**
     * delete all the resources
     */
    public static void freeResources()
    {
        // The next getProps call builds a new, empty instance. Callers still holding the old one
        // keep its values.
        props = null;
    }


    public boolean loadCertificationProperties(URL url) {
      try (InputStream in = Authorizer.getInstance().getConnection(url).getInputStream()) {
        // load adds to entries already read. On IOException, whatever was read before the failure
        // stays.
        certificationProps.load(in);
      } catch(IOException e){
        return false;
      }
      return true;
    }

    public boolean isCertificationEnabled(String prop) {
      String propertyValue = certificationProps.getProperty(prop);
      if(propertyValue == null)
        return false;
      else if(propertyValue.trim().equals("true"))
        return true;
      else
        return false;
    }

    public boolean isNASBACertified() {
      // Both the main property and the certification file must say "true".
      return (
        getProps().isEnabled("NASBA") &&
        isCertificationEnabled("NASBA")
      );
    }


    public boolean isUseCoreLessonForResults() {
      return getProps().isEnabled("USE_CORE_LESSON_FOR_RESULTS", false);
    }

    public void setUseCoreLessonForResults ( boolean forCourse )
    {
      getProps().put("USE_CORE_LESSON_FOR_RESULTS", String.valueOf(forCourse));
    }
}
