package com.zenvinor.io;

import java.io.IOException;

/**
 * An IOException subtype, so handlers catching IOException also receive it.
 */
public class CourseLoadException extends IOException {

    /**
     * Creates the exception with the given message.
     *
     */ 
    public CourseLoadException(String msg) {
        super(msg);
    }

}
