package com.zenvinor.io.coursestats;

/**
 * Class AICCParserException
 *
 */
public class SimAICCParserException extends SimTrackingException
{
    /**
     * SimAICCParserException constructor.
     *
     * @param iVal value
     * @param sdesc
     */
    public SimAICCParserException(int iVal, String sdesc)
    {
        // The code and description are joined by a colon: (3, "Bad") gives "3:Bad".
        super(Integer.toString(iVal) + ":"+ sdesc);
    }

    /**
     * SimAICCParserException constructor.
     *
     * @param iVal value
     */
    public SimAICCParserException(int iVal)
    {
            super(Integer.toString(iVal));
    }

    /**
     * SimAICCParserException constructor.
     *
     * @param s message
     */
    public SimAICCParserException(String s)
    {
            super(s);
    }
}
