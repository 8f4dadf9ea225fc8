package com.brivazo.purse.data;

import java.util.ArrayList;

/** Baifumei's "more" page: the frozen notice and the help entries. */
public class BaifumeiMoreData {
    public String frozenTitle;
    public ArrayList<HelpListItem> helpList;

    public static class HelpListItem {
        public String title;
        public String url;
    }
}
