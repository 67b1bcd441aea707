package com.zenvinor.util;

public class RangedList {

   private static int[][][] sequences;
   private static boolean inited = false;

   private RangedList() { }

   /**
    * For each size i+1 from 1 to 10, builds ten sequences of the values 0..i. Start values step
    * down from i and wrap. The direction alternates from one sequence to the next, and values wrap
    * within 0..i.
    */
   private static void buildSequenceTable() {
      int i = 0, j = 0, rangeStart = 0;
      int sequenceDir = 0;
      sequences = new int[10][10][];
      for (i = 0; i < 10; i++) {
	 rangeStart = i;
	 for (j = 9; j >= 0; j--) {
	    int currentItem = rangeStart;
	    rangeStart--;
	    if (rangeStart < 0) {
	       rangeStart = i;
	    }
	    sequenceDir = (sequenceDir == -1) ? 1 : -1;
	    sequences[i][j] = new int[i+1];
	    for (int k = 0; k <= i; k++) {
	       sequences[i][j][k] = currentItem;
	       currentItem += sequenceDir;
	       if (currentItem < 0) {
		  currentItem = i;
	       }
	       if (i == 0) {
		  currentItem = i;
	       }	       
	       if (currentItem > i) {
		  currentItem = 0;
	       }
	       
	    }
	 }
      }
      inited = true;
   }

   /**
    * NOTE: This method will return duplicates of  previous items in range.
    */
   public static int[] getOrderedList(int maxElements, int sequenceNumber) {
      if (inited == false) {
	 buildSequenceTable();
      }
      // Values above 9 are reduced modulo 9, so 10 maps to 1. Negative values, or maxElements
      // outside 1..10, throw ArrayIndexOutOfBoundsException.
      if (sequenceNumber > 9) {
	 sequenceNumber %= 9;
      }
      // The stored table array itself is returned, so changing it changes later results.
      int[] ret = sequences[maxElements-1][sequenceNumber];
      return ret;
   }


   /**
    * Returns the indices 0..maxElements-1 in a wrapping order that starts at
    * objectiveId and counts down when that start is odd.
    */
   public static int[] orderObjectiveQuestions(int maxElements, int objectiveId) {
      int i = 0;
      int[] ret = new int[maxElements];
      int sequenceDir = 1; // start with up count.
      int current = objectiveId;
      // maxElements must be positive, since zero divides by zero. objectiveId must be
      // non-negative, or a negative value becomes the first entry. With maxElements 4 and
      // objectiveId 5, the start is 1, which is odd, so the result is 1, 0, 3, 2.
      if (current > maxElements -1) current = current % maxElements; // wrap into range
      if ((current % 2) == 1) {
	 sequenceDir = -1; // start with moving down in the array.
      }
      for (i = 0;  i < maxElements; i++) {
	 ret[i] = current;
	 current += sequenceDir;
	 if (current >= maxElements) {
	    current = 0;
	 }
	 if (current < 0) {
	    current = maxElements-1;
	 }
      }
      return ret;
   }
   
}
