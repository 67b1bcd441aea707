/*
 * Breaks text into lines that fit a pixel width and draws them one below another. The constructor
 * splits the text on whitespace and packs words greedily into StringBuffers held in contents. Each
 * continuation line starts with the indent string, and any word too wide for a line is cut;
 * rectangle is then sized at one unitH per line. draw paints the lines in order, stepping down by
 * unitH.
 */
package com.zenvinor.awt.tree;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Contains a vector of strings that have been wrapped based on the 
 * rectangle dimensions specified.
 */

public class WrappedText {

	private int unitH;
	private int offsetY;
	private int xpad;

    public Vector contents;
	public Rectangle rectangle;

	public WrappedText(String indent, FontMetrics metrics, int x, int y,
					   int xpad, int rectW, int unitH, String text) {
		 // Line widths are counted from xpad, and a word fits only if the total stays strictly
		 // below rectW.
		 int currentW = xpad;
		 int cnt = 0;

		 metrics.stringWidth(" ");
		 int stringWidth = metrics.stringWidth(indent);

		 String pad = null;

		 contents = new Vector(3);
		 StringBuffer currentLine = new StringBuffer();
		 contents.addElement(currentLine);

		 StringTokenizer tokenizer = new StringTokenizer(text);
		 while (tokenizer.hasMoreTokens()) {
			String next = tokenizer.nextToken();
			int padLen = pad == null ? 0 : metrics.stringWidth(pad);
			int nextLen = metrics.stringWidth(next);

			  if((currentW + nextLen + padLen) < rectW) {
				currentW += nextLen + padLen;
				if (pad != null) {
				   currentLine.append(pad);
				}
				currentLine.append(next);
				pad = " ";
				continue;
			} else {
				cnt++;
				
				// A new line starts only if the current one holds text, so a word that fails to
				// fit on the empty first line stays there, without the indent.
				if (currentLine.length() > 0) {
					currentLine = new StringBuffer();
					contents.addElement(currentLine);
					currentLine.append(indent);
				}

				currentW = xpad;

				// word too wide for a line: cut characters off its end until it fits
				if(xpad + stringWidth + nextLen > rectW) {
					int startIndex = 0;
					// Starts one character short and keeps dropping trailing characters; if
					// nothing fits, the word becomes empty.
					int endIndex = next.length() - 1;
					String newString = next.substring(startIndex, endIndex);
					while(endIndex > 0 && xpad + metrics.stringWidth(newString) + stringWidth > rectW) {
						endIndex--;
						newString = next.substring(startIndex, endIndex);
					}
					next = newString;
					nextLen = metrics.stringWidth(next);
				}
				currentW += stringWidth + nextLen;
				currentLine.append(next);
				pad = " ";
			}
		 }
		 
		 // Empty text still leaves one empty line, so the height is at least unitH.
		 this.rectangle = new Rectangle(x, y, rectW, contents.size() * unitH);
		 
		 this.unitH = unitH;
		 // Centres text in each row: with unitH 20 and ascent 12 the baseline lies 16 below the
		 // row top.
		 this.offsetY = unitH / 2 + metrics.getAscent()/2 ;
		 this.xpad = xpad;
		}

	public void draw(Graphics g) {
		int y = rectangle.y;
		Enumeration e = contents.elements();
		while (e.hasMoreElements()) {
			g.drawString(e.nextElement().toString(), rectangle.x + xpad, y + offsetY);
			y += unitH;
		}
	}
}
