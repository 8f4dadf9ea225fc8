/*
 * Holds search suggestions: a total count and a list of tips, each with words, num, cateid, type
 * and catenameid. All three classes are Serializable with fixed version ids.
 */
package com.brivazo.search.data;

import android.text.TextUtils;

import com.bellano.model.MGBaseData;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchTipsData extends MGBaseData implements Serializable {

    private static final long serialVersionUID = 2858977638362176096L;
    private Result result;

    public Result getResult() {
        // When result is null, this returns a new empty Result on each call without storing it, so
        // changes made to that object are not kept.
        return result == null ? new Result() : result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = -8915059762900264459L;
        private int total;
        private ArrayList<Tips> list;

        public ArrayList<Tips> getList() {
            // Uses the same pattern: a null list yields a fresh empty list on each call, and that
            // list is not stored.
            return list == null ? new ArrayList<Tips>() : list;
        }

        public int getTotal() {
            return total;
        }

    }

    public static class Tips implements Serializable {
        private static final long serialVersionUID = -3894341481057818028L;
        private String            words;
        private int               num;
        private long              cateid;
        private String            type;
        private String            catenameid;

        public String getWords() {
            // Null words read as an empty string, but getType and getCatenameid return their
            // fields as is, null included.
            return words == null ? "" : words;
        }

        public int getNum() {
            return num;
        }

        public String getType() {
            return type;
        }

        /**
         * TextUtils.isEmpty treats both a null type and an empty type as no type.
         */
        public boolean hasType() {
            return !TextUtils.isEmpty(type);
        }

        public long getCateid() {
            return cateid;
        }

        public String getCatenameid() {
            return catenameid;
        }
    }

}
