/*
 * Supplies the collection pipeline's context from a lazily created, process-wide singleton that
 * forwards each getter to a static delegate. The version name is read from the delegate's package
 * info only once, in the constructor. So setDelegate must be called before the first getInstance,
 * or the version stays "unknow" for good. Without a delegate, the getters fall back to fixed
 * defaults: empty strings, a null context and extra args, false for useMta and true for
 * isPageVelocitySend.
 */
package com.brivazo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.brivazo.collectionpipe.CollectionContext;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.Map;

public class CollectionConfig implements CollectionContext {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile CollectionConfig instance;
    /**
     * Static and shared by the singleton; every getter reads it on each call, so a later
     * setDelegate changes forwarded values but not versionName.
     */
    private static CollectionContext delegate;
    private String versionName;

    public static CollectionConfig getInstance() {
        if ( instance == null ) {
            synchronized ( CollectionConfig.class ) {
                if ( instance == null ) {
                    instance = new CollectionConfig();
                }
            }
        }
        return instance;
    }

    public static void setDelegate( CollectionContext delegate ) {
        CollectionConfig.delegate = delegate;
    }

    private CollectionConfig() {
        // Hotpatch preverify reference, never executed
        if ( Boolean.FALSE ) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch ( Throwable e ) {
            }
        }
        versionName = "unknow";

        if ( delegate != null ) {
            Context context = delegate.getContext();
            try {
                // Flags 0 asks for no extra package details; a missing package or any exception
                // here leaves the version as "unknow".
                PackageInfo pi = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
                if ( !TextUtils.isEmpty( pi.versionName ) ) {
                    versionName = pi.versionName;
                } else {
                    versionName = "unknow";
                }

            } catch ( Exception e ) {
                versionName = "unknow";
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns the delegate context's application context, not the delegate's context itself.
        return delegate == null ? null : delegate.getContext().getApplicationContext();
    }

    @Override
    public String getUid() {
        return delegate == null ? "" : delegate.getUid();
    }

    @Override
    public String getApp() {
        return delegate == null ? "" : delegate.getApp();
    }

    @Override
    public String getSource() {
        return delegate == null ? "" : delegate.getSource();
    }

    @Override
    public String getOriginScheme() {
        // Appends a colon, so a delegate scheme "abc" comes back as "abc:"; mapScheme in
        // EventReporterImpl matches and replaces that form.
        return delegate == null ? "" : delegate.getOriginScheme() + ":";
    }

    @Override
    public String getMappedScheme() {
        return delegate == null ? "" : delegate.getMappedScheme() + ":";
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public boolean useMta() {
        return delegate == null ? false : delegate.useMta();
    }

    @Override
    public boolean isPageVelocitySend() {
        return delegate == null ? true : delegate.isPageVelocitySend();
    }

    @Override
    public Map<String, Object> getSystemExtraArgu() {
        return delegate == null ? null : delegate.getSystemExtraArgu();
    }
}
