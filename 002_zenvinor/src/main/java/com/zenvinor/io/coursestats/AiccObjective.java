/*
 * Holds one AICC objective, keyed by a Bookmark, and turns it into and out of the AICC "j_id.N=",
 * "j_score.N=" and "j_status.N=" lines, each ending in CRLF, where N is the ID given at
 * construction. parseAICCscore and parseAICCstatus read LMS strings into AssessmentItems, the pre,
 * best and latest scores and a status bit set. The j_ setters build the output lines, and toString
 * joins them. AiccFormatter reads the scores and list to build topic and lesson summaries, and
 * merges objectives that share a topic key.
 */
package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.util.SSProperties;

import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class AiccObjective {
    private int ID;
    private String j_id = null;
    private String j_status = null;
    private String j_score = null;
    private Bookmark bkmark;
    /**
     * Bit set read by getJStatus and parseAICCstatus: 1 mastered, 2 incomplete, 4 complete, 8 not
     * attempted.
     */
    private int status = 8; // not attempted
    /**
     * -1 marks "no score yet"; AiccFormatter.maybeAdd carries this -1 through its sums.
     */
    private double pre = -1;
    private double best = -1;
    private double latest = -1;
    private Vector assessmentList;
    private boolean validScore = false;

    public AiccObjective(int ID, Bookmark bkmark) {
        this.ID = ID;
        this.bkmark = bkmark;
    }

    public void j_id(String j_id) {
        this.j_id = "j_id." + ID + "=" + j_id + "\r\n";
    }

    /**
     * A later call puts the new value first, after the last '=', and keeps the older values after
     * it. For example, with "j_score.3=80\r\n" stored, j_score("90") gives "j_score.3=90,80\r\n",
     * or "90;80" when AICC v3 is on.
     */
    public void j_score(String j_score) {
        if (this.j_score != null) {
            int index = this.j_score.lastIndexOf("=");

            if (index != -1) {
                String templeft = this.j_score.substring(0, index + 1);
                String tempright = this.j_score.substring(index + 1);
                String tempdiv = ",";
                if (SSProperties.getProps().isAiccV3()) {
                    tempdiv = ";";
                }
                this.j_score = templeft + j_score + tempdiv + tempright;
            }
        } else {
            this.j_score = "j_score." + ID + "=" + j_score + "\r\n";
        }
    }

    public void j_status(String j_status) {
        this.j_status = "j_status." + ID + "=" + j_status + "\r\n";
    }

    public void j_status(int status) {
        this.status = status;
        this.j_status = "j_status." + ID + "=" + getJStatus() + "\r\n";
    }

    public String getJStatus() {
        String j_status;

        // Incomplete is checked first, so status 6 gives "i". The mastered bit alone gives "n".
        if ((status & 2) == 2) { // incomplete
            j_status = "i";
        } else if ((status & 4) == 4) { // complete
            j_status = "c";
        } else
            j_status = "n";

        return j_status;
    }

    /**
     * Only when both lists exist does it append this object's items to the other object's Vector
     * and then use that Vector as its own, so both objects share it. The pre and best scores keep
     * the higher value. The latest score is not merged.
     */
    public void mergeObjective(AiccObjective objective) {
        Vector v = objective.getAssessmentList();
        if (v != null && this.assessmentList != null) {
            Enumeration en = this.assessmentList.elements();
            while (en.hasMoreElements()) {
                v.addElement(en.nextElement());
            }
            this.assessmentList = v;
        }

        if (objective.getPreScore() > this.pre) {
            this.pre = objective.getPreScore();
        }
        if (objective.getBestScore() > this.best) {
            this.best = objective.getBestScore();
        }
    }

    public Bookmark bookmark() {
        return bkmark;
    }

    protected void setBookmark(Bookmark bookmark) {
        this.bkmark = bookmark;
    }

    public int getPlayerStatus() {
        return status;
    }

    public double getLastScore() {
        return latest;
    }

    public double getBestScore() {
        return best;
    }

    public double getPreScore() {
        return pre;
    }

    public boolean isMastered() {
        return (latest == 100 || latest == -101);
    }

    public Vector getAssessmentList() {
        return assessmentList;
    }

    public String toDebugString() {
        String s = this.j_id;
        if (j_score != null) {
            s += "   " + j_score;
        }
        if (j_status != null) {
            s += "   " + j_status;
        }

        return s;
    }

    /**
     * Returns null when neither a score nor a status has been set, so callers that append the
     * result get the text "null".
     */
    public String toString() {
        String s = null;
        if (this.j_score != null || this.j_status != null) {
            s = this.j_id;
            if (j_score != null) {
                s += j_score;
            }
            if (j_status != null) {
                s += j_status;
            }
        }

        return s;
    }

    public boolean hasScores() {
        return (assessmentList != null && !assessmentList.isEmpty());
    }

    /**
     * Only the first character picks the status; a string with no characters after trimming makes
     * charAt(0) throw.
     */
    public void parseAICCstatus(String stat) {
        String s = stat.toLowerCase(Locale.ENGLISH).trim();
        j_status(s);

        if (s.charAt(0) == 'i') {
            status = 2; // incomplete
        } else if (s.charAt(0) == 'c') {
            status = 4; // complete
        } else if (s.charAt(0) == 'p') {
            status = 1; // mastered
        } else if (s.charAt(0) == 'n') {
            status = 8; // not attempted
        }

        // A third character of 'p', as in "c,p", also sets the mastered bit, giving 5 for that
        // example.
        if (s.length() > 2) {
            if (s.charAt(2) == 'p') {
                status |= 1;
            }
        }
    }

    /**
     * Each token is one attempt, in order. Tokens outside both score ranges are skipped, and a
     * token that is not a number makes Double.valueOf throw NumberFormatException.
     */
    public void parseAICCscore(String scoreStr, boolean v3) {
        boolean first = true;
        boolean preFound = false;
        String val;
        double score;
        AssessmentItem item;
        Vector list = null;
        scoreStr = scoreStr.trim();
        j_score(scoreStr);

        String separator = ",";
        if (v3) {
            separator = ";";
        }

        StringTokenizer toke = new StringTokenizer(scoreStr, separator);
        while (toke.hasMoreTokens()) {
            val = toke.nextToken().trim();

            if (v3) {
                // In v3, a token such as "85,x" keeps only the part before its comma.
                int cidx = val.indexOf(",");
                if (cidx != -1) {
                    val = val.substring(0, cidx).trim();
                }
            }

            score = Double.valueOf(val).doubleValue();
            if (isValidScore(score)) {
                validScore = true;

                if (list == null) {
                    list = new Vector();
                }

                item = new AssessmentItem();
                item.lessonTopic = bkmark;

                // A preassessment score is stored converted, so the list, best and latest hold
                // values from 0 to 100 only.
                if (isMasteryScore(score)) {
                    item.score = score;
                } else if (isPreassessmentScore(score)) {
                    item.score = convertPreassessmentScore(score);
                    item.preAssessment = true;
                }

                list.addElement(item);

                // The first valid attempt sets latest; later attempts only raise best.
                if (first) {
                    latest = best = item.score;
                    first = false;
                }

                if (item.score > best) {
                    best = item.score;
                }

                // Only the first preassessment attempt sets pre.
                if (isPreassessmentScore(score) && !preFound) {
                    pre = convertPreassessmentScore(score);
                    preFound = true;
                }
            }


            if (list != null) {
                assessmentList = list;
            }
        }
    }

    private boolean isValidScore(double score) {
        return isPreassessmentScore(score) || isMasteryScore(score);
    }

    private double normalizeScore(double score) {
        if (isPreassessmentScore(score)) {
            return convertPreassessmentScore(score);
        }
        return score;
    }

    private boolean isMasteryScore(double score) {
        return score <= 100 && score >= 0;
    }

    private boolean isPreassessmentScore(double score) {
        return score >= -101 && score <= -1;
    }

    /**
     * Maps -1..-101 onto 0..100. For example, -81 becomes 80 and -101 becomes 100.
     */
    private double convertPreassessmentScore(double score) {
        return Math.abs(score) - 1;
    }

}
