/*
 * Holds a share flag and an icon string in a Result that getResult creates and stores on first
 * use. Unlike the sibling classes, this class extends no base class. getShareIcon stores "" for a
 * missing icon.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class MGIsShareOpenData {
    private Result result;

    public MGIsShareOpenData() {
    }

    public Result getResult() {
        if(this.result == null) {
            this.result = new Result();
        }

        return this.result;
    }

    public static class Result {
        public boolean isShareOpen;
        private String shareIcon;

        public Result() {
        }

        public String getShareIcon() {
            if(this.shareIcon == null) {
                this.shareIcon = "";
            }

            return this.shareIcon;
        }
    }
}
