/*
 * Models a reply as a result holding a list of tips, where each tip carries a title, a url and its
 * own list of props. The getters create any missing part on first read and keep it, so callers can
 * walk the tree without null checks.
 */
package com.brivazo.search.index.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：搜索商品相关的提示信息模型
 */
public class GoodsTipsData extends MGBaseData {

    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }

        return result;
    }

    public static class Result {
        private List<Tip> tips;

        public List<Tip> getTips() {
            if (tips == null) {
                tips = new ArrayList<Tip>();
            }

            return tips;
        }
    }

    public static class Tip {
        public String title;
        public String url;

        private List<Prop> props;

        {
            title = "";
            url = "";
        }

        public List<Prop> getProps() {
            if (props == null) {
                props = new ArrayList<Prop>();
            }

            return props;
        }

    }

    public static class Prop {
        public String title;
        public String url;

        {
            title = "";
            url = "";
        }
    }
}
