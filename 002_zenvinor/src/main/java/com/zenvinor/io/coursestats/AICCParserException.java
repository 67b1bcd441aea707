package com.zenvinor.io.coursestats;

/**
 * Basic Exception
 */
public class AICCParserException extends TrackingException {
    /**
     * creates an exception and initializes the error code
     *
     * @param nErrorCode - the error code
     * @param sMessage the comprising string message
     */
    public AICCParserException(int nErrorCode, String sMessage) {
        // Code and text are joined with a colon, so 12 and "bad" give "12:bad".
        super(Integer.toString(nErrorCode) + ":" + sMessage);

    }

    public AICCParserException(int nErrorCode) {
        // The message is the code alone as text.
        super(Integer.toString(nErrorCode));
    }

    public AICCParserException(String mess) {
        super(mess);
    }

}
