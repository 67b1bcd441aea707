/*
 * A page item that reads the common PageItem data, then a version string, then a source image
 * FileID, in that order.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.FileID;
import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.io.IOException;

/**
 * Page item for an image that fades in from another image.
 */

public class FadeImageItem extends PageItem
{
    protected String objVersion = new String("1");
    FileID fromImage;

    public byte getClassCode()
    {
        return 62;
    }

    public void readObject(SerializeDataInputStream input) throws IOException
    {
        super.readObject(input);
        objVersion = input.readString();
        // Throws a ClassCastException if the next stored object is not a FileID.
        fromImage = (FileID) input.readObject();
    }

    public FileID getFromImage()
    {
        return fromImage;
    }
}
