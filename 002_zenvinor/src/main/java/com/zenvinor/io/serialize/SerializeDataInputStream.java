/*
 * Reads back a tagged binary format into course objects and plain values. Each object is a
 * presence flag, a one-byte class code and then its own fields, which the created object reads
 * through its readObject callback on this same stream. Strings are a presence flag plus modified
 * UTF-8, and arrays are an int count followed by that many elements. createObject turns a class
 * code into an empty instance, either directly or by loading a class by name, and subclasses
 * override it to add codes. Nested objects recurse through readObject depth-first, so the read
 * order must match the order the writer wrote.
 */
package com.zenvinor.io.serialize;

import com.zenvinor.io.AudioFileID;
import com.zenvinor.io.DummyFileID;
import com.zenvinor.io.ImageFileID;
import com.zenvinor.io.course.AssessmentPage;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.HyperlinkTextPageItem;
import com.zenvinor.io.course.ItemBehavior;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.course.Page;
import com.zenvinor.io.course.PageItem;
import com.zenvinor.io.course.TextAreaItem;
import com.zenvinor.io.course.Topic;
import com.zenvinor.util.SSProperties;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * helper class for deserialization
 */

public class SerializeDataInputStream extends DataInputStream {
	
	//static class codes for extensions of SerializeObject class
	public static final byte CLASS_INVALID		= 0;
	/**
	 * Each code is written as one byte after an object's presence flag, and createObject maps it
	 * to the class to create; bytes are signed, so only 0 to 127 can appear here.
	 */
	public static final byte CLASS_AUDIO_FILE_ID	= 1;
	public static final byte CLASS_DUMMY_FILE_ID  =	2;
	public static final byte CLASS_IMAGE_FILE_ID 	= 3;
	public static final byte CLASS_TEXT_FILE_ID  =	4;
	public static final byte CLASS_URL_FILE_ID  =	5;
	public static final byte CLASS_ASSESSMENT_ITEM = 6;
	public static final byte CLASS_ASSESSMENT_PAGE = 7;
	public static final byte CLASS_ASSET_IMAGE_PAGE_ITEM = 8;
	public static final byte CLASS_AUDIO_ITEM	 = 9;
	public static final byte CLASS_BUTTON_ITEM = 10;
	public static final byte CLASS_CASESTUDY1_PAGE  = 11;
	public static final byte CLASS_CHECKLIST_PAGE 	 = 12;
	public static final byte CLASS_COURSE 		     = 13;
	public static final byte CLASS_DIALOG_BUTTON_ITEM = 14;
	public static final byte CLASS_DISMISS_POPUP_ITEM = 15;
	public static final byte CLASS_GRADE_BUTTON_ITEM = 16;
	public static final byte CLASS_IMAGE_PAGE_ITEM 	 = 17;
	public static final byte CLASS_INT_AUDIO_ITEM 	 = 18;
	public static final byte CLASS_ITEM_BEHAVIOR     = 19;
	public static final byte CLASS_LESSON 			 = 20;
	public static final byte CLASS_MATCHING_ITEM 	 = 21;
	public static final byte CLASS_MATCHING_PAGE 	 = 22;
	public static final byte CLASS_MULTI_CHOICE_ITEM = 23;
	public static final byte CLASS_MULTI_CHOICE_PAGE = 24;
	public static final byte CLASS_NAMED_FILE_OBJECT = 25;
	public static final byte CLASS_NEXT_BUTTON_ITEM  = 26;
	public static final byte CLASS_PAGE 			 = 27;
	public static final byte CLASS_PAGE_ITEM 		 = 28;
	public static final byte CLASS_POPUP_ITEM 		 = 29;
	public static final byte CLASS_QUESTION_BUTTON_ITEM = 30;
	public static final byte CLASS_RATING_MULTI_ITEM = 31;
	public static final byte CLASS_RATING_MULTI_PAGE = 32;
	public static final byte CLASS_RATING_PAGE 		 = 33;
	public static final byte CLASS_REFERENCE		 = 34;
	public static final byte CLASS_SEQUENCE_ITEM	 = 35;
	public static final byte CLASS_SEQUENCE_PAGE 	 = 36;
	public static final byte CLASS_SHORT_ANSWER_ITEM = 37;
	public static final byte CLASS_SHORT_ANSWER_PAGE = 38;
	public static final byte CLASS_TEXT_PAGE_ITEM	 = 39;
	public static final byte CLASS_TOPIC			 = 40;
	public static final byte CLASS_TRY_AGAIN_BUTTON_ITEM = 41;
	/**
	 * Codes 42 to 45 have no case in this class's createObject, so a plain stream throws on them;
	 * only SerializePPDataInputStream's override creates them.
	 */
	public static final byte CLASS_COURSE_INFO 		 = 42;
	public static final byte CLASS_COURSE_OBJECTIVE  = 43;
	public static final byte CLASS_LESSON_OBJECTIVE  = 44;
	public static final byte CLASS_TOPIC_OBJECTIVE   = 45;
	public static final byte CLASS_ROLE_PLAY_BRANCH_PAGE = 46;
	public static final byte CLASS_MULTI_PATH_SUMM_PAGE = 47;
	public static final byte CLASS_ROLE_PLAY_SINGLE_BRANCH_PAGE = 48;
	public static final byte CLASS_SINGLE_PATH_SUMM_PAGE = 49;
	public static final byte CLASS_QUADRANT_SUMM_PAGE = 50;
	public static final byte CLASS_QUADRANT_BRANCH_PAGE = 51;
	public static final byte CLASS_QUADRANT_ITEM	 = 52;
	public static final byte CLASS_ATTRIBUTE_BRANCH_PAGE = 53;
	public static final byte CLASS_ATTRIBUTE_SUMM_PAGE = 54;
	public static final byte CLASS_PARALLEL_PATH_SUMM_PAGE = 55;
	public static final byte CLASS_HYPERLINK_TEXT_PAGE_ITEM	= 56;
	public static final byte CLASS_PAGE_CASESTUDY = 57;
	public static final byte CLASS_REFLECTIVE_PAGE1 = 58;
	public static final byte CLASS_REFLECTIVE_PAGE2 = 59;
	public static final byte CLASS_TEXTAREA_ITEM = 60;
	public static final byte CLASS_SIMDIA_PAGE = 61;
	public static final byte CLASS_FADE_IMAGE_ITEM = 62;
	public static final byte CLASS_ASSESSMENT_FEEDBACK_TEXT_ITEM = 63;
	
