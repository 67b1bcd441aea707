/*
 * Exercises ScoreManager's static scoring: each test first calls init with the attribute list,
 * feeds ratings through incrementAttribute, and calls completeScenario before reading any result.
 */
package com.zenvinor.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The scoring rules that the summary page rests on. */
public class ScoreManagerTest {

    @Test
    public void anAttributePassesOnlyWhenGoodOutweighsFairAndPoor() {
        Vector attrs = new Vector();
        attrs.addElement(SimFixture.attribute("Listening", 0));
        attrs.addElement(SimFixture.attribute("Questioning", 0));
        attrs.addElement(SimFixture.attribute("Closing", 0));
        ScoreManager.init(attrs);
        // Listening gets two ratings of 1 against one of 3 and is expected to pass; Questioning's
        // one 1 against one 2 does not outweigh and is expected to fail.
        ScoreManager.incrementAttribute(SimFixture.attribute("Listening", 1));
        ScoreManager.incrementAttribute(SimFixture.attribute("Listening", 1));
        ScoreManager.incrementAttribute(SimFixture.attribute("Listening", 3));
        ScoreManager.incrementAttribute(SimFixture.attribute("Questioning", 1));
        ScoreManager.incrementAttribute(SimFixture.attribute("Questioning", 2));
        assertEquals(0, ScoreManager.getScore());      // nothing counts before the scenario ends
        ScoreManager.completeScenario();
        assertEquals("[Listening]", ScoreManager.listOfPassedAttributes().toString());
        assertEquals("[Questioning]", ScoreManager.listOfFailedAttributes().toString());
        // One passed out of the two attributes that got ratings gives 50; Closing, never rated, is
        // left out of the count, and 50 is expected to pass.
        assertEquals(50, ScoreManager.getScore());     // Closing was never tested
        assertTrue(ScoreManager.getPass());
    }

    @Test
    public void anAttributeIsSavedUnderItsOwnIndexWhenAnotherNameContainsIt() {
        Vector attrs = new Vector();
        attrs.addElement(SimFixture.attribute("Active Listening", 0));
        // Listening is at index 1 while Active Listening, whose name contains it, is at index 0;
        // the persisted line must name index 1.
        attrs.addElement(SimFixture.attribute("Listening", 0));
        ScoreManager.init(attrs);
        ScoreManager.incrementAttribute(SimFixture.attribute("Listening", 1));
        ScoreManager.completeScenario();
        assertEquals("[a.1=1,0,0\r\n]", ScoreManager.getAttributesToPersist().toString());
    }
}
