package com.ms.awt;

import java.awt.Font;

/**
 * Stand-in for the Microsoft VM's extended font: a plain java.awt.Font
 * (the extra flags are not used here). Called members only.
 */
public class FontX extends Font {

    public FontX(String name, int style, int size) {
        super(name, style, size);
    }

    public FontX(String name, int style, int size, int flags) {
        super(name, style, size);
    }

    public static Font getFont(String name, int style, int size, int flags) {
        return new Font(name, style, size);
    }
}