	public SerializeDataInputStream(InputStream is) {
		super(is);
	}

	/**
	 * read array of serializable object
	 * @param clsName
	 * @throws IOException
	 */
	public final Object[] readArray(String clsName) throws IOException {
		// A count of 0 returns null rather than an empty array, matching the writer, which writes
		// 0 for both a null and an empty array.
		int size = readArraySize();
		SerializeObject[] arr = null;
		if (size != 0) {
			try {
				// clsName must name a SerializeObject subclass that can be created with no
				// arguments, otherwise the method throws an IOException.
				Class cls = Class.forName(clsName);
				SerializeObject proto = (SerializeObject) cls.newInstance();
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < size; i++)
					list.add((SerializeObject) readObject());
				// Array.newInstance gives the result the runtime type clsName[], so callers can
				// cast the Object[] to that array type; an element of another class raises
				// ArrayStoreException, and null elements from absent objects are kept.
				arr = list.toArray((SerializeObject[]) Array.newInstance(cls, list.size()));
				
			} catch (Exception ex) {
				// Any failure inside the try, including a read error, is printed to standard
				// output and then thrown as an IOException.
				System.out.println("Error loading class array " + clsName);
				// A count larger than the data present ends in EOFException inside the loop, which
				// also arrives here wrapped.
				throw new IOException("Error loading class array " + clsName, ex);
			}
		}
		return arr;
	}
	

	/**
	 * read array of string
	 * @throws IOException
	 */
	public final String[] readArrayOfString() throws IOException {
		// As in readArray, 0 yields null; elements may be null because readString returns null
		// when an element's flag is false.
		int size = readArraySize();
		String[] arr = null;
		if (size != 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < size; i++)
				list.add(readString());
			arr = list.toArray(new String[list.size()]);
		}
		return arr;
	}
	

	/**
	 * read array of integer
	 * @throws IOException
	 */
	public final int[] readArrayOfInt() throws IOException {
		// The values are boxed into a list and copied out again, so a count of 3 reads 12 bytes
		// and returns a 3-element array; 0 yields null.
		int size = readArraySize();
		int[] arr = null;
		if (size != 0) {
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < size; i++)
				list.add(Integer.valueOf(readInt()));
			arr = new int[list.size()];
			for (int i = 0; i < arr.length; i++)
				arr[i] = list.get(i).intValue();
		}
		return arr;
	}

	/**
	 * read the element count of an array
	 * @throws IOException if the count is negative
	 */
	private int readArraySize() throws IOException {
		// Shared by all three array readers: a negative count fails at once, while 0 is passed on
		// and turned into null by the caller.
		int size = readInt();
		if (size < 0) {
			throw new IOException("Invalid array size: " + size);
		}
		return size;
	}
	
	/**
	 * read string
	 * @throws IOException
	 */
	public final String readString() throws IOException {
		String ret = null;
		// A false flag means the writer had null and no UTF data follows; a true flag is followed
		// by readUTF's 2-byte length and the encoded bytes.
		if (readBoolean()) {
			ret = readUTF();
		}
		return ret;
	}

	/**
	 * read serializable object
	 * @throws IOException
	 */
	public final Object readObject() throws IOException {
		SerializeObject ret = null; 
		if (readBoolean()) {
			// The class code is read only after a true flag, so a null object costs a single byte
			// in the stream.
			byte classCode = readByte();
			ret = createObject(classCode);
			// createObject returns null when loading a class by name fails, because that failure
			// is caught there; this check turns it into an IOException.
			if (ret == null) {
				System.out.println("Error reading serialized object");
				throw new IOException();
			}
			// The new object reads its own fields from this stream, and any nested readObject or
			// readArray calls it makes advance the same position.
			ret.readObject(this);
		}
		return ret;
	}


	/**
	 * create an empty object for the given class code; common classes are
	 * instantiated directly, the others are loaded by name.
	 * @param classCode
	 * @throws IOException
	 */
	protected SerializeObject createObject(byte classCode) throws IOException {
		String classStr = null;
		SerializeObject ret = null;
		
		// Cases that construct directly return at once; the rest set classStr and break, falling
		// through to the reflective creation after the switch.
		switch (classCode) {
			case CLASS_INVALID:
				// Code 0 is the value a byte takes when nothing meaningful was written, so it is
				// rejected explicitly.
				throw new IOException("Invalid class code: " + classCode);
			case CLASS_AUDIO_FILE_ID:
				return new AudioFileID();
			case CLASS_DUMMY_FILE_ID:
				return new DummyFileID();
			case CLASS_IMAGE_FILE_ID:
				return new ImageFileID();
			case CLASS_TEXT_FILE_ID:
				classStr = "com.zenvinor.io.TextFileID";
				break;
			case CLASS_URL_FILE_ID:
				classStr = "com.zenvinor.io.URLFileID";
				break;
			// All ten of these item codes create a plain PageItem, and the code itself is not
			// passed to it.
			case CLASS_AUDIO_ITEM:
			case CLASS_BUTTON_ITEM:
			case CLASS_DIALOG_BUTTON_ITEM:
			case CLASS_GRADE_BUTTON_ITEM:
			case CLASS_IMAGE_PAGE_ITEM:
			case CLASS_INT_AUDIO_ITEM:
			case CLASS_NEXT_BUTTON_ITEM:
			case CLASS_PAGE_ITEM:
			case CLASS_TEXT_PAGE_ITEM:
			case CLASS_TRY_AGAIN_BUTTON_ITEM:
				return new PageItem();
			case CLASS_ASSESSMENT_PAGE:
				return new AssessmentPage();
			case CLASS_ASSET_IMAGE_PAGE_ITEM:
				classStr = "com.zenvinor.io.course.AssetImagePageItem"; 
				break;
			case CLASS_CASESTUDY1_PAGE:
				classStr = "com.zenvinor.io.course.CaseStudy1Page";
				break;
			case CLASS_CHECKLIST_PAGE:
				classStr = "com.zenvinor.io.course.ChecklistPage";
				break;
			case CLASS_COURSE:
				return new Course();
			case CLASS_ITEM_BEHAVIOR:
				return new ItemBehavior();
			case CLASS_LESSON:
				return new Lesson();
			case CLASS_MATCHING_ITEM:
				classStr = "com.zenvinor.io.course.MatchingItem";
				break;
			case CLASS_MATCHING_PAGE:
				classStr = "com.zenvinor.io.course.MatchingPage";
				break;
			case CLASS_MULTI_CHOICE_ITEM:
				classStr = "com.zenvinor.io.course.MultiChoiceItem";
				break;
			case CLASS_MULTI_CHOICE_PAGE:
				classStr = "com.zenvinor.io.course.MultiChoicePage";
				break;
			case CLASS_NAMED_FILE_OBJECT:
				classStr = "com.zenvinor.io.course.NamedFileObject";
				break;
			case CLASS_PAGE:
				return new Page();
			case CLASS_POPUP_ITEM:
				classStr = "com.zenvinor.io.course.PopupItem";
				break;
			case CLASS_QUESTION_BUTTON_ITEM:
				classStr = "com.zenvinor.io.course.QuestionButtonItem";
				break;
			case CLASS_RATING_MULTI_ITEM:
				classStr = "com.zenvinor.io.course.RatingMultiItem";
				break;
			case CLASS_RATING_MULTI_PAGE:
				classStr = "com.zenvinor.io.course.RatingMultiPage";
				break;
			case CLASS_RATING_PAGE:
				classStr = "com.zenvinor.io.course.RatingPage";
				break;
			case CLASS_REFERENCE:
				classStr = "com.zenvinor.io.course.Reference";
				break;
			case CLASS_SEQUENCE_ITEM:
				classStr = "com.zenvinor.io.course.SequenceItem";
				break;
			case CLASS_SEQUENCE_PAGE:
				classStr = "com.zenvinor.io.course.SequencePage";
				break;
			case CLASS_SHORT_ANSWER_ITEM:
				classStr = "com.zenvinor.io.course.ShortAnswerItem";
				break;
			case CLASS_SHORT_ANSWER_PAGE:
				classStr = "com.zenvinor.io.course.ShortAnswerPage";
				break;
			case CLASS_TOPIC:
				return new Topic();
			case CLASS_ROLE_PLAY_BRANCH_PAGE:
				classStr = "com.zenvinor.io.course.RolePlayBranchPage";
				break;
			case CLASS_MULTI_PATH_SUMM_PAGE:
				classStr = "com.zenvinor.io.course.MultiPathSummaryPage";
				break;
			case CLASS_ROLE_PLAY_SINGLE_BRANCH_PAGE:
				classStr = "com.zenvinor.io.course.RolePlaySingleBranchPage";
				break;
			case CLASS_SINGLE_PATH_SUMM_PAGE:
				classStr = "com.zenvinor.io.course.SinglePathSummaryPage";
				break;
			case CLASS_QUADRANT_SUMM_PAGE:
				classStr = "com.zenvinor.io.course.QuadrantSummaryPage";
				break;
			case CLASS_QUADRANT_BRANCH_PAGE:
				classStr = "com.zenvinor.io.course.QuadrantBranchPage";
				break;
			case CLASS_QUADRANT_ITEM:
				classStr = "com.zenvinor.io.course.QuadrantItem";;
				break;
			case CLASS_ATTRIBUTE_BRANCH_PAGE:
				classStr = "com.zenvinor.io.course.AttributeBranchPage";;
				break;
			case CLASS_ATTRIBUTE_SUMM_PAGE:
				classStr = "com.zenvinor.io.course.AttributeSummaryPage";;
				break;
			case CLASS_PARALLEL_PATH_SUMM_PAGE:
				classStr = "com.zenvinor.io.course.ParallelSummaryPage";;
				break;
			case CLASS_HYPERLINK_TEXT_PAGE_ITEM:
				return new HyperlinkTextPageItem();
			case CLASS_PAGE_CASESTUDY:			
				classStr = "com.zenvinor.io.course.PageCaseStudy";
				break;
			case CLASS_REFLECTIVE_PAGE1:	
				classStr = "com.zenvinor.io.course.ReflectivePage1";
				break;
			case CLASS_REFLECTIVE_PAGE2:
				classStr = "com.zenvinor.io.course.ReflectivePage2";
				break;
			case CLASS_TEXTAREA_ITEM:
				return new TextAreaItem();
			case CLASS_FADE_IMAGE_ITEM:
				classStr =  "com.zenvinor.io.course.FadeImageItem";
				break;
			case CLASS_ASSESSMENT_FEEDBACK_TEXT_ITEM:
				classStr =  "com.zenvinor.io.course.AssessmentFeedbackTextItem";
				break;
			default:
				// Any code without a case ends here, including 6, 42 to 45 and 61, as well as
				// negative bytes.
				throw new IOException("Unknown class code: " + classCode);
		}
		
		try {
			// The named class needs a public no-argument constructor and must extend
			// SerializeObject; otherwise forName, newInstance or the cast throws.
			ret = (SerializeObject)Class.forName(classStr).newInstance();
		}
		catch (Exception e) {
			// The stack trace is printed only when the DEBUG property is enabled, but the class
			// name is always printed; ret stays null for readObject to reject.
			if (SSProperties.getProps().isEnabled("DEBUG")) {
				e.printStackTrace();
			}
			System.out.println("ClassStr " + classStr);
		}
		return ret;
	}

	
}
