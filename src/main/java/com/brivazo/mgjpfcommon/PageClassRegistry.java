/*
 * Process-wide holder for the ProgressHelper class that the base activities instantiate when
 * attached; null means the default helper is used.
 */
package com.brivazo.mgjpfcommon;

import android.support.annotation.Nullable;

import com.brivazo.mgjpfcommon.util.ProgressHelper;

public class PageClassRegistry {
    private static PageClassRegistry instance = new PageClassRegistry();

    private Class<? extends ProgressHelper> pageClass;

    public static PageClassRegistry getInstance() {
        return instance;
    }

    /**
     * Only activities whose attachBaseContext runs after this call pick up the new class.
     */
    public void setPageClass(Class<? extends ProgressHelper> pageClass) {
        this.pageClass = pageClass;
    }

    @Nullable
    public Class<? extends ProgressHelper> getPageClass() {
        return pageClass;
    }
}
