/*
 * Heading row carrying a category title, tagged TITLE_TYPE; CateItemFlattener emits one before
 * each category's rows.
 */
package com.brivazo.vwcheaper.cate.data;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
    public class CateTitleItemData extends CateBaseItem {
        public String title;
        public CateTitleItemData(String _title) {
            title = _title;
            type = TITLE_TYPE;
        }
    }
