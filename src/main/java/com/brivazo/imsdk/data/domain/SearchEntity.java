package com.brivazo.imsdk.data.domain;

import java.util.ArrayList;

/**
 * How a contact matched a search: the kind of match (-1 none, 0 by name) and the ranges to
 * highlight.
 */
public class SearchEntity {
    private int searchType = -1;
    private ArrayList<Highlight> highlights = new ArrayList<Highlight>();

    /** No match, nothing highlighted. */
    public void resetSearchEntity() {
        searchType = -1;
        highlights = new ArrayList<Highlight>();
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public ArrayList<Highlight> getHighlights() {
        return highlights;
    }

    public void setHighlights(ArrayList<Highlight> highlights) {
        this.highlights = highlights;
    }
}
