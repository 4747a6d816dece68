/*
 * Holds one character for reading aloud, along with its end offset in the chapter and a title
 * flag. isEndChar reports whether the character is one of the sentence-ending marks in END_CHARS.
 */
package com.tormedex.r.model;

/**
 * 朗读用的一个字：字符、它在章节中的结束位置、是否属于标题
 */
public class DzChar {
    /**
     * 句末的字符
     */
    private static final String END_CHARS = "。！？…!?";

    public char ch;
    public long endPosition;
    public boolean isTitle;

    public DzChar(char ch, long endPosition, boolean isTitle) {
        this.ch = ch;
        this.endPosition = endPosition;
        this.isTitle = isTitle;
    }

    public boolean isEndChar() {
        return END_CHARS.indexOf(ch) >= 0;
    }

    public boolean isTitleChar() {
        return isTitle;
    }
}
