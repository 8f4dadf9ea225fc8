/*
 * Names the analytics table and its columns as SQL text, shared by the schema, inserts and
 * queries, plus the parenthesis pieces that id lists are built from.
 */
package com.brivazo.analytics;

import com.brivazo.hotpatch.BreakPreverified;

public class AnalyticsColumns {

    public static final String TABLE_NAME = "analytics";

    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";
    /**
     * buildIdList returns exactly this when no ids are given, and callers compare against it to
     * skip the WHERE or the delete.
     */
    public static final String EMPTY_PARENS = "()";

    public static final String ID = "id";
    public static final String SUM = "sum";
    public static final String DID = "did";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";

    public static final String PRIORITY = "priority"; // 优先级
    public static final String STATUS = "status";
    public static final String EXT_INT = "ext_int";
    public static final String EXT_TEXT = "ext_text";

    /**
     * Lists every column except id, in the order buildInsertValues writes its values, so SQLite
     * assigns id itself.
     */
    public static final String INSERT_COLUMNS = "(sum,did,type,content,priority,status,ext_int,ext_text)";

    public AnalyticsColumns() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
