package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeDataOutputStream;
import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.io.serialize.SerializeObjectHelper;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class contains consists of a title, the affective and three lesson objectives and a list of lesson 
 * topic objectives.
 * @see TopicObjective
 */
public class LessonObjective extends SerializeObject {
	/** {@inheritDoc} */
	public byte getClassCode() { return 44; }

	private String title;
	private String affectObj;
	private String lesson1Obj;
	private String lesson2Obj;
	private String lesson3Obj;	
	private Vector topicObj;
    private String objVersion;
 	/**
 	 * Loaded once per instance. A missing bundle makes construction throw
 	 * MissingResourceException.
 	 */
 	private ResourceBundle resources = ResourceBundle.getBundle("com.zenvinor.io.course.resourceBundle");
    
	/**
	 * Set the lesson title.
	 * @param the title
	 */
	public void setTitle(String str) {title = str;}

	/**
	 * Set the affective objective for this lesson.
	 * @param the objective
	 */
	public void setAffectObj(String str) {affectObj = str;}
		
	/**
	 * Set the lesson objective 1.
	 * @param the objective 
	 */
	public void setLesson1Obj(String str) {lesson1Obj = str;}

	/**
	 * Set the lesson objective 2.
	 * @param the objective 
	 */
	public void setLesson2Obj(String str) {lesson2Obj = str;}

	/**
	 * Set the lesson objective 3.
	 * @param the objective 
	 */
	public void setLesson3Obj(String str) { lesson3Obj = str;}
		
	/**
	 * Set the vector containing all topic objectives.
	 * @param TopicObjective vector
	 * @see TopicObjective
	 */
	public void setTopicObj(Vector vec) { topicObj = vec;}

	/**
	 * Append a topic objective to the vector.
	 * @param TopicObjective vector
	 * @see TopicObjective
	 */
	public void appendTopicObj(TopicObjective topic) {
		if (topicObj == null) topicObj = new Vector();
		topicObj.addElement(topic);
	}

	/**
	 * Get the lesson title.
	 * @return lesson title
	 */
	public String getTitle() { return title;}

	/**
	 * Get the affective objective.
	 * @return affective objective
	 */
	public String getAffectObj() { return affectObj;}
		
	/**
	 * Get the objective 1.
	 * @return objective 1
	 */
	public String getLesson1Obj() { return lesson1Obj;}

	/**
	 * Get the objective 2.
	 * @return objective 2
	 */
	public String getLesson2Obj() { return lesson2Obj;}
	
	/**
	 * Get the objective 3.
	 * @return objective 3
	 */
	public String getLesson3Obj() { return lesson3Obj;}
	 
	/**
	 * Get the vector containing all topic objectives.
	 * @return vector
	 * @see TopicObjective
	 */
	public Vector getTopics() { return topicObj;}

	/**
	 * Write the data to a serialized stream.
	 * @param out stream
	 */
	public void writeObject(SerializeDataOutputStream out) throws IOException{
		// Written in the same order readObject reads: version, five strings, count, then the topic
		// objectives. A null list is written as count 0 and reads back as an empty Vector.
		// objVersion is set only by readObject.
		out.writeString(objVersion);
		out.writeString(title);
		out.writeString(affectObj);
		out.writeString(lesson1Obj);
		out.writeString(lesson2Obj);
		out.writeString(lesson3Obj);
		if (topicObj != null) {
			out.writeInt(topicObj.size());
			for (int i=0; i< topicObj.size(); i++) {
				TopicObjective topic = (TopicObjective) topicObj.elementAt(i);
				topic.writeObject(out);
			}
		} else {
			out.writeInt(0);
		}
	}
	
	/**
	 * Read the data from a serialized stream.
	 * @param in stream
	 */
	public void readObject(SerializeDataInputStream in) throws IOException {
		objVersion = in.readString();
		// An existing list is appended to, not replaced, so reading twice into one instance
		// doubles the topics.
		if (topicObj == null) topicObj = new Vector();
			 title = in.readString();
			 affectObj = in.readString();
			 lesson1Obj = in.readString();
			 lesson2Obj = in.readString();
			 lesson3Obj = in.readString();
			int num = in.readInt();
			for (int i=0; i < num; i++) {
				TopicObjective topic = new TopicObjective();
				topic.readObject(in);
				topicObj.addElement(topic);
			}
	}
	
	/**
	 * Returns a string that formats the objective for display within a table cell.
	 * It can be called when creating the lesson objective table of contents 
	 * character string.
	 */
	public String asHtmlStr() {
    	// Null lesson objectives and topic objectives with a null getObjective are left out. A
    	// null title is appended as the text "null".
    	StringBuffer html = new StringBuffer("<TR><TD><B>" + resources.getString("M_Lesson") + ": </B>");
		html.append(title + "</TD></TR>");
		html.append("<TR><TD>" + resources.getString("M_TheLearnerWill") + ": </TD></TR>");
		html.append("<TR><TD><UL>");
	
		// Format the string that contains the learning objectives.
		
		if (affectObj != null) {
			html.append("<LI>");
			html.append(affectObj + "</LI>");
		}
		if (lesson1Obj != null) {
			html.append("<LI>");
			html.append(lesson1Obj + "</LI>");
		}		
		if (lesson2Obj != null) {
			html.append("<LI>");
			html.append(lesson2Obj + "</LI>");
		}		
		if (lesson3Obj != null) {
			html.append("<LI>");
			html.append(lesson3Obj + "</LI>");
		}				
		if (topicObj != null) {
			for (int i=0; i < topicObj.size(); i++) {
				if (((TopicObjective)topicObj.elementAt(i)).getObjective() != null) {
					html.append(((TopicObjective)topicObj.elementAt(i)).asHtmlStr());
				}
			}
		}
		html.append("</UL></TD></TR>");
		
		return html.toString();
	}

	/**
	 * Compare the objective to the the specified objective.
	 * 
	 * @param LessonObjective the objective to compare
	 * @param String that identifies the location in hierarchy
	 * @return true or false
	 */
	public boolean compare(LessonObjective comp, String desc) {
		// Only title, affectObj and the topic objectives are compared. The &= keeps checking after
		// a mismatch, so every difference is reported. Both topic lists must be non-null.
		boolean status = true;
		
		status &= SerializeObjectHelper.checkEqualString(desc+" ^ LessonObjective.title", title, comp.getTitle());
		status &= SerializeObjectHelper.checkEqualString(desc+" ^ LessonObject.affectiveObj", affectObj, comp.getAffectObj());
				
		if (topicObj.size() == comp.getTopics().size()) {
			for (int i=0, size=topicObj.size(); i < size; i++) {
				status &= ((TopicObjective) topicObj.elementAt(i)).compare
				((TopicObjective) comp.getTopics().elementAt(i),
				 desc+"TO"+i);
			}
		} else {
			System.err.println(desc+" ^ Mismatch number of topic objectives: "
			+topicObj.size()+" vs. "+comp.getTopics().size());
			status = false;
		}
		return status;
	}
}
