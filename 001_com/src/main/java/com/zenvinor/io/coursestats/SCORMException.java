package com.zenvinor.io.coursestats;

import java.util.Hashtable;

/***
 * Class SCORMException
 * From the SCORM runtime spec, calls to a runtime environment may return a diagnostics
 * structure (see below). This class contains that information in a single unit.
 *
 *  * The diagnostics structure must have the following format:
 *   Operation: <operationName>, parameters: <operationParameters>, error no: <errorNumber>, error message: <errorMessage>, diagnostic message: <diagnosticMessage>
 *   where:
 *   • <operationName> is the name of the operation that caused the error to be returned. For example, if the SCORM API adapter method "lmsInitialize" returned "3", then the <operationName> may be "Initialize".
 *   • <operationParameters> are the parameters passed into the operation.
 *   • <errorNumber> is the error number of the error returned by the LMS.
 *   • <errorMessage> is a textual representation of the error (i.e. "Not initialized").
 *   • <diagnosticMessage> is implementation dependent and is used in place of the current "Diagnostic" documentation.
 */
public class SCORMException extends Exception
{
    /**
     * getMessage is overridden to return this field, because no message is ever passed to the
     * Exception constructor.
     */
    private String message = null;

    /**
     * Hashtable errorStringsH
     * hashtable of numbers as strings, to error messages
     * note that numbers as error codes are just that, numbers, but here
     * it's easier to use a hashtable for the lookup so we made the key a string
     */
    private final static Hashtable errorStringsH = new Hashtable();

    /**
     * static
     * static initializer - build the SCORM error message table
       return value of LMSGetLastError    Text description of error
       101                                General exception
       201                                Invalid argument error
       202                                Element cannot have children
       203                                Element not an array. Cannot have count.
       301                                Not initialized
       401                                Not implemented error
       402                                Invalid set value, element is a keyword
       403                                Element is read only
       404                                Element is write only
       405                                Incorrect Data Type
     *
     */
    static
    {
        // Code "0" is in the table as well, so a zero code with no caller text still gets a
        // readable message.
        errorStringsH.put("0", "No error");
        errorStringsH.put("101", "General exception");
        errorStringsH.put("201", "Invalid argument error");
        errorStringsH.put("202", "Element cannot have children");
        errorStringsH.put("203", "Element not an array. Cannot have count.");
        errorStringsH.put("301", "Not initialized");
        errorStringsH.put("401", "Not implemented error");
        errorStringsH.put("402", "Invalid set value, element is a keyword");
        errorStringsH.put("403", "Element is read only");
        errorStringsH.put("404", "Element is write only");
        errorStringsH.put("405", "Incorrect Data Type");
    }


    /**
     * constructor
     * allow error messages or empty ("") strings to be built if no message
     *
     * @param functionName
     **/
    public SCORMException(String functionName, String parameters,
        String errorNo, String errorMessage, String diagnosticMessage)
    {
        // With a null or empty code the other arguments are dropped and a fixed text is kept
        // instead.
        if(errorNo==null || errorNo.equals(""))
        {
            this.message = "errorNo was null or empty";
            return;
        }
        if(errorMessage==null || errorMessage.equals(""))
        {
            // The table is consulted only when the caller gave no text; an unknown code keeps the
            // caller's null or empty text.
            String s = (String)errorStringsH.get(errorNo);
            if(s!=null)errorMessage = s;
        }
        // Null arguments appear as "null" through string concatenation. Example: ("Initialize",
        // "", "301", "", null) gives "Operation: Initialize, parameters:  error no: 301, error
        // message: Not initialized, diagnostic message: null".
        this.message =
        "Operation: "
        + functionName
        + ", parameters: "
        + parameters
        + " error no: " + errorNo
        + ", error message: " + errorMessage
        + ", " + "diagnostic message: " + diagnosticMessage;
    }

    /**
     * return the error message
     *
     * @return
     **/
    public String getMessage()
    {
        return this.message;
    }
}
