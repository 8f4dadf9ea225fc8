/*
 * Declares the lifestyle publish service. It has page addresses for the publish page and its image
 * picker, and action names for publish progress and draft saving. Its data keys name publish
 * progress, image counts and the editor and picker hand-offs. A small people list offers insert,
 * read, clear and a callback-based search.
 */
package com.brivazo.base.comservice.api;

import com.bellano.app.MGApp;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.PeopleData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public interface ILifeStylePublishService {

    public static class PageUrl {
        public static final String PUBLISH_LIFESTYLE = MGApp.sApp.getAppScheme() + "://publishlifestyle";
        /**
         * Unlike the other addresses, this one has a path segment after the host, giving
         * "://post/lifestyle".
         */
        public static final String IMAGE_PICKER_LIFESTYLE = MGApp.sApp.getAppScheme() + "://post/lifestyle";

        public PageUrl() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class Action {
        public static final String PUBLISH_BEGIN = "publish_begin";
        public static final String PUBLISH_PROCESSING = "publish_processing";
        public static final String PUBLISH_SUCCESS = "publish_success";
        public static final String PUBLISH_FAILED = "publish_failed";

        public static final String SAVE_TO_DRAFT_BOX_SUCCESS = "save_to_draft_box_success";
        /**
         * The value ends in "_fail" although the name ends in FAILED, so matching code must
         * compare with the value itself.
         */
        public static final String SAVE_TO_DRAFT_BOX_FAILED = "save_to_draft_box_fail";

        public static final String RETRY_PUBLISH = "retry_publish";
        public static final String CLEAR_PUBLISH_DATA = "clear_publish_data";

        public Action() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class DataKey {

        /**
         * LIFESTYLE_PUBLISH_DATA and LIFESTYLE_ID use "lifeStyle_" with a capital S, while the
         * other keys are all lower case. Lookups by string are case-sensitive, so the exact
         * spelling must be used.
         */
        public static final String LIFESTYLE_PUBLISH_DATA = "lifeStyle_publish_data";
        public static final String LIFESTYLE_ID = "lifeStyle_id";
        public static final String TOTAL_IMAGE_COUNT = "total_image_count";
        public static final String CURRENT_IMAGE_INDEX = "current_image_index";
        public static final String PROCESSING_RATE = "processing_rate";
        public static final String CURRENT_PUBLISH_IMAGE = "current_publish_image";


        public static final String TOPIC_TITLE = "topic";

        public static final String IMAGE_COUNT_IN_PUBLISH_FLAG = "image_count_in_publish";
        //初始化数据类型
        public static final String PUBLISH_TYPE = "publish_type";
        public static final String IMAGE_COUNT_LIMIT_FLAG = "image_count_limit_flag";
        //---------------------------------------------------------------------用于默认从发表页发起编辑
        public static final String EDIT_JUMP_URI_FLAG = "edit_jump_uri_flag";
        //用于发表页第二次进入picker时，当前已选的图片数据
        public static final String EDIT_PICK_IMAGE_FLAG = "edit_pick_image_flag";
        //用于发表页编辑数据提交
        public static final String IEDITOR_FLAG = "transfer_edit_flag";
        /**
         * IEDITOR_FLAG, IPICKER_FLAG and GOODS_FLAG have values with a "transfer_" prefix that the
         * names lack. COME_FROM_DRAFTBOX_FLAG and IMAGE_COUNT_IN_PUBLISH_FLAG drop the _flag
         * suffix from their values.
         */
        public static final String IPICKER_FLAG = "transfer_picker_flag";
        public static final String GOODS_FLAG = "transfer_goods_flag";
        public static final String COME_FROM_DRAFTBOX_FLAG = "come_from_draft_box";

        //是否选择了图片的贴纸
        public static final String STICKER_PICKER_STICKER_DATA_FLAG = "sticker_data_picked";

        public DataKey() {
            // hotpatch: keeps the class from being pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> unused = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }


    /**
     * Every people call returns a boolean except getPeopleList, which returns a List of
     * PeopleData. searchPeople also takes a cpsPid and is the only one given a ComServiceCallback.
     */
    public boolean insertPeople(String memberId, String name, String headImageUrl);
    public List<PeopleData> getPeopleList();
    public boolean clearPeople();
    public boolean searchPeople(String keyword, String cpsPid, ComServiceCallback comServiceCallback);
}
