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
        for (DzChar chars : list) {
            stringBuilder.append(chars.ch);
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

    public DzChar getChar(int page) {
        DzChar dzChar = null;
        try {
            if (page < 0) {
                return null;
            }
            dzChar = list.get(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dzChar;
    }
}
