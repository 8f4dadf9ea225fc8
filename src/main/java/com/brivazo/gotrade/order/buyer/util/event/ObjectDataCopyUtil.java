/*
 * Converts tag records from one module's type to another's by plain field assignment; the list
 * method runs the single-object copy on each element, so null elements become default-valued
 * objects.
 */
package com.brivazo.gotrade.order.buyer.util.event;

import com.brivazo.mgjtradesdk.core.api.order.buyer.data.NewLightlyTagInfo;
import com.brivazo.transformersdk.data.LightlyTagData;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块间数据复制的工具类；避免模块间类强依赖问题；
 * <p/>
 * 使用注意：1 使用后不要改变复制得类里面的属性的值；
 */
public class ObjectDataCopyUtil {
    public ObjectDataCopyUtil() {
    }

    /**
     * A null tag still yields a new object, left with the target type's default field values.
     */
    public static NewLightlyTagInfo copyToNewTagInfo(LightlyTagData tag) {
        NewLightlyTagInfo tagInfo = new NewLightlyTagInfo();
        if (tag != null) {
            tagInfo.posX = tag.posX;
            tagInfo.posY = tag.posY;
            tagInfo.reverse = tag.reverse;
            tagInfo.groupId = tag.groupId;
            tagInfo.text = tag.text;
        }
        return tagInfo;
    }

    public static List<NewLightlyTagInfo> copyToNewTagInfoList(List<LightlyTagData> tags) {
        // Stays null for a null or empty input, so callers get null rather than an empty list.
        List<NewLightlyTagInfo> list = null;
        if (tags != null && tags.size() > 0) {
            list = new ArrayList<NewLightlyTagInfo>(tags.size());
            for (LightlyTagData data : tags) {
                list.add(copyToNewTagInfo(data));
            }
        }
        return list;
    }
}
