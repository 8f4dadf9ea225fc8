package com.brivazo.vwcheaper.cate.data;

/**
 * The event that CateIndexLoader posts when the category index has loaded (status 1, content the
 * search tip) or failed (status 0, empty content); VWCateIndexAct sets its search key from it.
 */
public class CateActionData {
    private final int status;
    private final String content;

    public CateActionData(int status, String content) {
        this.status = status;
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
