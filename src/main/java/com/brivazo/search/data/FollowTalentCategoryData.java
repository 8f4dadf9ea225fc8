/*
 * Wraps a list of talent categories, each with an icon, title, description, background image and
 * id. Both getResult and getList create an empty object on first call and keep it, so the chain
 * from result to list does not return null and later calls return the same objects.
 */
package com.brivazo.search.data;

import com.bellano.model.MGBaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowTalentCategoryData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private List<TalentCategoryData> list;

        public List<TalentCategoryData> getList() {
            if (list == null) {
                list = new ArrayList<FollowTalentCategoryData.TalentCategoryData>();
            }
            return list;
        }
    }

    /**
     * The getters rename the fields: getCategoryName reads title and getCategoryId reads talentId.
     * Each string field starts as an empty string.
     */
    public static class TalentCategoryData implements Serializable {
        private String icon     = "";
        private String title    = "";
        private String desc     = "";
        private String bgimage  = "";
        private String talentId = "";

        public String getCategoryIcon() {
            return icon;
        }
        public String getCategoryName() {
            return title;
        }

        public String getCategoryDesc() {
            return desc;
        }

        public String getCategoryBgImage() {
            return bgimage;
        }

        public String getCategoryId() {
            return talentId;
        }
    }
}
