/*
 * Plain holder for a title, a navigation type and a query, with no logic.
 */
package com.brivazo.search.data;

public class SearchBackData {
    public String title;
    public String navType;
    public String query;
}
