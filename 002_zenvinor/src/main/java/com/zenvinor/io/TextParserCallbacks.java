/*
 * Receives what TextParser.parse recognises: words and literal bars through doWord, each style,
 * colour, size, face, alignment or line-break command through its own method, and unknown command
 * letters through doUnknown.
 */
package com.zenvinor.io;

import java.awt.Color;

/**
 * The callback sites for the DHTML-like parser.
 */
public interface TextParserCallbacks {
    public void doBold();
    public void doBoldItalic();
    public void doColor(Color color);
    public void doFontFace(String fontFace);
    public void doItalic();
    public void doLinks();
    public void doPlain();
    public void doWord(String word);
    public void doEndOfLine();
    public void doFontSize(int a);
    public void doCenter();
    public void doRight();
    public void doUnknown(char key);
}
