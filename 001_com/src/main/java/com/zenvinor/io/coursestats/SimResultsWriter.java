/*
 * A background thread that, each time it is notified, builds an AICC putparam packet from the
 * current simulation and sends it through the shared HTTP transport, then sends exitau once its
 * loop ends. Each packet is assembled in this order: objective status entries from the attributes
 * and the pass/fail lists, a [Core_Lesson] block whose date placement depends on properties, the
 * persisted attributes, the influencer states, and optionally an [Objectives_status] block. The
 * transport's sendScore, bucket, sid_string and sendAICCExit fields are read on every pass, so
 * they should be set before notifying.
 */
package com.zenvinor.io.coursestats;

import com.zenvinor.awt.ThreadItem;
import com.zenvinor.data.AttributeDataObj;
import com.zenvinor.data.InfluencerDataObj;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.ScoreManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;
import com.zenvinor.sim.util.SimLocatorID;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

class SimResultsWriter extends ThreadItem {
	private SimTransportHTTP transport;
	String version = SPProperties.getProps().getAiccVersion();
	public SimResultsWriter(SimTransportHTTP t) {
		transport = t;
	}
	/**
	 * Synchronized because wait() needs the monitor; an InterruptedException from wait or sleep is
	 * swallowed and the loop goes back to waiting.
	 */
	public synchronized void run() {
		while (true) {
			try {
				started = true;
				this.wait();

				boolean coreLessonResults = SPProperties.getProps()
						.getProperty("AICC_CORE_LESSON_FOR_RESULTS", "false").equalsIgnoreCase("true");
				Vector v = new Vector();
				int index = 1;
				String statusEntries = "";
				// Objective entries are built only when scores are sent outside explore mode;
				// otherwise statusEntries stays empty.
				if (transport.sendScore && (!PageManager.isExploreMode())) {
					// Vector to hold the objectives of this SCO.
					Vector objectives = new Vector();
					Enumeration vec = (PageManager.getSimObject()).getAttributes().elements();
					int count = 0;

					while (vec.hasMoreElements()) {
						AttributeDataObj a = (AttributeDataObj) vec.nextElement();
						SimAiccObjective stat = new SimAiccObjective(index++);
						// Defaults are score 100 and status c. On a pass, a passed attribute keeps
						// 100, a failed one gets 0, and one in neither list keeps 100 with status
						// n. On a fail, every attribute gets 0 with status c.
						String score = "100";
						String status = "c";
						if (ScoreManager.getPass()) {
							if ((ScoreManager.listOfPassedAttributes()).contains(a.getAttributeStr()))
								score = "100";
							else if ((ScoreManager.listOfFailedAttributes()).contains(a.getAttributeStr()))
								score = "0";
							else
								status = "n";
						} else
							score = "0";
						SimContext.getInstance();
						// count rises once per attribute, so the first objective's locator uses
						// page index 0, the second 1, and so on.
						stat.j_id((new SimBookmark(SimLocatorID.encodePage(SimLocatorID.encodeTopic(SimContext.getCourseID(), 1,
								count++, 0), 0))).toString());
						stat.j_score(score);
						stat.j_status(status);
						objectives.addElement(stat);
					}

					// Concatenate the entries of the objectives.
					Enumeration objs = objectives.elements();
					count = 0;
					while (objs.hasMoreElements()) {
						SimAiccObjective o = (SimAiccObjective) objs.nextElement();
						// If the status is "n" then skip over that objective
						// if the LMS_AICC_V2_POST is enabled. The status will be
						// unknown implicitly.
						if (o.getJ_status() != null && o.getJ_status().endsWith("=n\r\n")
								&& SPProperties.getProps().isEnabled("LMS_AICC_V2_POST")) {
							continue;
						}
						statusEntries = statusEntries + (o.toString());
					}
				}

				String coreStats = transport.toCore(transport.bucket, transport.sendScore); // send if sendscore
				// flag is set
				// Handle Core_Lesson data bucket.
				String coreLesson = "[Core_Lesson]\r\n";
				// The record count is fixed at 2; the status entries are appended after it only
				// when AICC_CORE_LESSON_FOR_RESULTS is true.
				String numberRecords = "2\r\n";

				if (transport.sendScore && (!PageManager.isExploreMode())) {
					if (coreLessonResults)
					{
						numberRecords += statusEntries;
						// Oversized content is only reported here; it is still sent in full.
						if (numberRecords.length() > 4096) {
							System.out.println("Warning: The [Core_Lesson] field has exceeded"
									+ " the maximun length of 4096 bytes.");
						}
					}
				}

				String coreVendor = "[Core_Vendor]\r\n";
				String bucketResults = coreStats;
				String objectivesList = null;

				DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss zzzz");
				String dateString = "Date=" + (df.format(new Date())) + "\r\n";

				// Depending on the properties, the date either follows the
				// [Core_Vendor] block or appears under the [Core_Lesson] block.
				if (!SPProperties.getProps().isEnabled("LMS_AICC_V2_POST")
						&& SPProperties.getProps().isEnabled("AICC_CORE_VENDOR_FOR_DATE")) {
					// With this property set and V2 posting off, the date goes under [Core_Vendor]
					// instead of following the [Core_Lesson] header.
					bucketResults = coreLesson + numberRecords + coreVendor + dateString;
				} else {
					bucketResults = coreLesson + dateString + numberRecords;
				}

				Enumeration e = (ScoreManager.getAttributesToPersist()).elements();
				while (e.hasMoreElements()) {
					SimlmsAttributeObject auto = (SimlmsAttributeObject) e.nextElement();
					bucketResults += (auto.toString());
				}
				// influencers
				index = 1;
				e = ((PageManager.getSimObject())).getInfluencers().elements();
				while (e.hasMoreElements()) {
					InfluencerDataObj o = (InfluencerDataObj) e.nextElement();
					SimlmsInfluencerObject infl = new SimlmsInfluencerObject(index++);
					infl.j_score((new Integer(o.getState())).toString());
					bucketResults += (infl.toString());
				}
				// The core block from toCore is placed first, ahead of everything assembled above.
				bucketResults = coreStats + bucketResults;

				// Under V2 posting, the date stays in [Core_Lesson], and an empty [Core_Vendor]
				// header closes the data.
				if (SPProperties.getProps().isEnabled("LMS_AICC_V2_POST")) {
					/*
					 * Make sure that the [Core_Vendor] occurs at the end of the pkt.
					 */
					bucketResults += coreVendor;
				}

				/*
				 * If AICC_CORE_LESSON_FOR_RESULTS is not set, the objective
				 * status entries are sent in an [Objectives_status] block.
				 */
				if (transport.sendScore && (!PageManager.isExploreMode()) && (!coreLessonResults)) {
					System.out.println("Adding [Objectives_status] block: " + "coreLessonResults is "
							+ coreLessonResults);
					String objectives = "[Objectives_status]\r\n";
					bucketResults += objectives;
					bucketResults += statusEntries;
				}
				if (!SPProperties.getProps().isEnabled("LMS_RESULTS_NOT_ENCODED")) {
					// Encoding turns the CR/LF separators and brackets into a form-safe aicc_data
					// value.
					bucketResults = URLEncoder.encode(bucketResults);
				}

				String cmdStr;
				cmdStr = "command=putparam&version=" + version + "&session_id=" + transport.sid_string
						+ "&aicc_data=" + bucketResults;
				transport.sendAiccCMD(cmdStr);
				if (SPProperties.getProps().isEnabled("LMS_DEBUG"))
					System.out.println("MSG: " + cmdStr);
				// The exit check comes after the send, so the last notified packet still goes out
				// before exitau.
				if (exitThread || transport.sendAICCExit)
					break;
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		}
		String cmdStr;
		// aicc_data is left empty for the exit command.
		cmdStr = "command=exitau&version=" + version + "&session_id=" + transport.sid_string + "&aicc_data=";
		transport.sendAiccCMD(cmdStr);
		if (SPProperties.getProps().isEnabled("LMS_DEBUG"))
			System.out.println("Exit msg: " + cmdStr);
	}
}
