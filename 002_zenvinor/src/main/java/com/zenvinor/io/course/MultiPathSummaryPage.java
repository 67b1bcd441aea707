package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.player.TopicDisplayHandler;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A summary page for use following role play statements.
 */

public class MultiPathSummaryPage extends SummaryPage {
        protected String objVersion = new String("1");
        protected String[] attributeArray;
        protected int[] attributeList;
        protected int[] titleList;
        protected int[] subTitleList;
        protected int[] bulletList;
        protected String[] ratingList;       
        protected int threshold;

        /**
         * Static, so shared by every instance. Adding under an existing key replaces the earlier
         * page, entries stay until overwritten, and an unknown key returns null.
         */
        private static Hashtable referencePages = 
        	new Hashtable();

        /**
         * The class code is set in a field here instead of by overriding getClassCode.
         */
        public MultiPathSummaryPage() { classCode = 47; }  

        /**
         * Sets the current assessmentCycle for the page(s) following the
         * summary page.
         */
        public int setAssessmentCycle(int assessmentCycle) {
        	// Passes the cycle on to the branch and returns whatever the branch returns. With no
        	// branch the argument comes back unchanged.
        	if (getBranch() != null) {
                assessmentCycle = 
                	getBranch().setAssessmentCycle(assessmentCycle);
            }
            return assessmentCycle;
        }
        
        /**
         * Sets the threshold of available objectives.
         */
        public void setThreshold(int n) {
           threshold = n;
        }
        
        /**
         * Gets the threshold of available objectives.
         */
        public int getThreshold() {
        	return threshold;
        }
        
        /**
         * Registers a role-play branch page under the given key.
         */        
        public static void addReferencePage(
        				com.zenvinor.awt.assess.RolePlayBranchPage page, int key) {
			referencePages.put(new Integer(key), page);
		}
		
		/**
		 * Returns the page referenced by the key.
		 */
        public static com.zenvinor.awt.assess.RolePlayBranchPage 
        				getReferencePage(int key) {
			return (com.zenvinor.awt.assess.RolePlayBranchPage) 
													referencePages.get(new Integer(key));
		}  		
		
		public String[] getAttributeArray() {
			return attributeArray;
		}
		
		public String[] getRatingList() {
			return ratingList;
		}
		
		public int[] getAttributeList() {
			return attributeList;
		}
		
		public int[] getTitleList() { 
			return titleList;
		}
		
		public int[] getSubTitleList() {
			return subTitleList;
		}
		
		public int[] getBulletList() {
			return bulletList;
		}
		
        /**
         * Reads a MultiPathSummaryPage from an object input stream.
         */
        public void readObject(SerializeDataInputStream in)
                                               throws IOException {
			// Superclass fields come first, then the version, six arrays and the threshold in this
			// order, matching the stream.
			super.readObject(in);
			objVersion = in.readString();
			attributeArray = in.readArrayOfString();
			attributeList = in.readArrayOfInt();
			titleList = in.readArrayOfInt();
			subTitleList = in.readArrayOfInt();
			bulletList = in.readArrayOfInt();
			ratingList = in.readArrayOfString();
			threshold = in.readInt();
		}

        /**
		 * Returns an AWT implementation of this object.
		 * @see com.zenvinor.awt.assess.MultiPathSummaryPage
		 */
		public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
			return new com.zenvinor.awt.assess.MultiPathSummaryPage(handler, this);
		}
}
