/*
 * Collects DzChar items into one speech chunk: starPos records the first item's endPosition, isMax
 * caps a chunk at 100 items, getText joins the ch values, and the accessors return null rather
 * than throw on an empty list.
 */
package com.tormedex.r.model;

import java.util.ArrayList;

public class VoiceLine {

    public long starPos;

    public ArrayList<DzChar> list = new ArrayList<>();

    public void addText(DzChar dzChar) {
        if (list.isEmpty()) {
            starPos = dzChar.endPosition;
        }
        list.add(dzChar);
    }

    public boolean isMax() {
        return list.size() >= 100;
    }

    public String getText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (DzChar dzChar : list) {
            stringBuilder.append(dzChar.ch);
        }
        return stringBuilder.toString();
    }

    public DzChar getLastChar() {
        DzChar lastChar = null;
        if (list.size() > 0) {
            lastChar = list.get(list.size() - 1);
        }
        return lastChar;
    }

    public DzChar getFirstChar() {
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public DzChar getChar(int index) {
        DzChar dzChar = null;
        try {
            if (index < 0) {
                return null;
            }
            // An index at or past the size throws here; it is caught and logged, so the caller
            // gets null.
            dzChar = list.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dzChar;
    }
}
