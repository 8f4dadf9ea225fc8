package com.brivazo.base.data;

import java.util.ArrayList;
import java.util.List;

public class CoudanReqParams {

    public static class CoudanItem {
        public String stockId;
        public int number;
    }
    public List<CoudanItem> list;
}
