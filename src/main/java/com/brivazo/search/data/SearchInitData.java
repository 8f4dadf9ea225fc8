/*
 * Holds initial search data: a single tip cell and lists of goods cells and user cells. The two
 * list getters create and keep an empty list on first access, while getTip and getResult return
 * null when unset.
 */
package com.brivazo.search.data;

import com.bellano.model.MGBaseData;
import com.brivazo.base.data.SearchCell;

import java.util.ArrayList;

public class SearchInitData extends MGBaseData {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * This is a non-static inner class, so a Result needs an enclosing SearchInitData instance.
     */
    public class Result {

        private SearchCell                 tip;
        private ArrayList<SearchCell> goods;
        private ArrayList<SearchCell> users;

        public SearchCell getTip() {
            return tip;
        }

        public ArrayList<SearchCell> getGoods() {
            if (goods == null) {
                goods = new ArrayList<SearchCell>();
            }
            return goods;
        }

        public ArrayList<SearchCell> getUsers() {
            if (users == null) {
                users = new ArrayList<SearchCell>();
            }
            return users;
        }
    }
}
