package com.brivazo.mgjpfcommon;

import android.support.annotation.Nullable;

import com.brivazo.mgjpfcommon.utils.AbstractPFContext;

/**
 * This provides apis to get global configs of this module.
 */
public class PFCommonConfigManager {
    /**
     * The eager instance is what both base activities read.
     */
    private static PFCommonConfigManager sInstance = new PFCommonConfigManager();

    private Class<? extends AbstractPFContext> mPFContextTypeToken;


    public PFCommonConfigManager() {

    }

    public static PFCommonConfigManager getInstance() {
        return sInstance;
    }

    /**
     * If no PFContext impl is provided, default {@link com.brivazo.mgjpfcommon.utils.PFDefaultContextImpl} will apply.
     *
     * @param pfContextImpl the {@link Class type} of {@link AbstractPFContext}'s impl you provided
     */
    public void setPFContextImpl(Class<? extends AbstractPFContext> pfContextImpl) {
        mPFContextTypeToken = pfContextImpl;
    }

    /**
     * Null until setPFContextImpl is called.
     */
    @Nullable
    public Class<? extends AbstractPFContext> getPFContextImpl() {
        return mPFContextTypeToken;
    }

}
