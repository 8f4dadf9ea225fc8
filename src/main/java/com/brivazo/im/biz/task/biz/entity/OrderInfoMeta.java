package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

/**
 * A page of the orders between the user and the other side of a chat: the goods of each order,
 * the page, whether it is the last, and how many orders there are in all.
 */
public class OrderInfoMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public ArrayList<OrderGoods> list = new ArrayList<OrderGoods>();
        public String page;
        public boolean isEnd;
        public User user = new User();
    }

    public static class User {
        public String count;
    }

    public static class OrderGoods {
        private String parentOrderId;
        private String pic;
        private String title;
        private int market;
        private String price;
        private String time;
        private String status_value;

        public String getParentOrderId() {
            return parentOrderId;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public int getMarket() {
            return market;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public String getStatus_value() {
            return status_value;
        }
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
