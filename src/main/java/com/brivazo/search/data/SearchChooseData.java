/*
 * Holds search choice data: hot search cells, recommendation entries and other search entries.
 * Each list is read through a getter that creates and keeps an empty list on first access, while
 * the result itself has no such fallback.
 */
package com.brivazo.search.data;

import com.bellano.model.MGBaseData;
import com.brivazo.base.data.SearchCell;

import java.util.ArrayList;
import java.util.List;

public class SearchChooseData extends MGBaseData{

    Result  result;

    /**
     * Returns the field directly, so this is null when no result was set; only the lists inside
     * Result have empty fallbacks.
     */
    public Result getResult() {
        return result;
    }

    /**
     * Result, Recom and OtherSearch are non-static inner classes, so creating any of them needs an
     * enclosing SearchChooseData instance.
     */
    public class Result {
        private ArrayList<SearchCell> hots;
        private List<Recom> recoms;
        private List<OtherSearch> others;

        public List<Recom> getRecoms() {
            if (recoms == null) {
                recoms = new ArrayList<SearchChooseData.Recom>();
            }
            return recoms;
        }

        public List<OtherSearch> getOthers() {
            if (others == null) {
                others = new ArrayList<SearchChooseData.OtherSearch>();
            }
            return others;
        }

        /**
         * Unlike the other two getters, this returns ArrayList rather than List, matching the type
         * of its field.
         */
        public ArrayList<SearchCell> getHots() {
            if (hots == null) {
                hots = new ArrayList<SearchCell>();
            }
            return hots;
        }
    }

    /**
     * Holds image and text fields plus a type and a url. None of these has a default value, so any
     * of them can be null when unset.
     */
    public class Recom {
        private String img;
        private String icon;

        private String name;
        private String desc;
        private String subdesc;

        private String type;
        private String url;

        public String getImg() {
            return img;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getSubdesc() {
            return subdesc;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Follows the same rule as Recom: icon, type, words and url stay null when unset.
     */
    public class OtherSearch {
        private String icon;
        private String type;
        private String words;
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getType() {
            return type;
        }

        public String getWords() {
            return words;
        }

        public String getUrl() {
            return url;
        }
    }
}
