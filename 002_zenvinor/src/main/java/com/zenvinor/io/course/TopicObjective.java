/*
 * Holds a topic objective's title and text and serializes them after a version string. writeObject
 * and readObject must keep the same order (version, title, objective), or fields read back into
 * the wrong slots.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeDataOutputStream;
import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.io.serialize.SerializeObjectHelper;

import java.io.IOException;

public class TopicObjective extends SerializeObject
{
	private String title;
	private String objective;
	/**
	 * Set only by readObject, so writeObject writes whatever the last read supplied.
	 */
	private String objVersion;

	public byte getClassCode()
    {
        return 45;
    }

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setObjective(String objective)
	{
		this.objective = objective;
	}

	public String getObjective()
	{
		return(objective);
	}

	public String getTitle()
	{
		return(title);
	}

    public void writeObject(SerializeDataOutputStream out) throws IOException {
        out.writeString(objVersion);
        out.writeString(title);
        out.writeString(objective);
    }

	public void readObject(SerializeDataInputStream in) throws IOException {
		objVersion = in.readString();
		title = in.readString();
        objective = in.readString();
    }

	/**
	 * Yields an empty string when objective is null; the title is never rendered.
	 */
	public String asHtmlStr()
	{
		StringBuffer buff = new StringBuffer("");

		if ( objective != null )
		{
			buff.append("<LI>" + objective + "</LI>");
		}
		return( buff.toString() );
	}

	public boolean compare(TopicObjective that,String fieldName)
	{
		// Non-short-circuit & runs both checks even after the first fails; fieldName prefixes each
		// check's label.
		return true
			& SerializeObjectHelper.checkEqualString(fieldName + " ^ TopicObjective.title",this.title,that.getTitle())
			& SerializeObjectHelper.checkEqualString(fieldName + " ^ TopicObjective.objective",this.objective,that.getObjective());
	}
}
