/*
 * Copies the paths, filter, adjustment and the sticker and tag lists produced by a Stage into a
 * new EditedImageData. Where the upload path or the edited path is empty, the original image path
 * is used in its place.
 */
package com.brivazo.transformer.image;

import android.text.TextUtils;

import com.brivazo.transformersdk.Stage;
import com.brivazo.transformersdk.data.EditedImageData;

public class EditedImageConverter {

    /**
     * 转换Stage中的data为EditedImageData
     *
     * @param data stage的产出
     */
    public static EditedImageData convert (Stage.StageData data) {

        EditedImageData imageData = new EditedImageData();

        imageData.imagePathOriginal = data.original;
        imageData.imagePathUpload = data.mixedWithoutTags;
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // original path.
        if (TextUtils.isEmpty(imageData.imagePathUpload)) {
            // 如果为空, 则使用原图
            imageData.imagePathUpload = imageData.imagePathOriginal;
        }
        imageData.imagePathEdited = data.mixedWhole;
        if (TextUtils.isEmpty(imageData.imagePathEdited)) {
            // 如果为空, 则将最终图置为原图
            imageData.imagePathEdited = imageData.imagePathOriginal;
        }

        imageData.filterID = data.filterID;
        imageData.setStickerList(data.getStickers());
        imageData.setTagList(data.getTags());
        imageData.setLightlyTagList(data.getLightlyTags());
        imageData.adjust = data.adjust;
        // No fallback here: an empty sticker-free path is copied as is.
        imageData.imagePathWithoutStickers = data.mixedWithoutStickers;
        return imageData;
    }
}
