package com.brivazo.base.view.stage;

import android.content.Context;
import android.util.AttributeSet;

import com.brivazo.transformer.api.ApiUrls;
import com.brivazo.transformer.data.external.PreTagData;
import com.brivazo.transformer.sticker.ManagerRegistry;
import com.brivazo.transformer.sticker.StickerTagManager;
import com.brivazo.transformer.view.Stage4DetailBase;

import java.util.List;

public class Stage4Detail extends Stage4DetailBase {

    public Stage4Detail(Context context) {
        super(context);
    }

    public Stage4Detail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Stage4Detail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tags resolve through the shared "tag_manager" against the BRIVAZO_TAG_DATA endpoint. Results
     * arrive only through callback, and the cast fails if that manager is not a StickerTagManager.
     */
    @Override public void getTagDatas(List<PreTagData> dataList, StickerTagManager.TagsLoadCallback callback) {
        StickerTagManager stickerTagManager =
                (StickerTagManager) ManagerRegistry.getInstance(getContext())
                        .getManager("tag_manager");
        stickerTagManager.loadTags(ApiUrls.TagUrl.BRIVAZO_TAG_DATA, dataList, callback);
    }
}
