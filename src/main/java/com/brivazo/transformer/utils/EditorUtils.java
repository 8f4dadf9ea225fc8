/*
 * Converts a Stage.StageData into an EditedImageData by copying its paths, filter, adjust data and
 * sticker and tag lists. The original path stands in for a missing upload or edited path.
 */
package com.brivazo.transformer.utils;

import android.text.TextUtils;

import com.brivazo.transformersdk.Stage;
import com.brivazo.transformersdk.data.EditedImageData;

public class EditorUtils {

    public static EditedImageData stageData2EditedImageData(
            Stage.StageData sd) {
        EditedImageData eid = new EditedImageData();
        eid.imagePathOriginal = sd.original;
        eid.imagePathUpload = sd.mixedWithoutTags;
        // A null or empty path falls back to the original image, so it is set whenever the
        // original is.
        if (TextUtils.isEmpty(eid.imagePathUpload)) {
            eid.imagePathUpload = eid.imagePathOriginal;
        }
        eid.imagePathEdited = sd.mixedWhole;
        if (TextUtils.isEmpty(eid.imagePathEdited)) {
            eid.imagePathEdited = eid.imagePathOriginal;
        }
        eid.filterID = sd.filterID;
        eid.setStickerList(sd.getStickers());
        eid.setTagList(sd.getTags());
        eid.setLightlyTagList(sd.getLightlyTags());
        eid.adjust = sd.adjust;
        // No fallback here, so this path may stay null or empty.
        eid.imagePathWithoutStickers = sd.mixedWithoutStickers;
        return eid;
    }

}
