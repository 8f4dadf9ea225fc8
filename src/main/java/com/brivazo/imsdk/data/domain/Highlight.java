package com.brivazo.imsdk.data.domain;

import java.io.Serializable;

/**
 * A range of a text to show highlighted (a search hit): from start up to end.
 */
public class Highlight implements Serializable {
    private int start;
    private int end;

    public Highlight() {
    }

    public Highlight(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
