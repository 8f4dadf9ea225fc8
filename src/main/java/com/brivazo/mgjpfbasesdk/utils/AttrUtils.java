/*
 * Resolves a theme attribute, following references, to the resource id it finally points to.
 */
package com.brivazo.mgjpfbasesdk.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class AttrUtils {

    /**
     * 获取属性对应的资源id，解析失败时返回0
     *
     * @param theme
     * @param attrId
     * @return
     */
    public static int obtainAttrResId(Resources.Theme theme, int attrId) {
        int retRestId = 0;

        TypedValue typedValue = new TypedValue();
        // An unresolved attribute gives 0; an attribute holding an inline value instead of a
        // resource also gives 0, since TypedValue.resourceId is then unset.
        if (theme.resolveAttribute(attrId, typedValue, true)) {
            retRestId = typedValue.resourceId;
        }

        return retRestId;
    }
}
