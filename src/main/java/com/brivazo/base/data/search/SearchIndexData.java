package com.brivazo.base.data.search;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The search index reply: hot words, hints for the empty search box and the category tabs.
 */
public class SearchIndexData extends MGBaseData {

    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private List<HotsData> hots;
        private List<SearchEtHintTips> tips;
        private List<SubCategory> categories;

        public List<HotsData> getHots() {
            if (hots == null) {
                hots = new ArrayList<HotsData>();
            }
            return hots;
        }

        public List<SearchEtHintTips> getTips() {
            if (tips == null) {
                tips = new ArrayList<SearchEtHintTips>();
            }
            return tips;
        }

        public List<SubCategory> getCategories() {
            if (categories == null) {
                categories = new ArrayList<SubCategory>();
            }
            return categories;
        }
    }
}
